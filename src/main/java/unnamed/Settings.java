/*
 * A single static flag, false until GameShell's first copy.
 */
package unnamed;

/**
 * The canvas focus as the main loop sees it: GameShell copies its volatile flag here once a cycle.
 */
public class Settings {

	static boolean initialized;
}
