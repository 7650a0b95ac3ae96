/*
 * Checks IsaacCipher's output for an empty seed array, and that peekInt returns the word the next
 * nextInt call will take.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class IsaacCipherTest {

	@Test
	void zeroSeedGivesTheIsaacReferenceStream() {
		IsaacCipher cipher = new IsaacCipher(new int[0]);
		int[] words = new int[512];
		for (int i = 0; i < words.length; i++) {
			words[i] = cipher.nextInt(0);
		}
		// The second batch, read from its end backward, holds ISAAC's published zero-seed words.
		assertEquals(0xf650e4c8, words[511]);
		assertEquals(0xe448e96d, words[510]);
	}

	@Test
	void peekShowsTheNextWordWithoutTakingIt() {
		IsaacCipher cipher = new IsaacCipher(new int[] {1, 2, 3});
		// 300 calls pass one 256-word batch, so the check also spans a refill.
		for (int i = 0; i < 300; i++) {
			int peeked = cipher.peekInt(0);
			assertEquals(peeked, cipher.nextInt(0));
		}
	}
}
