/*
 * Holds one static host string, with no behaviour of its own.
 */
package unnamed;

public class HandshakeKeys {
	// The server host: the applet's code base, or the world the server moved the player to
	static String host;
}
