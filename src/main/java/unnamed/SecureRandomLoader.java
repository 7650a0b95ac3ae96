/*
 * Starts building a SecureRandom on a one-thread executor at construction. isRandomReady polls it,
 * and takeRandom blocks until it is done, making a fresh generator instead if the task failed.
 */
package unnamed;

import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SecureRandomLoader {

	static int nextThreadId;

	ExecutorService executor;

	Future randomFuture;

	SecureRandomLoader() {
		executor = Executors.newSingleThreadExecutor();
		randomFuture = executor.submit(new ColorUtil());
	}

	void shutdownExecutor(int unused) {
		executor.shutdown();
		executor = null;
	}

	boolean isRandomReady(int unused) {
		return randomFuture.isDone();
	}

	SecureRandom takeRandom(short unused) {
		try {
			return (SecureRandom) randomFuture.get();
		} catch (Exception e) {
			SecureRandom random = new SecureRandom();
			// Drawing one value forces seeding now.
			random.nextInt();
			return random;
		}
	}
}
