package unnamed;

/**
 * Texts the client shows: loading progress, the title and login screens, and fixed words.
 */
public class GameConstants {
	static String delayTitle = "You have only just left another world.";
	static String delayMessage = "Your account will be ready in:";
	static String secondsSuffix = " seconds.";
	static String MSG_STARTING = "Starting game engine...";
	static String MSG_CONFIG = "Connecting to update server";
	static String MSG_ANIMS = "Checking for updates - 0%";
	static String MSG_PERCENT_PREFIX = "Checking for updates - ";
	static String MSG_MAP_PREP = "Loaded update list";
	static String MSG_SOUND = "Prepared sound engine";
	static String MSG_LOADING_PREFIX = "Loading fonts - ";
	static String MSG_READY = "Loaded fonts";
	static String MSG_PROGRESS_PREFIX = "Loading title screen - ";
	static String MSG_PREPARE = "Loaded title screen";
	static String MSG_CONFIG_PREFIX = "Loading config - ";
	static String MSG_TEXTURES = "Loaded config";
	static String MSG_TASKS_PREFIX = "Loading sprites - ";
	static String MSG_SPRITES_LOADED = "Loaded sprites";
	static String MSG_TEXTURE_PROGRESS_PREFIX = "Loading textures - ";
	static String MSG_DONE = "Loaded textures";
	static String MSG_WAIT = "Loaded input handler";
	static String MSG_HUFFMAN_PREFIX = "Loading wordpack - ";
	static String MSG_HUFFMAN = "Loaded wordpack";
	static String MSG_FONT_PREFIX = "Loading interfaces - ";
	static String MSG_VERSION = "Loaded interfaces";
	static String MSG_WORLD = "Loaded world map";
	static String MSG_WORLDMAP_PREFIX = "Loading world map - ";
	static String tooltipMessage = "Loading - please wait.";
	static String loadingMessage = "Loading...";
	static String serverInfoLine1 = "";
	static String serverInfoLine2 = "Connecting to server...";
	static String serverInfoLine3 = "";
	static String notFoundPrefix = "Unable to find ";
	static final String DEFAULT_LABEL = "Ok";
	static final String LABEL_EXAMINE = "Select";
	static final String LABEL_CONTINUE = "Continue";
	static final String DEFAULT_NAME = "null";
	static final String HIDDEN_ACTION = "Hidden";
	static String loginTitle = "Loading...";
	static String clickToContinue = "Welcome";
	static String loginButton = "Existing User";
	static String registerButton = "New User";
	static String usernameLabel = "Login: ";
	static String passwordPrefix = "Password: ";
	static String rememberLabelA = "Remember username";
	static String rememberLabelB = "Hide username";
	static String backButton = "Back";
	static String backLabel = "Back";
	static String cancelButton = "Cancel";
	static String closeButton = "Close";
	static String exitButton = "Exit";
	static String saveButton = "Save";
	static String accountTitle = "Create an account";
	static String accountLineA = "Accounts are created on the website.";
	static String accountLineB = "Come back here to log in once you have one.";
	static String accountButton = "Open website";
	static String confirmTitle = "Are you sure?";
	static String confirmLine = "Press Continue to go ahead.";
	static String consentTitle = "Before you play";
	static String consentLineA = "Please read and accept the terms of use";
	static String consentLineB = "and the privacy policy to continue.";
	static String consentButton = "Accept";
	static String counterLabel = "Attempts: ";
	static String counterOk = "OK";
	static String counterFail = "Failed";
	static String footerText = "";
	static String bottomTextA = "";
	static String bottomTextB = "";
	static String noticeLabel = "Notice";
	static String noticeText = "";
	static String otpTitle = "Authenticator";
	static String otpPrefix = "PIN: ";
	static String otpLabel = "Enter the 6-digit code";
	static String otpHint = "Trust this computer for 30 days: ";
	static String otpFooter = "Lost your authenticator?";
	static String pinTitle = "Bank PIN";
	static String pinLabel = "Enter your PIN";
	static String pinButtonA = "Submit";
	static String recoveryTitle = "Forgotten your password?";
	static String recoveryLineA = "Enter your email address to receive";
	static String recoveryLineB = "a link to reset your password.";
	static String recoveryButtonA = "Recover";
	static String recoveryButtonB = "Back";
	static String sessionTitle = "Session ended";
	static String sessionLineA = "Your session has ended.";
	static String sessionLineB = "Please log in again";
	static String sessionLineC = "to continue playing.";
	static String variantLabel0A = "";
	static String variantLabel0B = "";
	static String variantLabel0C = "";
	static String variantLabel1A = "";
	static String variantLabel1B = "";
	static String variantLabel1C = "";
	static String variantLabel2A = "";
	static String variantLabel2B = "";
	static String variantLabel2C = "";
	static String variantButtonA = "Play";
	static String variantButtonB = "Cancel";

	// Same as ColorFormat.colorTag; LoginScreen colours its texts under this name.
	static String colorTag(int rgb, byte dummy) {
		return ColorFormat.colorTag(rgb, dummy);
	}
}
