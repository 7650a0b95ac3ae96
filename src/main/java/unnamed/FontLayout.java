/*
 * Three plain int fields with no methods; each starts at Java's default of zero.
 */
package unnamed;

/**
 * The text layout of a text input component (ObjectStore.layout): font size, line spacing and
 * letter spacing, which script ops set and read.
 */
public class FontLayout {
	int size;
	int lineSpacing;
	int letterSpacing;
}
