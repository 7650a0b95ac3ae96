/*
 * A static holder for one login handshake length value.
 */
package unnamed;

public class Layout {
	// Length of the login challenge, read in login stage 7 and awaited in stage 8
	static int challengeLength;
}
