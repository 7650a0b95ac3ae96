/*
 * Checks whether text is an integer in a given radix. As a column codec it holds two ints, read
 * from a buffer and passed to a property table in the same order.
 */
package unnamed;

public class RangeEntry extends ColumnCodec {
    public static int sizeLimit;
    int maxValue;
    int rawValue;
    final FrameSequence owner;

    static boolean isParsableInRadix(CharSequence sequence, int radix, boolean allowSign, byte unused) {
		if(radix < 2 || radix > 36) {
			throw new IllegalArgumentException("" + radix);
		} else {
			// A leading '-' is accepted even without allowSign and makes each digit negative, so
			// the most negative int still fits; a leading '+' needs allowSign.
			int consumed = 0;
			boolean hasDigits = false;
			int value = 0;
			int length = sequence.length();

			for(int index = 0; index < length; ++index) {
				int digit = sequence.charAt(index);
				if(0 == index) {
					if(digit == 45) {
						consumed = 1;
						continue;
					}

					if(digit == 43 && allowSign) {
						continue;
					}
				}

				if(digit >= 48 && digit <= 57) {
					digit -= 48;
				} else if(digit >= 65 && digit <= 90) {
					digit -= 55;
				} else if(digit >= 97 && digit <= 122) {
					digit -= 87;
				} else {
					return false;
				}

				if(digit >= radix) {
					return false;
				}

				if(consumed != 0) {
					digit = -digit;
				}

				int recomputed = value * radix + digit;
				// Overflow shows up as recomputed / radix no longer equalling value. Example: "7f"
				// in radix 16 goes 7, then 127, and is accepted; a lone sign returns false.
				if(value != recomputed / radix) {
					return false;
				}

				value = recomputed;
				hasDigits = true;
			}

			return hasDigits;
		}
	}

    RangeEntry(FrameSequence owner) {
        this.owner = owner;
    }

    @Override
    void readFrom(PacketBuffer2 buffer, byte unused) {
        this.rawValue = buffer.readInt(-24344326);
        this.maxValue = buffer.readInt(-402592548);
    }

    @Override
    void writeTo(PropertyTable table, byte unused) {
        table.setInt(this.rawValue, this.maxValue, (byte) 78);
    }
}
