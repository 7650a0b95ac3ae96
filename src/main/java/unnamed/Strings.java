/*
 * Holds one shared constant, the same text as Template's default name.
 */
package unnamed;

public class Strings {
	// The text that stands for "no value" in definitions and player options
	static final String nullWord = "null";
}
