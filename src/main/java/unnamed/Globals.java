/*
 * Holds one static key array, with no behaviour of its own.
 */
package unnamed;

public class Globals {
	// The XTEA keys of the last login, sent again instead of credentials when reconnecting
	static int[] sessionKeys;
}
