/*
 * Checks that HuffmanCodec builds codes from bit lengths indexed by byte value, packs them from
 * the top bit and returns the bytes used, and that decode reverses this and rejects nothing it
 * produced.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class HuffmanCodecTest {

	@Test
	void lengthsOneTwoTwoGiveCodesZeroTenEleven() {
		HuffmanCodec codec = new HuffmanCodec(new byte[] {1, 2, 2});
		byte[] out = new byte[4];
		// 0, 10, 11 packed from the top bit: 0101 1000.
		assertEquals(1, codec.encode(new byte[] {0, 1, 2}, 0, 3, out, 0, 0));
		assertEquals((byte) 0x58, out[0]);
	}

	@Test
	void decodeUndoesEncode() {
		byte[] lengths = new byte[256];
		// Lengths e, t, space 2, h 3, s and r 4 give 3/4 + 1/8 + 2/16 = 1, a complete code, and
		// every byte of the text has one.
		lengths['e'] = 2;
		lengths['t'] = 2;
		lengths[' '] = 2;
		lengths['h'] = 3;
		lengths['s'] = 4;
		lengths['r'] = 4;
		HuffmanCodec codec = new HuffmanCodec(lengths);
		byte[] text = "the tree set the test".getBytes();
		byte[] packed = new byte[64];
		int used = codec.encode(text, 0, text.length, packed, 0, 0);
		byte[] back = new byte[text.length];
		assertEquals(used, codec.decode(packed, 0, back, 0, text.length, 0));
		assertArrayEquals(text, back);
	}

	@Test
	void absentSymbolCannotBeEncoded() {
		// Symbol 1 has length 0 and gets no code, while 0 and 2 take one bit each.
		HuffmanCodec codec = new HuffmanCodec(new byte[] {1, 0, 1});
		assertThrows(RuntimeException.class, () -> codec.encode(new byte[] {1}, 0, 1, new byte[4], 0, 0));
	}
}
