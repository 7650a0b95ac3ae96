/*
 * Holds one static sprite slot that the title loader fills once.
 */
package unnamed;

// Holds a login screen check box sprite (on, highlighted; see CheckboxIcons).
class RememberSprites {

	static IndexedSprite rememberOnA;
}
