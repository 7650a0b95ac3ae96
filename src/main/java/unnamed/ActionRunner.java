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

	ActionRunner(String name, int coreThreads, int maxThreads) {
		this.executor = new ThreadPoolExecutor(coreThreads, maxThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), runnable -> new Thread(runnable, name));
	}

	WebRequest send(Bootstrap request, short unused) {
		return new WebRequest(this.executor.submit(() -> request.execute(0)));
	}

	// Requests still running are abandoned.
	void close(int unused) {
		this.executor.shutdownNow();
	}
}
