/*
 * A single shared int; nothing here sets or checks it.
 */
package unnamed;

public class CameraX {
	// Authenticator code sent in the login block for session types 0 and 4
	static int code;
}
