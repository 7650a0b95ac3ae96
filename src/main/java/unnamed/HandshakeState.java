/*
 * A brute-force counter search over SHA-256. It returns only once a match is found, with no cap on
 * the number of attempts.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The login challenge of type 0: find the first counter for which the SHA-256 hash of the seed
 * text followed by the counter in decimal starts with the asked number of zero bits.
 */
public class HandshakeState {
	long solve(int zeroBits, String seed) throws NoSuchAlgorithmException {
		// One digest object is reused, since digest() resets it after each hash.
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		for (long counter = 0; ; counter++) {
			byte[] hash = sha.digest((seed + counter).getBytes(StandardCharsets.UTF_8));
			int bits = 0;
			// Bits are tested most significant first within each byte. Bit 9 is in byte 1 with
			// mask 128 >> 1 = 64.
			while (bits < zeroBits && (hash[bits >> 3] & 128 >> (bits & 7)) == 0) {
				bits++;
			}
			if (bits >= zeroBits) {
				return counter;
			}
		}
	}
}
