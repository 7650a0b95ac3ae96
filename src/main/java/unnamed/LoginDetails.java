/*
 * A static holder for one string set during sign-in.
 */
package unnamed;

public class LoginDetails {
	// The refresh token of a token sign-in; AudioStream.threadName holds its access token
	static String value;
}
