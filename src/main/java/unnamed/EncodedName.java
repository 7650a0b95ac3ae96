/*
 * Pairs a name with a form encoded by StringCodec.encode, and bases equality, hashing and ordering
 * only on that encoded form, so two instances with different names but equal encodings count as
 * equal. A null encoding equals only another null encoding and sorts after every non-null one.
 */
package unnamed;

public class EncodedName implements Comparable {

	public EncodedName(String name) {
		this.name = name;
		this.encoded = StringCodec.encode(name, Kind.FIRST, (byte) 30);
	}

	public EncodedName(String name, Kind kind) {
		this.name = name;
		this.encoded = StringCodec.encode(name, kind, (byte) 97);
	}

	public String getName(int dummy) {
		return this.name;
	}

	// Same as getName; ScriptRunner reads the name under this one.
	public String getText(int dummy) {
		return this.name;
	}

	public String getEncoded(byte dummy) {
		return this.encoded;
	}

	public boolean hasEncoded(int dummy) {
		return this.encoded != null;
	}

	public boolean equals(Object other) {
		if(!(other instanceof EncodedName)) {
			return false;
		} else {
			EncodedName otherName = (EncodedName) other;
			if(this.encoded == null) {
				return otherName.encoded == null;
			} else if(otherName.encoded == null) {
				return false;
			} else if(this.hashCode() != otherName.hashCode()) {
				return false;
			} else {
				return this.encoded.equals(otherName.encoded);
			}
		}
	}

	public int hashCode() {
		return this.encoded == null?0:this.encoded.hashCode();
	}

	public String toString() {
		return this.getName(-955227925);
	}

	public int compareEncoded(EncodedName other, byte dummy) {
		if(null == this.encoded) {
			return null == other.encoded?0:1;
		} else {
			return null == other.encoded?-1:this.encoded.compareTo(other.encoded);
		}
	}

	public int compareTo(Object other) {
		// Any argument that is not an EncodedName fails the cast with ClassCastException.
		return this.compareEncoded((EncodedName) other, (byte) 81);
	}

	String name;
	String encoded;
}
