package unnamed;

/**
 * The login screen check boxes: on and off, in the highlighted (A) and plain (B) styles.
 */
public class CheckboxIcons {

	static IndexedSprite rememberOnA;
	static IndexedSprite rememberOffA;
	static IndexedSprite rememberOnB;
	static IndexedSprite rememberOffB;
}
