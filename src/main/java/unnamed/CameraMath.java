/*
 * Passes the byte and guard to LoginScreen's decoder unchanged and returns its char.
 */
package unnamed;

// The cp1252 byte decoder under the name StyleDefinition calls (see LoginScreen.toCp1252Char).
public class CameraMath {

	// Same as LoginScreen.toCp1252Char.
	public static char toCp1252Char(byte value, int guard) {
		return LoginScreen.toCp1252Char(value, guard);
	}
}
