/*
 * Holds one static flag for completed logins, with no behaviour.
 */
package unnamed;

public class FocusState {
	// Set when a login completes
	static boolean focused;
}
