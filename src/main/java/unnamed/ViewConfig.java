/*
 * Holds one static int; no methods or instance state.
 */
package unnamed;

public class ViewConfig {
	// Applet parameter 14, the affiliate id sent in the login block
	static int setting;
}
