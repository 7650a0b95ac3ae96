/*
 * Lazily creates one 24-byte random value on client and returns that same array on every call.
 */
package unnamed;

import java.security.SecureRandom;

public class CacheKey {
	/**
	 * The 24 random bytes that stand in for the client's stored id in the login block. They are
	 * made once and kept in client.authData, so every later login sends the same bytes.
	 */
	static byte[] load(int unused) {
		if (client.authData == null) {
			client.authData = new byte[24];
			// SecureRandom fills the bytes, so they cannot be predicted from other output of the
			// client's Random.
			new SecureRandom().nextBytes(client.authData);
		}
		return client.authData;
	}
}
