/*
 * Wraps a Future of a WebResponse; the status checks never block.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * A web request in flight on an ActionRunner. Poll isDone before reading the result.
 */
public class WebRequest {
	final Future<WebResponse> future;

	WebRequest(Future<WebResponse> future) {
		this.future = future;
	}

	boolean isDone(byte unused) {
		return this.future.isDone();
	}

	boolean hasFailed(byte unused) {
		return this.getError((short) 0) != null;
	}

	// The failure of a finished request, or null if it succeeded or is still running
	String getError(short unused) {
		// Only a finished future is read, so get returns at once here; an ExecutionException
		// reports its cause, and any other exception, such as a cancellation, reports itself.
		if (!this.future.isDone()) {
			return null;
		}
		try {
			this.future.get();
			return null;
		} catch (ExecutionException e) {
			return String.valueOf(e.getCause());
		} catch (Exception e) {
			return e.toString();
		}
	}

	/**
	 * Blocks until the request finishes if called early, and every failure gives null.
	 */
	WebResponse getResponse(int unused) {
		try {
			return this.future.get();
		} catch (Exception e) {
			return null;
		}
	}
}
