/*
 * Keeps the one shared FlameRenderer in a static field; nothing else.
 */
package unnamed;

/**
 * The flames either side of the title screen.
 */
public class TitleAnimation {

	static FlameRenderer instance;
}
