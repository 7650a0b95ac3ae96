/*
 * Holds one static login check box sprite that the login screen shares.
 */
package unnamed;

// Holds a login screen check box sprite (off, highlighted; see CheckboxIcons).
class Colors {

	static IndexedSprite rememberOffA;
}
