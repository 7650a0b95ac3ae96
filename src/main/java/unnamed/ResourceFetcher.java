/*
 * Pairs a bounded queue with one worker thread started in the constructor: openUrl adds requests
 * without blocking, and run takes them in order and hands each to the subclass's fetch, which can
 * use configureConnection and readResponse.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Downloads queued URLs one at a time on its own thread. openUrl returns at once with a
 * CacheResource that the caller polls.
 */
public abstract class ResourceFetcher implements Runnable, Context {

	final ArrayBlockingQueue<CacheResource> queue;
	final Thread thread;

	ResourceFetcher(int capacity) {
		this.queue = new ArrayBlockingQueue<CacheResource>(capacity);
		this.thread = new Thread(this);
		// Priority 1 is Thread.MIN_PRIORITY, and as a daemon the thread does not keep the JVM
		// running.
		this.thread.setPriority(1);
		this.thread.setDaemon(true);
		this.thread.start();
	}

	// Reads the resource into its data and sets its state; failures leave it INVALID.
	abstract void fetch(CacheResource resource, int dummy) throws IOException;

	// A full queue fails the request at once.
	public CacheResource openUrl(URL url, int dummy) {
		CacheResource resource = new CacheResource(url);
		if (!this.queue.offer(resource)) {
			resource.state = CacheResource.INVALID;
		}
		return resource;
	}

	// Stops the thread; requests still queued are never fetched.
	public void shutdown(int dummy) {
		// interrupt ends a waiting take, after which run returns; join then waits for the thread
		// to finish.
		this.thread.interrupt();
		try {
			this.thread.join();
		} catch (InterruptedException e) {
			;
		}
	}

	public void run() {
		while (true) {
			CacheResource resource;
			try {
				resource = this.queue.take();
			} catch (InterruptedException e) {
				return;
			}
			try {
				this.fetch(resource, 0);
			} catch (IOException e) {
				resource.state = CacheResource.INVALID;
			}
		}
	}

	void configureConnection(URLConnection connection, int dummy) {
		// Connecting and reading each give up after 5000 ms, with no cached copy and no kept-alive
		// connection.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		connection.setUseCaches(false);
		connection.setRequestProperty("Connection", "close");
	}

	void readResponse(URLConnection connection, CacheResource resource, int dummy) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) != -1;) {
				out.write(chunk, 0, n);
			}
		}
		resource.data = out.toByteArray();
		// READY is set only after the whole body is copied; an exception from the stream leaves
		// data and state unset here.
		resource.state = CacheResource.READY;
	}
}
