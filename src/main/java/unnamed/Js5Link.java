/*
 * Holds one static Connection reference and nothing else; it has no methods.
 */
package unnamed;

public class Js5Link {
	// The cache service connection while its handshake is under way
	static Connection mainNode;
}
