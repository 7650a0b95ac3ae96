/*
 * Holds a 64-column grid of ints in one flat array read by getValue. A separate static method
 * turns a login result code into three message lines for IntKeyedCache.setServerInfo and into
 * calls that set a limit, login fields and the game state.
 */
package unnamed;

public final class IntGrid {

	/**
	 * Stored row by row with 64 entries per row; the default constructor allocates 64*64 = 4096
	 * entries.
	 */
	final int[] values;

	IntGrid() {
		this.values = new int[4096];
	}

	/**
	 * Keeps the given array itself, so later writes through either reference are seen by both; the
	 * array's length is not checked.
	 */
	IntGrid(int[] elements) {
		this.values = elements;
	}

	/**
	 * The index is x + 64*y, so (3, 2) reads element 131. x is not range-checked: x = 64 with y =
	 * 0 reads the first element of row 1.
	 */
	final int getValue(int x, int y, int unused) {
		return this.values[x + 64 * y];
	}

	/**
	 * Handles the code in one if-else chain. Most branches set message lines and fall through to
	 * the common tail, which switches to game state 10 and may set limit 9. Codes 56 and 57 switch
	 * to state 11, and codes 62, 63, 65 and 67 switch to state 10; all six return before reaching
	 * the tail.
	 */
	static void showLoginMessage(int loginResultCode, byte unused) {
		// The plane is read before any handling so that the tail can tell whether one of the calls
		// below changed it.
		int previousPlane = CurveLoadWorker.getCurrentPlane(844519050);
		if (-3 == loginResultCode) {
			IntKeyedCache.setServerInfo(ColorFormat.responseMinus3Line1, ColorFormat.responseMinus3Line2, ColorFormat.responseMinus3Line3, -1059574769);
		} else if (loginResultCode == -2) {
			IntKeyedCache.setServerInfo(ColorFormat.responseMinus2Line1, ColorFormat.responseMinus2Line2, ColorFormat.responseMinus2Line3, -1354940277);
		} else if (loginResultCode == -1) {
			IntKeyedCache.setServerInfo(ColorFormat.responseMinus1Line1, ColorFormat.responseMinus1Line2, ColorFormat.responseMinus1Line3, -1245710185);
		} else if (3 == loginResultCode) {
			IndexedHeapQueue.setLimit(3, (byte) 0);
			CacheConfig.loginStep = 1;
		} else if (loginResultCode == 4) {
			IndexedHeapQueue.setLimit(14, (byte) 0);
			CacheConfig.loginNoticeType = 0;
		} else if (5 == loginResultCode) {
			CacheConfig.loginStep = 2;
			IntKeyedCache.setServerInfo(ColorFormat.response5Line1, ColorFormat.response5Line2, ColorFormat.response5Line3, -927118489);
		} else if (loginResultCode != 68 && (client.fullscreenChanged || 6 != loginResultCode)) {
			if (loginResultCode == 7) {
				IntKeyedCache.setServerInfo(ColorFormat.response7Line1, ColorFormat.response7Line2, ColorFormat.response7Line3, -1131352869);
			} else if (8 == loginResultCode) {
				IntKeyedCache.setServerInfo(ColorFormat.response8Line1, ColorFormat.response8Line2, ColorFormat.response8Line3, -1429952247);
			} else if (loginResultCode == 9) {
				IntKeyedCache.setServerInfo(ColorFormat.response9Line1, ColorFormat.response9Line2, ColorFormat.response9Line3, -2118106536);
			} else if (10 == loginResultCode) {
				IntKeyedCache.setServerInfo(ColorFormat.response10Line1, ColorFormat.response10Line2, ColorFormat.response10Line3, -1976782048);
			} else if (loginResultCode == 11) {
				IntKeyedCache.setServerInfo(ColorFormat.response11Line1, ColorFormat.response11Line2, ColorFormat.response11Line3, -1025626338);
			} else if (12 == loginResultCode) {
				IntKeyedCache.setServerInfo(ColorFormat.response12Line1, ColorFormat.response12Line2, ColorFormat.response12Line3, -989759495);
			} else if (13 == loginResultCode) {
				IntKeyedCache.setServerInfo(ColorFormat.response13Line1, ColorFormat.response13Line2, ColorFormat.response13Line3, -1799595947);
			} else if (loginResultCode == 14) {
				IntKeyedCache.setServerInfo(ColorFormat.response14Line1, ColorFormat.response14Line2, ColorFormat.response14Line3, -2002036815);
			} else if (16 == loginResultCode) {
				IntKeyedCache.setServerInfo(ColorFormat.response16Line1, ColorFormat.response16Line2, ColorFormat.response16Line3, -1478599867);
				IndexedHeapQueue.setLimit(33, (byte) 0);
			} else if (17 == loginResultCode) {
				IntKeyedCache.setServerInfo(ColorFormat.response17Line1, ColorFormat.response17Line2, ColorFormat.response17Line3, -1048944494);
			} else if (18 == loginResultCode) {
				IndexedHeapQueue.setLimit(14, (byte) 0);
				CacheConfig.loginNoticeType = 1;
			} else if (loginResultCode == 19) {
				IntKeyedCache.setServerInfo(ColorFormat.response19Line1, ColorFormat.response19Line2, ColorFormat.response19Line3, -1717304951);
			} else if (20 == loginResultCode) {
				IntKeyedCache.setServerInfo(ColorFormat.response20Line1, ColorFormat.response20Line2, ColorFormat.response20Line3, -1419458098);
			} else if (loginResultCode == 22) {
				IntKeyedCache.setServerInfo(ColorFormat.response22Line1, ColorFormat.response22Line2, ColorFormat.response22Line3, -953025964);
			} else if (23 == loginResultCode) {
				IntKeyedCache.setServerInfo(ColorFormat.response23Line1, ColorFormat.response23Line2, ColorFormat.response23Line3, -1979618888);
			} else if (24 == loginResultCode) {
				IntKeyedCache.setServerInfo(ColorFormat.response24Line1, ColorFormat.response24Line2, ColorFormat.response24Line3, -2119612833);
			} else if (loginResultCode == 25) {
				IntKeyedCache.setServerInfo(ColorFormat.response25Line1, ColorFormat.response25Line2, ColorFormat.response25Line3, -1722423171);
			} else if (26 == loginResultCode) {
				IntKeyedCache.setServerInfo(ColorFormat.response26Line1, ColorFormat.response26Line2, ColorFormat.response26Line3, -1321549608);
			} else if (27 == loginResultCode) {
				IntKeyedCache.setServerInfo(ColorFormat.response27Line1, ColorFormat.response27Line2, ColorFormat.response27Line3, -1495889663);
			} else if (loginResultCode == 31) {
				IntKeyedCache.setServerInfo(ColorFormat.response31Line1, ColorFormat.response31Line2, ColorFormat.response31Line3, -2121287198);
			} else if (loginResultCode == 32) {
				IndexedHeapQueue.setLimit(14, (byte) 0);
				CacheConfig.loginNoticeType = 2;
			} else if (loginResultCode == 37) {
				IntKeyedCache.setServerInfo(ColorFormat.response37Line1, ColorFormat.response37Line2, ColorFormat.response37Line3, -762555972);
			} else if (loginResultCode == 38) {
				IntKeyedCache.setServerInfo(ColorFormat.response38Line1, ColorFormat.response38Line2, ColorFormat.response38Line3, -1976527917);
			} else if (55 == loginResultCode) {
				// Code 55 only sets limit 8 and sets no new message lines before the tail.
				IndexedHeapQueue.setLimit(8, (byte) 0);
			} else if (56 == loginResultCode) {
				IntKeyedCache.setServerInfo(ColorFormat.response56Line1, ColorFormat.response56Line2, ColorFormat.response56Line3, -1469717894);
				GameStateController.setGameState(11, -21316493);
				return;
			} else if (loginResultCode == 57) {
				IntKeyedCache.setServerInfo(ColorFormat.response57Line1, ColorFormat.response57Line2, ColorFormat.response57Line3, -790134478);
				GameStateController.setGameState(11, 797896372);
				return;
			} else if (61 == loginResultCode) {
				IntKeyedCache.setServerInfo("", "Please enter your date of birth (DD/MM/YYYY)", "", -496971746);
				IndexedHeapQueue.setLimit(7, (byte) 0);
			} else if (loginResultCode == 62) {
				GameStateController.setGameState(10, 807754597);
				IndexedHeapQueue.setLimit(9, (byte) 0);
				IntKeyedCache.setServerInfo(ColorFormat.response62Line1, ColorFormat.response62Line2, ColorFormat.response62Line3, -1204327466);
				return;
			} else if (63 == loginResultCode) {
				GameStateController.setGameState(10, 945052794);
				IndexedHeapQueue.setLimit(9, (byte) 0);
				IntKeyedCache.setServerInfo(ColorFormat.response63Line1, ColorFormat.response63Line2, ColorFormat.response63Line3, -785397002);
				return;
			} else if (65 == loginResultCode || loginResultCode == 67) {
				GameStateController.setGameState(10, -1039577078);
				IndexedHeapQueue.setLimit(9, (byte) 0);
				IntKeyedCache.setServerInfo(ColorFormat.response65Line1, ColorFormat.response65Line2, ColorFormat.response65Line3, -1326272661);
				return;
			} else if (loginResultCode == 71) {
				GameStateController.setGameState(10, -1097697006);
				IndexedHeapQueue.setLimit(7, (byte) 0);
				IntKeyedCache.setServerInfo("There was a problem updating your DOB.", "Please try again later. If the problem ", "persists, please contact Acme Support.", -2045756493);
			} else if (73 == loginResultCode) {
				GameStateController.setGameState(10, 546780038);
				IndexedHeapQueue.setLimit(6, (byte) 0);
				IntKeyedCache.setServerInfo(ColorFormat.response73Line1, ColorFormat.response73Line2, ColorFormat.response73Line3, -516192431);
			} else if (loginResultCode == 72) {
				GameStateController.setGameState(10, -1735309119);
				IndexedHeapQueue.setLimit(32, (byte) 0);
			} else {
				IntKeyedCache.setServerInfo(ColorFormat.responseDefaultLine1, ColorFormat.responseDefaultLine2, ColorFormat.responseDefaultLine3, -1700651833);
			}
		} else {
			IntKeyedCache.setServerInfo(ColorFormat.response68Line1, ColorFormat.response68Line2, ColorFormat.response68Line3, -645810263);
		}

		// Common tail for every branch that did not return: state 10, then limit 9, but only when
		// the plane is unchanged and client.loginPhase.isOauth returns true.
		GameStateController.setGameState(10, -1478866139);
		boolean planeChanged = previousPlane != CurveLoadWorker.getCurrentPlane(-191162507);
		if(!planeChanged && client.loginPhase.isOauth(854238359)) {
			IndexedHeapQueue.setLimit(9, (byte) 0);
		}

	}
}
