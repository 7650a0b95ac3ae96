package unnamed;

/**
 * The player variables (varps): values is what the client uses, current the last values the
 * server sent.
 */
public class BitMasks {
	static final int[] values = new int[5000];
	static final int[] current = new int[5000];
}
