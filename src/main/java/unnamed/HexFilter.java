package unnamed;

/**
 * Shared character tables and the audio service task.
 */
public class HexFilter {

	/**
	 * Runs the two audio streams every 10 ms; AudioStream.release drops it once both slots are
	 * free.
	 */
	static WorkerTask instance;

	/**
	 * Windows-1252 characters for the bytes 128 to 159; 0 marks the five unused codes.
	 */
	static final char[] cp1252Table = {'\u20ac', '\u0000', '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021', '\u02c6', '\u2030', '\u0160', '\u2039', '\u0152', '\u0000', '\u017d', '\u0000', '\u0000', '\u2018', '\u2019', '\u201c', '\u201d', '\u2022', '\u2013', '\u2014', '\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', '\u0000', '\u017e', '\u0178'};

	/**
	 * Characters outside 32 to 255 that text may still hold: the same Windows-1252 ones. Its 0
	 * entries never match, since callers reject '\0' first.
	 */
	static final char[] extraChars = cp1252Table;

	static boolean isHex(char c, int unused) {
		return c >= '0' && c <= '9' || c >= 'a' && c <= 'f' || c >= 'A' && c <= 'F';
	}

	/**
	 * Runs the top menu entry as a click at x, y.
	 */
	static final void processClickAt(int x, int y, int unused) {
		int last = GcMonitor.getLastIndex(1039025662);
		if (last >= 0) {
			InteractiveComponent.dispatchAction(client.menuArg0[last], client.menuArg1[last], client.menuOpcodes[last], client.menuArg2[last], client.menuArg3[last], client.menuActionNames[last], client.menuTargets[last], x, y, -755698376);
		}
	}
}
