/*
 * A NodeTable2 of EntryComparator nodes, keyed by names in the given Kind. read merges a server
 * block into it, renaming or adding entries and queueing world changes; the instance methods at
 * the end forward to NodeTable2 under other names. submitBounds and flush work on shared static
 * state.
 */
package unnamed;

/**
 * The friends list (SocialManager.ignoreList), up to 400 entries. A friend who comes online or
 * goes offline after the first list leaves a TimedEntry in expiryQueue, which
 * SocialManager.expireMessages reports once it is 5 seconds old.
 */
public class MessageSender extends NodeTable2 {
	final Kind kind;
	NodeList expiryQueue = new NodeList();
	int nextSlot = 0;
	// Where the login screen draws its footer link.
	static Rect submitBounds;

	MessageSender(Kind kind) {
		super(400);
		this.kind = kind;
	}

	@Override
	SortableNode createNode(int unused) {
		return new EntryComparator();
	}

	@Override
	SortableNode[] createArray(int size, byte unused) {
		return new EntryComparator[size];
	}

	/**
	 * Reads size bytes of entries: a byte (1 for a change to the list already held), the name, the
	 * previous name ("" for none), the world (0 offline), the rank and a flags byte (bit 0 sticky,
	 * bit 1 priority). A friend not held yet is added; the list is then sorted again.
	 */
	void read(PacketBuffer2 buf, int size, byte unused) {
		// Entries are read until exactly size bytes are used, so a block may hold any number of
		// them.
		int end = buf.position + size;
		while (buf.position < end) {
			boolean update = buf.readUnsignedByte(-1531171166) == 1;
			EncodedName name = new EncodedName(buf.readCString(1224435060), this.kind);
			EncodedName previous = new EncodedName(buf.readCString(1224435060), this.kind);
			int world = buf.readUnsignedShort(-914965108);
			int rank = buf.readUnsignedByte(-1531171166);
			int flags = buf.readUnsignedByte(-1531171166);
			// Every field of the entry is read before this check, so skipping it leaves the buffer
			// on the next entry.
			if (!name.hasEncoded(0)) {
				continue;
			}
			if (!previous.hasEncoded(0)) {
				previous = null;
			}
			// Looked up by the previous name when there is one, so a renamed friend is found under
			// its old key.
			EntryComparator entry = (EntryComparator) this.find(null != previous ? previous : name, 0);
			if (null == entry) {
				// A new name is dropped when all 400 slots are taken.
				if (this.isFull((byte) 0)) {
					continue;
				}
				entry = (EntryComparator) this.insert(name, previous, 0);
			} else if (!name.equals(entry.key)) {
				this.replaceKeys(entry, name, previous, (short) 0);
			}
			// Only changes to a held list are queued, and only when the world differs, so a first
			// list or a rank change alone queues nothing.
			if (update && entry.count != world) {
				this.expiryQueue.addLast(new TimedEntry(name, world));
			}
			// nextSlot grows with every entry read, giving each one a later stamp than the one
			// before.
			entry.setIndexAndSlot(world, ++this.nextSlot, 0);
			entry.bias = rank;
			entry.isSticky = (flags & 1) != 0;
			entry.isPriority = (flags & 2) != 0;
		}
		// Sorted once after the whole block rather than after each entry.
		this.sort(0);
	}

	/**
	 * Ends the spell selection that TimedEntry.openInterface started and redraws the widget that
	 * was selected.
	 */
	static void flush(int unused) {
		// The flag is cleared first, so a second call does nothing.
		if (client.isFriendsLoaded) {
			client.isFriendsLoaded = false;
			GlobalState.markRendered(WidgetLookup.lookup(SortedIndexCache.cacheSizeB, client.selectedSlot, (byte) 20), 0);
		}
	}

	// The names SocialManager and SpotAnimDefinition use for NodeTable2's methods.
	boolean containsEntry(EncodedName name, boolean unused1, byte unused2) {
		return this.containsKey(name, unused2);
	}

	boolean isReady(byte unused) {
		return this.isFull(unused);
	}

	SortableNode get(EncodedName name, int unused) {
		return this.find(name, unused);
	}

	void sortWith(java.util.Comparator comparator, int unused) {
		this.chainComparator(comparator, unused);
	}
}
