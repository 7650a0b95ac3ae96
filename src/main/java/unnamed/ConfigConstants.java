/*
 * Holds one static login check box sprite that the login screen shares.
 */
package unnamed;

// Holds a login screen check box sprite (off, plain; see CheckboxIcons).
class ConfigConstants {

	static IndexedSprite rememberOffB;
}
