/*
 * A type with a single shared instance, DEFAULT, and no state of its own.
 */
package unnamed;

public class ScreenMode {
	static final ScreenMode DEFAULT = new ScreenMode();
}
