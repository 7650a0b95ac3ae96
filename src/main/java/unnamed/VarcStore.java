/*
 * Holds the one shared IntKeyedCache of client variables; no methods.
 */
package unnamed;

public class VarcStore {
	// The client variables the server has set; a missing one reads as its definition's default
	static IntKeyedCache instance;
}
