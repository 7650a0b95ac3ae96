/*
 * Holds plain string constants and one formatter. The strings are the public chat prefixes, menu
 * words, friend and ignore messages, login screen lines, login reply triples and authenticator
 * dialog texts. colorTag builds a colour tag from an RGB int. Nothing here chooses among the
 * strings; callers pick them by name.
 */
package unnamed;

/**
 * Fixed texts of the client (menu words, chat prefixes, messages) and the colour tag for text.
 */
public final class ColorFormat {
	// Public chat: a colour prefix, then an effect prefix, on the typed line. PREFIX_n gives
	// colour n; HEX_PREFIX is followed by 1 to 8 pattern digits (0-9, a-z) and ':'.
	static final String PREFIX_0 = "yellow:", PREFIX_1 = "red:", PREFIX_2 = "green:", PREFIX_3 = "cyan:", PREFIX_4 = "purple:", PREFIX_5 = "white:", PREFIX_6 = "flash1:", PREFIX_7 = "flash2:", PREFIX_8 = "flash3:", PREFIX_9 = "glow1:", PREFIX_10 = "glow2:", PREFIX_11 = "glow3:", PREFIX_12 = "rainbow:", HEX_PREFIX = "pattern";
	/**
	 * The effect prefixes are numbered from 1, while the colour prefixes start at 0. Each ends in
	 * a colon; HEX_PREFIX has none because digits follow it.
	 */
	static final String SUBPREFIX_1 = "wave:", SUBPREFIX_2 = "wave2:", SUBPREFIX_3 = "shake:", SUBPREFIX_4 = "scroll:", SUBPREFIX_5 = "slide:";
	// Menu words; openTag starts the "Use item ->" line and closeTag ends a colour tag.
	static final String walkText = "Walk here", takeText = "Take", useText = "Use", examineText = "Examine", defaultActionName = "Cancel", menuHeader = "Choose Option";
	/**
	 * closeTag is the closing half of the tag that colorTag builds; put it after coloured text so
	 * the colour stops there.
	 */
	static final String openTag = "Use", closeTag = "</col>", separator = " ", targetSeparator = " ", defaultFormat = "", defaultLabel = "Ok", emptyString = "", emptyText = "";
	/**
	 * thousandSuffix and millionSuffix are the letters K and M. revisionStep starts with a space
	 * so it can follow a name directly, and tooltipText is a loading message.
	 */
	static final String thousandSuffix = "K", millionSuffix = "M", revisionStep = " (members)", tooltipText = "Loading - please wait.";
	// Friend and ignore list messages. SocialManager.isIgnored looks in the friends list and isFriend
	// in the ignore list, so suffix (addFriend) tells of a friend and blockedTextC of an ignored name.
	static final String blockedTextA = "Your list is full.", blockedTextB = "You cannot add yourself.", blockedTextC = " is already on your ignore list.", blockedTextD = "Please remove ", blockedTextE = " from your friend list first.";
	/**
	 * suffix, friendListed, expiredTextA and expiredTextB start with a space because they follow a
	 * name; defaultStyle stands alone.
	 */
	static final String suffix = " is already on your friend list.", friendListed = " is on your ignore list.", defaultStyle = "Your friend list is full.", expiredTextA = " has logged in.", expiredTextB = " has logged out.";
	// The three lines of the login screen message.
	static final String defaultMode = "", fallbackMode = "Enter your username and password.", initialMode = "";
	/**
	 * Three more strings of the same shape, with text only in serverName.
	 */
	static final String serverUrl = "", serverName = "Please log in again.", serverKey = "";
	// Login replies by code.
	static final String responseMinus3Line1 = "Login failed.", responseMinus3Line2 = "The server replied with code -3.", responseMinus3Line3 = "";
	/**
	 * Negative codes are spelled Minus in the names, so code -2 is responseMinus2Line1 to Line3.
	 */
	static final String responseMinus2Line1 = "Login failed.", responseMinus2Line2 = "The server replied with code -2.", responseMinus2Line3 = "";
	static final String responseMinus1Line1 = "Login failed.", responseMinus1Line2 = "The server replied with code -1.", responseMinus1Line3 = "";
	/**
	 * The codes skip numbers, such as 6 and 15, which have no constants of their own in this
	 * class.
	 */
	static final String response5Line1 = "Login failed.", response5Line2 = "The server replied with code 5.", response5Line3 = "";
	static final String response7Line1 = "Login failed.", response7Line2 = "The server replied with code 7.", response7Line3 = "";
	static final String response8Line1 = "Login failed.", response8Line2 = "The server replied with code 8.", response8Line3 = "";
	static final String response9Line1 = "Login failed.", response9Line2 = "The server replied with code 9.", response9Line3 = "";
	/**
	 * A new reply needs three constants that follow the same naming pattern with the code in the
	 * name.
	 */
	static final String response10Line1 = "Login failed.", response10Line2 = "The server replied with code 10.", response10Line3 = "";
	static final String response11Line1 = "Login failed.", response11Line2 = "The server replied with code 11.", response11Line3 = "";
	static final String response12Line1 = "Login failed.", response12Line2 = "The server replied with code 12.", response12Line3 = "";
	static final String response13Line1 = "Login failed.", response13Line2 = "The server replied with code 13.", response13Line3 = "";
	static final String response14Line1 = "Login failed.", response14Line2 = "The server replied with code 14.", response14Line3 = "";
	static final String response16Line1 = "Login failed.", response16Line2 = "The server replied with code 16.", response16Line3 = "";
	static final String response17Line1 = "Login failed.", response17Line2 = "The server replied with code 17.", response17Line3 = "";
	static final String response19Line1 = "Login failed.", response19Line2 = "The server replied with code 19.", response19Line3 = "";
	static final String response20Line1 = "Login failed.", response20Line2 = "The server replied with code 20.", response20Line3 = "";
	static final String response22Line1 = "Login failed.", response22Line2 = "The server replied with code 22.", response22Line3 = "";
	static final String response23Line1 = "Login failed.", response23Line2 = "The server replied with code 23.", response23Line3 = "";
	static final String response24Line1 = "Login failed.", response24Line2 = "The server replied with code 24.", response24Line3 = "";
	static final String response25Line1 = "Login failed.", response25Line2 = "The server replied with code 25.", response25Line3 = "";
	static final String response26Line1 = "Login failed.", response26Line2 = "The server replied with code 26.", response26Line3 = "";
	static final String response27Line1 = "Login failed.", response27Line2 = "The server replied with code 27.", response27Line3 = "";
	static final String response31Line1 = "Login failed.", response31Line2 = "The server replied with code 31.", response31Line3 = "";
	static final String response37Line1 = "Login failed.", response37Line2 = "The server replied with code 37.", response37Line3 = "";
	static final String response38Line1 = "Login failed.", response38Line2 = "The server replied with code 38.", response38Line3 = "";
	static final String response56Line1 = "Login failed.", response56Line2 = "The server replied with code 56.", response56Line3 = "";
	static final String response57Line1 = "Login failed.", response57Line2 = "The server replied with code 57.", response57Line3 = "";
	static final String response62Line1 = "Login failed.", response62Line2 = "The server replied with code 62.", response62Line3 = "";
	static final String response63Line1 = "Login failed.", response63Line2 = "The server replied with code 63.", response63Line3 = "";
	static final String response65Line1 = "Login failed.", response65Line2 = "The server replied with code 65.", response65Line3 = "";
	static final String response68Line1 = "Login failed.", response68Line2 = "The server replied with code 68.", response68Line3 = "";
	static final String response73Line1 = "Login failed.", response73Line2 = "The server replied with code 73.", response73Line3 = "";
	/**
	 * Shares Line1 with every numbered triple; only Line2 differs, and it names no code.
	 */
	static final String responseDefaultLine1 = "Login failed.", responseDefaultLine2 = "The server sent an unknown reply.", responseDefaultLine3 = "";
	/**
	 * Each dialog has a title, a message and a button label. MSG_EMPTY asks for the code, and MSGn
	 * reports check result n.
	 */
	static final String MSG_EMPTY_TITLE = "Authenticator", MSG_EMPTY_TEXT = "Please enter the code.", MSG_EMPTY_BUTTON = "Back";
	/**
	 * Every dialog shares the title and the Back button; only the TEXT differs by code.
	 */
	static final String MSG2_TITLE = "Authenticator", MSG2_TEXT = "The check returned code 2.", MSG2_BUTTON = "Back";
	static final String MSG3_TITLE = "Authenticator", MSG3_TEXT = "The check returned code 3.", MSG3_BUTTON = "Back";
	static final String MSG4_TITLE = "Authenticator", MSG4_TEXT = "The check returned code 4.", MSG4_BUTTON = "Back";
	static final String MSG5_TITLE = "Authenticator", MSG5_TEXT = "The check returned code 5.", MSG5_BUTTON = "Back";
	static final String MSG6_TITLE = "Authenticator", MSG6_TEXT = "The check returned code 6.", MSG6_BUTTON = "Back";
	static final String MSG7_TITLE = "Authenticator", MSG7_TEXT = "The check returned code 7.", MSG7_BUTTON = "Back";

	// Same as colorTag; client.java's tooltip calls it under this name.
	static String colorize(int rgb, byte dummy) {
		return colorTag(rgb, dummy);
	}

	// The tag that draws the following text in the given RGB colour.
	static String colorTag(int rgb, byte dummy) {
		// Integer.toHexString gives lowercase hex without leading zeros: 0xFF0000 gives
		// "<col=ff0000>", 0x00FF00 gives "<col=ff00>", and a negative value gives eight digits.
		return "<col=" + Integer.toHexString(rgb) + ">";
	}
}
