/*
 * A single shared AWT Font static with no behaviour of its own.
 */
package unnamed;

import java.awt.Font;

/**
 * The font of GameShell's loading bar, kept until clearProgressCache.
 */
public class entryColors {

	static Font progressFont;
}
