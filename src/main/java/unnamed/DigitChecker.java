/*
 * Parses a channel update from a packet into one change object per kind byte, then replays those
 * changes in arrival order on a HoverState. It also holds a plain digit test.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A channel update: a list of changes to one channel's member list, each led by its kind byte,
 * ended by a 0 byte.
 */
public class DigitChecker {

	final ArrayList<WidgetLookup> changes = new ArrayList<WidgetLookup>();

	DigitChecker(PacketBuffer2 buffer) {
		// Each pass reads one kind byte. An update with no changes is a lone 0 byte, which gives
		// an empty list.
		for (int kind; (kind = buffer.readUnsignedByte(1)) != 0;) {
			WidgetLookup change;
			if (kind == 1) {
				change = new StringOpcode(this);
			} else if (kind == 2) {
				change = new LayoutEntry(this);
			} else if (kind == 3) {
				change = new IndexedIntEntry(this);
			} else {
				// Any kind other than 1, 2 or 3 is read as a MaterialOpcode change rather than
				// rejected.
				change = new MaterialOpcode(this);
			}
			change.readFrom(buffer, 1);
			changes.add(change);
		}
	}

	/**
	 * Applies the changes in order.
	 */
	void apply(HoverState channel, int dummy) {
		for (WidgetLookup change : changes) {
			change.apply(channel, 1);
		}
	}

	/**
	 * True only for the ASCII digits '0' to '9'. Other Unicode digits give false.
	 */
	public static boolean isDigit(char c, short dummy) {
		return c >= '0' && c <= '9';
	}
}
