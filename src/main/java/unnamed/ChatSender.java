/*
 * Members live in the NodeTable2 base, which is created with 500 and keyed by EncodedName. begin
 * replaces the whole member set, end edits one entry, and both go through setMember. update and
 * shutdown reset each member's cached state. Only setMember refreshes the local player's rank.
 */
package unnamed;

/**
 * The chat channel the player is in: its name, its owner, the rank needed to kick (lastId), the
 * local player's rank (index, stored times -860187453) and the members, each holding its world
 * in count and its rank in bias. begin reads the whole channel from a list-update packet, end
 * applies one member change.
 */
public class ChatSender extends NodeTable2 {
	final Kind kind;
	final client game;
	String text;
	String owner;
	byte lastId;
	int index;

	ChatSender(Kind kind, client game) {
		super(500);
		this.kind = kind;
		this.game = game;
	}

	@Override
	SortableNode createNode(int unused) {
		return new ToggleInput();
	}

	@Override
	SortableNode[] createArray(int size, byte unused) {
		return new ToggleInput[size];
	}

	// The owner, the channel name and the kick rank, then members to the end of the packet: a
	// name, a world (a short when mode is 2, else a byte) and a rank.
	void begin(PacketBuffer buffer, int mode, int unused) {
		// The member list ends at buffer.position plus client.connection.pendingFlags, measured
		// before the header strings are read.
		int end = buffer.position + client.connection.pendingFlags;
		this.owner = buffer.readCString(0);
		this.text = buffer.readCString(0);
		this.lastId = buffer.readByte((byte) 0);
		// Old members are cleared only after the header is read, so the new list starts empty.
		this.clear(0);
		while (buffer.position < end) {
			EncodedName name = new EncodedName(buffer.readCString(0), this.kind);
			int world = mode == 2 ? buffer.readUnsignedShort(0) : buffer.readUnsignedByte(0);
			this.setMember(name, world, buffer.readByte((byte) 0));
		}
	}

	// One member's name, world and rank; world 0 means the member left.
	void end(PacketBuffer buffer, int unused) {
		EncodedName name = new EncodedName(buffer.readCString(0), this.kind);
		int world = buffer.readUnsignedShort(0);
		byte rank = buffer.readByte((byte) 0);
		if (world == 0) {
			this.remove(name, 0);
		} else {
			this.setMember(name, world, rank);
		}
	}

	void setMember(EncodedName name, int world, int rank) {
		// The entry is added only when the name is missing, so a repeated name overwrites its
		// world and rank instead of creating a duplicate.
		ToggleInput member = (ToggleInput) this.find(name, 0);
		if (member == null) {
			member = (ToggleInput) this.add(name, 0);
		}
		member.count = world;
		member.bias = rank;
		// Only the entry whose name equals game.getWidget(0) updates index.
		if (name.equals(this.game.getWidget(0))) {
			this.index = rank * -860187453;
		}
	}

	// Looks the members up in the ignore list again each tick
	void update(short unused) {
		for (int i = 0; i < this.size; i++) {
			((ToggleInput) this.nodes[i]).resetCurrent((byte) 0);
		}
	}

	// Forgets every cached friend and ignore state, so each is looked up again when next asked
	void shutdown(int unused) {
		for (int i = 0; i < this.size; i++) {
			((ToggleInput) this.nodes[i]).resetCurrent((byte) 0);
			((ToggleInput) this.nodes[i]).resetPending((byte) 0);
		}
	}
}
