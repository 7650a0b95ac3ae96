/*
 * Handles one cycle of title-screen input in openScreen, and does nothing unless drawSlot is 10 or
 * 11. While useAltLayout is set, every cycle goes to CertificateCollector. Otherwise the bottom
 * bar is checked first, then the screen-specific handling runs. The shared state is in CacheConfig
 * (screenState, focusedField, accountName, username) and in worldListRequested. That flag keeps
 * loadDefinitions being polled on later cycles, with no further click, until it succeeds or
 * ActionTable.loader is null. On the login form, clicks are handled before the queued keys, so a
 * click that moves the focus also decides where keys typed in that cycle go.
 */
package unnamed;

/**
 * Title screen input, taken on a new press. On the first screen (state 0) a click opens the login
 * form (state 2); any other message screen returns to the first screen on a click. On the login
 * form, typed text goes into the account name (field 0) or the password (field 1): Tab or Enter on
 * the name moves to the password, and Enter on the password starts the login; its check boxes
 * remember or hide the name. On every screen the world button opens the world list and the music
 * icon switches the title music.
 */
public class ScreenManager {
	// Set by a click on the world button until the world list is read or fails.
	static boolean worldListRequested;

	static void openScreen(client client, Sprite mainFont, Sprite smallFont, int unused) {
		if (client.drawSlot != 10 && client.drawSlot != 11) {
			return;
		}
		// The world list, while on show, takes the input.
		if (CacheConfig.useAltLayout) {
			CertificateCollector.handleInput(client, 0);
			return;
		}
		// The world button (bottom left) loads the world list, polled until it opens or fails; the
		// music icon (bottom right) switches the title music. Their press is not a title click.
		boolean bottom = MouseState.mode == 1 && MouseState.y >= 463;
		// The world button works only while Mode.handler is the default language,
		// SortDirection.current; it spans 100 pixels from panelX + 5.
		boolean worldButton = bottom && SortDirection.current == Mode.handler && MouseState.x >= CacheConfig.panelX + 5 && MouseState.x < CacheConfig.panelX + 105;
		// The music icon spans the 40 pixels from panelX + 725 to panelX + 764.
		boolean musicIcon = bottom && MouseState.x >= CacheConfig.panelX + 725 && MouseState.x < CacheConfig.panelX + 765;
		if (worldButton) {
			worldListRequested = true;
		}
		if (worldListRequested) {
			// A success opens the world list and clears the request. While loading is still under
			// way, the request stays set and is polled again next cycle. A null ActionTable.loader
			// drops the request.
			if (UrlDefinitionLoader.loadDefinitions(0)) {
				CacheConfig.useAltLayout = true;
				worldListRequested = false;
			} else if (ActionTable.loader == null) {
				worldListRequested = false;
			}
		}
		if (musicIcon) {
			Bootstrap.preferences.setTitleMusicEnabled(!Bootstrap.preferences.isTitleMusicEnabled(0), 0);
			ClientState.savePreferences(0);
		}
		if (worldButton || musicIcon) {
			return;
		}
		if (CacheConfig.screenState != 2) {
			// With a launcher's sign-in, a click on the first screen logs in with its tokens.
			if (MouseState.mode == 1 && CacheConfig.screenState == 0 && client.loginPhase.isOauth(0)) {
				Engine.setLoginStage(0, 0);
				GameStateController.setGameState(20, 0);
				return;
			}
			if (MouseState.mode == 1) {
				// A click toggles between screens: state 0 goes to 2, and any other message screen
				// goes back to 0.
				CacheConfig.screenState = CacheConfig.screenState == 0 ? 2 : 0;
				CacheConfig.focusedField = 0;
				// The login form puts in the remembered name (then the password field has the focus).
				if (CacheConfig.screenState == 2) {
					GameUtil.resetView(false, 0);
					CacheConfig.focusedField = GameState.chatMode;
				}
			}
			return;
		}
		// The form's two buttons (both back buttons; drawLoginScreen puts their sprites at x
		// instanceCount - 80 - 73 and 160 further) return to the first screen; a press on the name
		// or the password line (text baselines 253 and 268) gives that field the focus.
		int left = RecordStore.instanceCount - 153;
		int width = CacheConfig.buttonSprite.width;
		if (MouseState.mode == 1 && MouseState.y >= 301 && MouseState.y < 301 + CacheConfig.buttonSprite.height && (MouseState.x >= left && MouseState.x < left + width || MouseState.x >= left + 160 && MouseState.x < left + 160 + width)) {
			CacheConfig.screenState = 0;
			return;
		}
		if (MouseState.mode == 1 && MouseState.y >= 241 && MouseState.y < 271 && MouseState.x >= left && MouseState.x < left + 160 + width) {
			// Each line is 15 pixels tall. A y of 241 to 255 gives field 0 (name), and 256 to 270
			// gives field 1 (password).
			CacheConfig.focusedField = (MouseState.y - 241) / 15;
		}
		// The check boxes of the form: remember the name (kept at the next login), hide it (saved now).
		if (MouseState.mode == 1 && MouseState.y >= 277 && MouseState.y < 292) {
			// Each check box's hit zone is 100 pixels wide; a press between the two zones does
			// nothing.
			if (MouseState.x >= RecordStore.instanceCount - 117 && MouseState.x < RecordStore.instanceCount - 17) {
				client.useCacheKey = !client.useCacheKey;
			} else if (MouseState.x >= RecordStore.instanceCount + 24 && MouseState.x < RecordStore.instanceCount + 124) {
				Bootstrap.preferences.setUsernameHidden(!Bootstrap.preferences.isUsernameHidden(0), 0);
				ClientState.savePreferences(0);
			}
		}
		KeyInputQueue keys = client.gameConfig;
		// Drains every key queued since the last cycle, one event at a time.
		while (keys.nextEvent((byte) 0)) {
			int code = keys.currentKeyCode;
			char typed = keys.currentChar;
			// The text of the focused field is edited as a copy, then written back to the same
			// field at the end of the loop body.
			String text = CacheConfig.focusedField == 0 ? CacheConfig.accountName : CacheConfig.username;
			// A backspace on empty text falls through to the typing branch, which adds the
			// character only if it is printable.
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
				// Skips the write-back, since Enter and Tab never change the text.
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
