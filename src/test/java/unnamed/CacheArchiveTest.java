/*
 * Builds archive data by hand with PacketBuffer2 and feeds it to ResourceRequest.receiveData as
 * the cache service would. The containers hold a compression type, the lengths and the payload,
 * and the indexes are format 6 with name hashes. Files are then read back through getFile and
 * fetchFile. The tests cover plain, bzip2 and gzip groups, groups split into chunks, and
 * XTEA-keyed groups. They also cover the CRC and revision checks on an index, and rejection of bad
 * formats and of split tables larger than the data.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;

class CacheArchiveTest {

	static final byte[] BZIP_TEXT = ascii("aaaaaaaaaabbbbbbbbbbbbcccc hello bzip2 hello bzip2");
	// BZIP_TEXT as bzip2 -1 packs it, without the "BZh1" header.
	static final byte[] BZIP_PACKED = {49, 65, 89, 38, 83, 89, 96, 69, -91, 98, 0, 0, 6, 89, -128, 65, 64, 64, 0, 16, 0, 58, 100, -64,
			16, 32, 0, 49, 76, 0, 0, -108, -125, 76, 70, 35, 113, -92, -37, -48, -87, -107, 70, -127, -46, 60, 104, -78, 75, 11, 32, -8,
			-69, -110, 41, -62, -124, -125, 2, 45, 43, 16};

	// A container: compression type, packed length, the unpacked length when packed, then the bytes.
	static byte[] container(int type, byte[] packed, int unpackedLength) {
		// 9 spare bytes hold the type byte and up to two 4-byte lengths.
		PacketBuffer2 out = new PacketBuffer2(new byte[packed.length + 9]);
		out.writeByte(type, (byte) 0);
		out.writeInt(packed.length, 0);
		// An uncompressed container (type 0) carries no unpacked length.
		if (type != 0) {
			out.writeInt(unpackedLength, 0);
		}
		out.writeBytes(packed, 0, packed.length, 0);
		// The result is trimmed to the bytes actually written.
		return java.util.Arrays.copyOf(out.buffer, out.position);
	}

	// Format 6 index with names: groups[i] holds fileIds[i]; names[i] is the group's name.
	static byte[] index(int[] groups, int[][] fileIds, String[] names) {
		PacketBuffer2 out = new PacketBuffer2(new byte[256]);
		out.writeByte(6, (byte) 0);
		// This is the revision that the checksum test expects (77).
		out.writeInt(77, 0);
		out.writeByte(1, (byte) 0);
		out.writeShort(groups.length, (short) 0);
		for (int i = 0; i < groups.length; i++) {
			// Group ids are written as deltas: {0, 3, 4} is written as 0, 3, 1.
			out.writeShort(groups[i] - (i == 0 ? 0 : groups[i - 1]), (short) 0);
		}
		for (String name : names) {
			// getGroupId later matches "BZIP" against the hash of "bzip", so the lookup ignores
			// case.
			out.writeInt(NodeTable.hashString(name, 0), 0);
		}
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < groups.length; i++) {
				out.writeInt(pass == 0 ? 1000 + i : i, 0); // crcs, then versions
			}
		}
		for (int[] ids : fileIds) {
			out.writeShort(ids.length, (short) 0);
		}
		for (int pass = 0; pass < 2; pass++) {
			for (int[] ids : fileIds) {
				for (int i = 0; i < ids.length; i++) {
					if (pass == 0) {
						// File ids are also deltas, so {0, 2} is written as 0, 2.
						out.writeShort(ids[i] - (i == 0 ? 0 : ids[i - 1]), (short) 0);
					} else {
						out.writeInt(ids[i], 0); // file name hashes
					}
				}
			}
		}
		// The index itself travels in an uncompressed container.
		return container(0, java.util.Arrays.copyOf(out.buffer, out.position), 0);
	}

	// As the cache service hands them over: the group bytes with two spare bytes for the version.
	static void receiveGroup(ResourceRequest archive, int group, byte[] data) {
		// The copy appends two zero bytes after the container.
		archive.receiveData(group, java.util.Arrays.copyOf(data, data.length + 2), false, true, 0);
	}

	static byte[] ascii(String text) { return text.getBytes(StandardCharsets.US_ASCII); }

	@Test
	void readsTheIndexAndUnpacksGroupsStoredPlainBzip2AndGzip() throws Exception {
		// Most archives keep raw groups and drop the decoded files once fetched.
		ResourceRequest archive = new ResourceRequest(null, null, 200, false, true, false, false);
		archive.receiveData(200, index(new int[] {0, 3, 4}, new int[][] {{0, 2}, {0}, {0}}, new String[] {"two", "bzip", "gzip"}), true, false, 0);
		assertTrue(archive.isComplete(0));
		// The count is the highest group id plus one (4 + 1), though only three groups exist.
		assertEquals(5, archive.getGroupCount((byte) 0));
		// Group 0 lists files {0, 2}, so the count is 2 + 1.
		assertEquals(3, archive.getFileCount(0, 0));
		assertEquals(3, archive.getGroupId("BZIP", 0));

		// Two files sent in two chunks ("ab"+"def", then "c"+"gh"): each chunk's sizes are deltas,
		// and the last byte counts the chunks.
		PacketBuffer2 split = new PacketBuffer2(new byte[32]);
		split.writeBytes(ascii("abdefcgh"), 0, 8, 0);
		// In the first chunk the sizes are 2 ("ab") and 2 + 1 = 3 ("def"); in the second they are
		// 1 ("c") and 1 + 1 = 2 ("gh").
		for (int delta : new int[] {2, 1, 1, 1}) split.writeInt(delta, 0);
		split.writeByte(2, (byte) 0);
		receiveGroup(archive, 0, container(0, java.util.Arrays.copyOf(split.buffer, split.position), 0));
		receiveGroup(archive, 3, container(1, BZIP_PACKED, BZIP_TEXT.length));
		byte[] text = ascii("gzip packed text, gzip packed text");
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		try (GZIPOutputStream stream = new GZIPOutputStream(gz)) {
			stream.write(text);
		}
		receiveGroup(archive, 4, container(2, gz.toByteArray(), text.length));

		// File 0 joins its pieces from both chunks, "ab" + "c", and file 2 joins "def" + "gh".
		assertArrayEquals(ascii("abc"), archive.getFile(0, 0, 0));
		assertArrayEquals(ascii("defgh"), archive.getFile(0, 2, 0));
		// File id 1 is not in the index, so there is nothing to return.
		assertNull(archive.getFile(0, 1, 0));
		assertArrayEquals(BZIP_TEXT, archive.getFile(3, 0, 0));
		// The decoded file was dropped, so this one is unpacked again from the raw group.
		assertArrayEquals(BZIP_TEXT, archive.getFile(3, 0, 0));
		assertArrayEquals(text, archive.getFile(4, 0, 0));
	}

	@Test
	void aKeyedGroupIsDecipheredFromItsFifthByteOnly() {
		ResourceRequest archive = new ResourceRequest(null, null, 201, false, false, false, false);
		archive.receiveData(201, index(new int[] {0}, new int[][] {{0}}, new String[] {"m0_0"}), true, false, 0);
		byte[] plain = ascii("sixteen bytes!!!");
		byte[] group = container(0, plain, 0);
		int[] keys = {1, -2, 3, 0x7654321};
		// Enciphering starts at byte 5, after the type byte and the 4-byte length, which stay
		// readable.
		new PacketBuffer2(group).encipherXteaRange(keys, 5, group.length, 0);
		receiveGroup(archive, 0, group);
		assertArrayEquals(plain, archive.fetchFile(0, 0, keys, 0));
	}

	@Test
	void anIndexReadFromTheDiskCacheMustMatchTheMasterIndexChecksumAndRevision() {
		FileStore indexStore = new FileStore(255, null, null, 500000);
		ResourceRequest archive = new ResourceRequest(null, indexStore, 203, false, true, false, false);
		byte[] index = index(new int[] {0}, new int[][] {{0}}, new String[] {"x"});
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(index);
		// As the master index gives them: the index's CRC and revision (77 in index()).
		archive.expectedCrc = (int) crc.getValue() + 1;
		archive.expectedExtra = 77;
		archive.receiveResponse(indexStore, 203, index, false, 0);
		assertFalse(archive.isComplete(0));
		archive.expectedCrc = (int) crc.getValue();
		// The right CRC with the wrong revision (78) is also refused.
		archive.expectedExtra = 78;
		archive.receiveResponse(indexStore, 203, index, false, 0);
		assertFalse(archive.isComplete(0));
		archive.expectedExtra = 77;
		// Only when both values match is the index accepted.
		archive.receiveResponse(indexStore, 203, index, false, 0);
		assertTrue(archive.isComplete(0));
	}

	@Test
	void rejectsUnknownIndexFormatsAndSplitTablesLargerThanTheData() {
		ResourceRequest archive = new ResourceRequest(null, null, 202, false, true, false, false);
		// Index format 4 is rejected, and the archive stays incomplete.
		assertThrows(RuntimeException.class, () -> archive.receiveData(202, container(0, new byte[] {4, 0, 0, 0}, 0), true, false, 0));
		assertFalse(archive.isComplete(0));

		archive.receiveData(202, index(new int[] {0}, new int[][] {{0, 1}}, new String[] {"x"}), true, false, 0);
		// Sizes 3 and 3 for a group holding only four bytes of data.
		byte[] bad = {'a', 'b', 'c', 'd', 0, 0, 0, 3, 0, 0, 0, 0, 1};
		receiveGroup(archive, 0, container(0, bad, 0));
		assertThrows(RuntimeException.class, () -> archive.getFile(0, 0, 0));
	}
}
