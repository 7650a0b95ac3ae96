/*
 * A lookup table from a base-37 digit value, 0 to 36, to its character.
 */
package unnamed;

/**
 * The characters of base-37 name digits: 0 is '_', 1 to 26 are 'a' to 'z' and 27 to 36 are '0' to
 * '9', as ByteReader.encodeBase37 packs them.
 */
public class Base37 {
	static final char[] characters = "_abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
}
