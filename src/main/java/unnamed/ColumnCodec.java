/*
 * Abstract base for entries that read themselves from a PacketBuffer2 and then apply what they
 * read to a PropertyTable; a static helper reports whether the queued ArchiveChecker list has
 * finished.
 */
package unnamed;

public abstract class ColumnCodec extends LinkNode {

	ColumnCodec() {
	}

	/**
	 * Resumes at client.checkIndex and advances it past each complete checker, so finished ones
	 * are not checked again; it stops at the first incomplete one, and a null list counts as done.
	 */
	static boolean allPendingDone(int dummy) {
		if(client.resourceList != null && client.checkIndex < client.resourceList.size()) {
			while(client.checkIndex < client.resourceList.size()) {
				ArchiveChecker checker = (ArchiveChecker) client.resourceList.get(client.checkIndex);
				if(!checker.isComplete(-58994437))
					return false;
				++client.checkIndex;
			}
			return true;
		} else
			return true;
	}

	abstract void writeTo(PropertyTable sink, byte dummy);

	abstract void readFrom(PacketBuffer2 buffer, byte dummy);
}
