/*
 * Holds the result of one URL download: the fetcher sets data and state when it finishes, while
 * the game thread polls isReady and then reads the bytes. Both fields are volatile, so a poll on
 * another thread sees the fetcher's writes.
 */
package unnamed;

import java.net.URL;

/**
 * One download of a ResourceFetcher: PENDING until the fetcher is done, then READY with its
 * data or INVALID.
 */
public class CacheResource {

	static final int PENDING = 0;
	static final int READY = 1;
	static final int INVALID = 2;
	final URL source;
	volatile int state = PENDING;
	volatile byte[] data;

	CacheResource(URL source) {
		this.source = source;
	}

	boolean isReady(byte dummy) {
		// READY and INVALID both count as finished; CacheOwner.update treats null bytes as a
		// failed download.
		return this.state != PENDING;
	}

	// The downloaded bytes, or null when the download failed.
	byte[] readBytes(byte dummy) {
		return this.data;
	}

	String getName(int dummy) {
		return this.source.toString();
	}
}
