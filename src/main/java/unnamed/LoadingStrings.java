/*
 * Static texts the client shows while loading or reconnecting after a lost connection.
 */
package unnamed;

public class LoadingStrings {
	static String loadingText = "Loading - please wait.";
	static String reconnectTitle = "Connection lost";
	static String reconnectMessage = "Please wait - attempting to reconnect";
	static String waitMessage = "Please wait...";
}
