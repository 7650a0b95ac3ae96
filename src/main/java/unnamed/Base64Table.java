/*
 * Holds the 64-character table that maps a six-bit value to its base64 digit.
 */
package unnamed;

public final class Base64Table {
	// The standard base64 digits, value 0 to 63.
	static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
}
