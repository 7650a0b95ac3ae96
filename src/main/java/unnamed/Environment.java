/*
 * Holds a single static login flag, with no behaviour.
 */
package unnamed;

public class Environment {
	// Set from login reply 61: true when the server sent the extra flag byte 1
	static boolean loginFlag;
}
