/*
 * Holds one shared SecureRandom in a static field, null until assigned.
 */
package unnamed;

import java.security.SecureRandom;

public class SecureRandomHolder {
	// Seeds the login keys; taken from SecureRandomLoader once it is ready
	static SecureRandom secureRandom;
}
