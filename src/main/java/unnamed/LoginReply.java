/*
 * A static holder for one count set while handling login replies.
 */
package unnamed;

public class LoginReply {
	// Number of bytes to drop after login reply 64
	static int skipLength;
}
