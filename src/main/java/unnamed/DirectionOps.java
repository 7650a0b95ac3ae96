/*
 * Forwards a member update to HistoryBuffer under a second name.
 */
package unnamed;

public class DirectionOps {

	// Same as HistoryBuffer.sendItemSwap; script op 3819 sends under this name.
	static void sendMemberUpdate(int channel, int slot, int dummy) {
		HistoryBuffer.sendItemSwap(channel, slot, dummy);
	}
}
