package unnamed;

/**
 * Title screen input. On the first screen (state 0) a click opens the login form (state 2); any
 * other message screen returns to the first screen on a click. On the login form, typed text goes
 * into the account name (field 0) or the password (field 1): Tab or Enter on the name moves to
 * the password, and Enter on the password starts the login.
 */
public class ScreenManager {
	static void openScreen(client client, Sprite mainFont, Sprite smallFont, int unused) {
		if (client.drawSlot != 10 && client.drawSlot != 11) {
			return;
		}
		if (CacheConfig.screenState != 2) {
			if (MouseState.clickButton == 1) {
				CacheConfig.screenState = CacheConfig.screenState == 0 ? 2 : 0;
				CacheConfig.focusedField = 0;
			}
			return;
		}
		KeyInputQueue keys = client.gameConfig;
		while (keys.nextEvent((byte) 0)) {
			int code = keys.currentKeyCode;
			char typed = keys.currentChar;
			String text = CacheConfig.focusedField == 0 ? CacheConfig.accountName : CacheConfig.username;
			if (code == 85 && text.length() > 0) {
				// backspace
				text = text.substring(0, text.length() - 1);
			} else if (code == 84 || code == 80) {
				// enter or tab
				if (CacheConfig.focusedField == 0) {
					CacheConfig.focusedField = 1;
				} else if (code == 84 && CacheConfig.accountName.length() > 0 && CacheConfig.username.length() > 0) {
					Engine.setLoginStage(0, 0);
					GameStateController.setGameState(20, 0);
					return;
				} else if (code == 84) {
					// An empty name or password is not sent.
					IntKeyedCache.setServerInfo("", GameConstants.enterDetails, "", 0);
				}
				continue;
			} else if (typed >= ' ' && text.length() < (CacheConfig.focusedField == 0 ? 320 : 20)) {
				text = text + typed;
			}
			if (CacheConfig.focusedField == 0) {
				CacheConfig.accountName = text;
			} else {
				CacheConfig.username = text;
			}
		}
	}
}
