/*
 * Checks BufferedRandomAccess over a LimitedFile. Writes buffered past the file end extend its
 * length, and the gap before them reads as zeros. Flush puts the bytes on disk. Reading beyond the
 * end throws EOFException, and a LimitedFile refuses writes beyond its limit.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.EOFException;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BufferedRandomAccessTest {

	@TempDir
	Path dir;

	@Test
	void pendingWritesOverlayFileDataAndGapsReadAsZero() throws Exception {
		File path = dir.resolve("cache.dat").toFile();
		Files.write(path.toPath(), new byte[] {1, 2, 3, 4});
		// A limit of -1 is used for files that tests grow freely.
		BufferedRandomAccess access = new BufferedRandomAccess(new LimitedFile(path, "rw", -1L), 16, 16);
		access.seek(6L);
		access.write(new byte[] {7, 8, 9, 10}, 0, 4, 0);
		// The seek to 6 plus 4 written bytes gives length 10, although the disk holds only 4 bytes
		// yet.
		assertEquals(10L, access.length(0));
		byte[] read = new byte[10];
		access.seek(0L);
		access.read(read, 0);
		assertArrayEquals(new byte[] {1, 2, 3, 4, 0, 0, 7, 8, 9, 10}, read);
		access.flush((byte) 0);
		byte[] onDisk = Files.readAllBytes(path.toPath());
		assertEquals(10, onDisk.length);
		// Byte 8 is the third buffered byte (9), now on disk.
		assertEquals(9, onDisk[8]);
	}

	@Test
	void readingPastTheEndThrows() throws Exception {
		File path = dir.resolve("short.dat").toFile();
		Files.write(path.toPath(), new byte[] {1, 2});
		BufferedRandomAccess access = new BufferedRandomAccess(new LimitedFile(path, "rw", -1L), 8, 8);
		// Only 2 bytes exist, so a 4-byte read runs out.
		assertThrows(EOFException.class, () -> access.read(new byte[4], 0));
	}

	@Test
	void limitedFileRefusesWritesPastItsLimit() throws Exception {
		LimitedFile file = new LimitedFile(dir.resolve("limited.dat").toFile(), "rw", 4L);
		file.write(new byte[] {1, 2, 3}, 0, 3, (byte) 0);
		// 3 bytes already written plus 2 more would make 5, past the limit of 4.
		assertThrows(EOFException.class, () -> file.write(new byte[] {4, 5}, 0, 2, (byte) 0));
		file.close(0);
	}
}
