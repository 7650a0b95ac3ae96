/*
 * Counts how many groups of a ResourceRequest are flagged. A group is flagged when it has no block
 * data or isBlockReady reports true. isComplete returns true only when every group is flagged. Two
 * static helpers sit alongside: testWritable probes a file by opening it read-write, and
 * computeOffset maps a coordinate to one of eight bands.
 */
package unnamed;

import java.io.File;
import java.io.RandomAccessFile;

public class ArchiveChecker {

	static Connection tracker = null;
	int missingCount;
	final int expectedCount;
	final ResourceRequest store;

	ArchiveChecker(ResourceRequest responses, String dummy) {
		this.missingCount = 0;
		this.store = responses;
		this.expectedCount = responses.getGroupCount((byte) -26);
	}

	boolean isComplete(int dummy) {
		this.missingCount = 0;

		for (int fileIndex = 0; fileIndex < this.expectedCount; ++fileIndex) {
			// missingCount is reset at the start of each call, so it always reflects the latest
			// scan only.
			if (!this.store.hasBlockData(fileIndex, 1638519332) || this.store.isBlockReady(fileIndex, (byte) 82)) {
				++this.missingCount;
			}
		}

		// With zero groups this returns true at once.
		return this.missingCount >= this.expectedCount;
	}

	// rewrites the first byte in place to check that the file can be written
	static boolean testWritable(File file, boolean attemptDelete, byte dummy) {
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			int b = raf.read();
			raf.seek(0L);
			raf.write(b);
			raf.seek(0L);
			raf.close();
			if (attemptDelete) {
				file.delete();
			}

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Walks eight 30-wide bands separated by gaps of 5, or 20 after bands 1 and 3. For example,
	 * index 0 and coordinate 40 miss band 0 (up to 30), then fall in band 1 (35 to 65) and return
	 * 1. Beyond all bands the result is 0.
	 */
	static int computeOffset(int index, int coordinate, int dummy) {
		int delta = 0;

		while (delta < 8) {
			if (coordinate <= index + 30) {
				return delta;
			}

			index += 30;
			index += 1 != delta && delta != 3 ? 5 : 20;
			++delta;
		}

		return 0;
	}
}
