/*
 * Runs Bootstrap requests on a thread pool whose threads all carry the given name. send submits
 * request.execute and wraps the Future in a WebRequest for polling, and close stops the pool. Two
 * static helpers are separate from the pool: run copies a world-list entry's text, id and kind
 * into a WorldInfo and starts the switch, and pickX reads a scene click key.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs web requests on its own named worker threads; each call returns a WebRequest to poll.
 */
public class ActionRunner {
	final ExecutorService executor;
	// Set when the chat channel's cached friend and ignore states must be forgotten
	static boolean shutdownPending;

	ActionRunner(String name, int coreThreads, int maxThreads) {
		// The work queue is unbounded, so the pool never grows past coreThreads; extra requests
		// wait in the queue instead.
		this.executor = new ThreadPoolExecutor(coreThreads, maxThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), runnable -> new Thread(runnable, name));
	}

	WebRequest send(Bootstrap request, short unused) {
		return new WebRequest(this.executor.submit(() -> request.execute(0)));
	}

	// Switches to the world picked in the world list
	static void run(ActionTable world, int unused) {
		WorldInfo info = new WorldInfo();
		info.host = world.text;
		info.id = world.id;
		info.properties = world.kind;
		WorldSwitch.begin(info, 0);
	}

	// The tile x in the low 7 bits of the scene click key at the given index
	static int pickX(int index, byte unused) {
		// Example: a key of 453 masks to 453 - 384 = 69.
		return (int) (GameUtil.cacheBuffer[index] & 127L);
	}

	// Requests still running are abandoned.
	void close(int unused) {
		this.executor.shutdownNow();
	}
}
