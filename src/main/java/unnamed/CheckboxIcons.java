/*
 * Holds one of the four check box sprites; it stays null until something assigns it.
 */
package unnamed;

/**
 * The login screen check boxes, on and off, in the highlighted (A) and plain (B) styles. Each
 * stands in the class the login screen reads it from: RememberSprites.rememberOnA,
 * Colors.rememberOffA, this one's rememberOnB and ConfigConstants.rememberOffB.
 */
public class CheckboxIcons {

	static IndexedSprite rememberOnB;
}
