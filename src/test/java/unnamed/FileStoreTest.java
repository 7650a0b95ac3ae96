/*
 * Writes groups into a FileStore that shares a data file and has an index file per archive, opened
 * as the client opens them, and reads them back. The tests check multi-sector groups and rewriting
 * in place. They also check persistence after flush and reopen, two stores sharing one data file,
 * the owner check on chains, and a group id above 65535.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileStoreTest {

	@TempDir
	Path dir;

	static byte[] bytes(int length, int seed) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			// The bytes follow from position and seed, so groups written with different seeds
			// differ.
			data[i] = (byte) (i * 31 + seed);
		}
		return data;
	}

	@Test
	void writesAGroupAcrossSectorsAndReadsItBackAndAMissingGroupIsNull() throws Exception {
		// As the client opens its disk cache: one data file, one index file per archive.
		BufferedRandomAccess data = Template.openCacheFile(dir.toFile(), "main_file_cache.dat2", 1048576000L);
		BufferedRandomAccess idx = Template.openCacheFile(dir.toFile(), "main_file_cache.idx7", 1048576L);
		FileStore store = new FileStore(7, data, idx, 1000000);
		// 1200 bytes span more than one sector.
		byte[] group = bytes(1200, 5);
		assertTrue(store.writeFile(3, group, group.length, 0));
		assertArrayEquals(group, store.readFile(3, 0));
		// Group 2 was never written and group 40 lies past every written entry, so both read as
		// null.
		assertNull(store.readFile(2, 0));
		assertNull(store.readFile(40, 0));

		// A new version overwrites the old chain in place: no sector is added.
		long length = data.length(0);
		byte[] update = bytes(700, 9);
		assertTrue(store.writeFile(3, update, update.length, 0));
		// 700 bytes fit in the chain already used by 1200, so the data file keeps its length.
		assertEquals(length, data.length(0));
		assertArrayEquals(update, store.readFile(3, 0));

		// What was written is on disk for the next session.
		data.flush((byte) 0);
		idx.flush((byte) 0);
		// The files are opened again through new objects, so the read below must come from disk.
		FileStore reopened = new FileStore(7, new BufferedRandomAccess(new LimitedFile(new File(dir.toFile(), "main_file_cache.dat2"), "rw", -1L), 5200, 0),
				new BufferedRandomAccess(new LimitedFile(new File(dir.toFile(), "main_file_cache.idx7"), "rw", -1L), 5200, 0), 1000000);
		assertArrayEquals(update, reopened.readFile(3, 0));
	}

	@Test
	void chainsAreCheckedAgainstTheirOwnerAndBigIdsUseTheLongHeader() throws Exception {
		BufferedRandomAccess data = Template.openCacheFile(dir.toFile(), "data", 1048576000L);
		FileStore first = new FileStore(1, data, Template.openCacheFile(dir.toFile(), "idx1", 1048576L), 1000000);
		FileStore second = new FileStore(2, data, Template.openCacheFile(dir.toFile(), "idx2", 1048576L), 1000000);
		byte[] big = bytes(1100, 1);
		// Id 70000 is above 65535.
		assertTrue(first.writeFile(70000, big, big.length, 0));
		assertArrayEquals(big, first.readFile(70000, 0));

		// Both stores share the data file: second's group 0 is appended after first's sectors,
		// and an index entry pointing into first's chain is refused.
		byte[] small = bytes(10, 2);
		assertTrue(second.writeFile(0, small, small.length, 0));
		assertArrayEquals(small, second.readFile(0, 0));
		assertArrayEquals(big, first.readFile(70000, 0));
		second.indexFile.seek(0L);
		// The entry gives size 0,0,10 (10 bytes) and sector 0,0,1, the first sector of first's
		// chain.
		second.indexFile.write(new byte[] {0, 0, 10, 0, 0, 1}, 0, 6, 0);
		// That sector belongs to another store's chain, so the read returns null rather than
		// first's data.
		assertNull(second.readFile(0, 0));
		// Rewriting the group then appends a fresh chain instead of overwriting first's sectors.
		assertTrue(second.writeFile(0, small, small.length, 0));
		assertArrayEquals(small, second.readFile(0, 0));
		assertArrayEquals(big, first.readFile(70000, 0));

		// A length of 1000001 is above the 1000000 maximum the store was built with.
		assertThrows(IllegalArgumentException.class, () -> first.writeFile(1, new byte[8], 1000001, 0));
	}
}
