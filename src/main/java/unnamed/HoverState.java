/*
 * Builds a chat channel from a packet and keeps its members in an ArrayList whose indices the
 * other methods share: findUser and getSortedUsers return them, and setSlot removes by them. The
 * statics are separate: one holds the hovered widget, reset stamps the channel update cycle, and
 * sort orders a range of worlds by several keys.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A chat channel as the server sends it: its name, the ranks needed to talk and to kick, and the
 * members (each a Requirements: name, rank in count and world in type). DigitChecker changes
 * apply to it. The statics hold the widget under the mouse and sort the world list.
 */
public class HoverState {

	static Widget hoveredWidget;
	final ArrayList entries = new ArrayList();
	String channelName;
	int talkRank;
	int kickRank;

	// The name, the two ranks, then a count and per member the name, rank and world.
	HoverState(PacketBuffer2 buffer) {
		this.channelName = buffer.readCString(0);
		this.talkRank = buffer.readByte((byte) 0);
		this.kickRank = buffer.readByte((byte) 0);
		// The member count is an unsigned short, so 0 gives an empty list and at most 65535
		// members are read.
		int count = buffer.readUnsignedShort(0);
		for (int i = 0; i < count; i++) {
			Requirements member = new Requirements();
			member.owner = new EncodedName(buffer.readCString(0));
			member.count = buffer.readByte((byte) 0);
			member.type = (byte) buffer.readUnsignedShort(0);
			this.entries.add(member);
		}
	}

	int size(int dummy) {
		return this.entries.size();
	}

	void register(Requirements member, byte dummy) {
		this.entries.add(member);
	}

	// Removes the member at index.
	void setSlot(int index, int dummy) {
		// ArrayList.remove shifts later members down, so indices taken before the call point one
		// past their member for every member after the removed one.
		this.entries.remove(index);
	}

	// The index of the member with the given name, or -1.
	int findUser(String name, byte dummy) {
		EncodedName wanted = new EncodedName(name);
		for (int i = 0; i < this.entries.size(); i++) {
			if (((Requirements) this.entries.get(i)).owner.equals(wanted)) {
				// The first match wins, so with duplicate names the lowest index is returned.
				return i;
			}
		}
		return -1;
	}

	// The member indices in the order of their names.
	int[] getSortedUsers(byte dummy) {
		Integer[] order = new Integer[this.entries.size()];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		// Arrays.sort on objects is stable, so names equal ignoring case keep their index order;
		// members bob and Alice give [1, 0].
		Arrays.sort(order, (a, b) -> ((Requirements) this.entries.get(a)).owner.getName(0).compareToIgnoreCase(((Requirements) this.entries.get(b)).owner.getName(0)));
		int[] sorted = new int[order.length];
		for (int i = 0; i < sorted.length; i++) {
			sorted[i] = order[i];
		}
		return sorted;
	}

	// Marks the channel lists changed, so that what shows them is redrawn.
	static void reset(byte dummy) {
		client.channelUpdateCycle = client.cycleCounter;
	}

	/**
	 * Sorts worlds left..right (inclusive) by keys in order (see TilePos.compareBy); a 1 in
	 * reversed flips the order of that key.
	 */
	static void sort(Sortable[] worlds, int left, int right, int[] keys, int[] reversed, int dummy) {
		Arrays.sort(worlds, left, right + 1, (a, b) -> {
			for (int i = 0; i < keys.length; i++) {
				// The first key that tells two worlds apart decides; if no key does, they count as
				// equal and keep their order.
				int result = TilePos.compareBy(a, b, keys[i], reversed[i] == 1, 0);
				if (result != 0) {
					return reversed[i] == 1 ? -result : result;
				}
			}
			return 0;
		});
	}
}
