/*
 * A static holder for one length value read during login.
 */
package unnamed;

public class LoginPayload {
	// Length of the block that follows login reply 2
	static int length;
}
