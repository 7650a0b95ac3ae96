/*
 * A NodeTable2 capped at 400 entries that creates PriorityItem nodes. Its reader merges a received
 * list into the table.
 */
package unnamed;

/**
 * The ignore list (SocialManager.friendList), up to 400 entries of PriorityItem.
 */
public class FriendList extends NodeTable2 {
	final Kind kind;

	FriendList(Kind kind) {
		super(400);
		this.kind = kind;
	}

	@Override
	SortableNode createNode(int unused) {
		return new PriorityItem();
	}

	@Override
	SortableNode[] createArray(int size, byte unused) {
		return new PriorityItem[size];
	}

	/**
	 * Reads size bytes of entries, each a name and its previous name ("" for none). A name not
	 * held yet is added, one held under its previous name is renamed.
	 */
	void read(PacketBuffer2 buf, int size, int unused) {
		int end = buf.position + size;
		while (buf.position < end) {
			// Both strings are read before any check, so a skipped entry still advances the
			// buffer.
			EncodedName name = new EncodedName(buf.readCString(1224435060), this.kind);
			EncodedName previous = new EncodedName(buf.readCString(1224435060), this.kind);
			// An entry whose name does not encode is dropped.
			if (!name.hasEncoded(0)) {
				continue;
			}
			if (!previous.hasEncoded(0)) {
				previous = null;
			}
			// The lookup uses the previous name when one is given, so a rename finds the old
			// entry.
			SortableNode entry = this.find(null != previous ? previous : name, 0);
			if (null == entry) {
				// When the table is full, new names are not added, but existing entries can still
				// be renamed.
				if (!this.isFull((byte) 0)) {
					this.insert(name, previous, 0);
				}
			} else if (!name.equals(entry.key)) {
				this.replaceKeys(entry, name, previous, (short) 0);
			}
		}
	}

	// The names SocialManager, CacheFile and SpotAnimDefinition use for NodeTable2's methods.
	boolean contains(EncodedName name, byte unused) {
		return this.containsKey(name, unused);
	}

	boolean isReady(byte unused) {
		return this.isFull(unused);
	}

	void sortWith(java.util.Comparator comparator, int unused) {
		this.chainComparator(comparator, unused);
	}
}
