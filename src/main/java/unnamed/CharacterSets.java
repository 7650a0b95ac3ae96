/*
 * Two fixed character lists; primary holds the no-break space U+00A0 as well as the plain space.
 */
package unnamed;

// The characters besides letters and digits that a name may hold: spacing and joiners, then
// brackets and the hash for tags.
public final class CharacterSets {
	static final char[] primary = {' ', '\u00a0', '_', '-'};
	static final char[] secondary = {'[', ']', '#'};
}
