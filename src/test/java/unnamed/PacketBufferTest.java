/*
 * Round-trips values through PacketBuffer2 and PacketBuffer by having one buffer write them and a
 * second, made over the writer's byte array, read them back in the same order. Every read and
 * write moves position, so reads must mirror writes one for one. The tests cover plain big-endian
 * numbers, text, smarts and variable-length ints, the byte-order and offset variants, bit access,
 * opcodes masked by ISAAC, and XTEA, CRC-32 and RSA blocks. The trailing zero passed to every call
 * is the same in each.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class PacketBufferTest {

	@Test
	void valuesComeBackInTheOrderTheyWereWritten() {
		PacketBuffer2 out = new PacketBuffer2(64);
		out.writeByte(-3, (byte) 0);
		out.writeShort(0xfffe, (short) 0);
		out.writeMedium(0x123456, 0);
		out.writeInt(-123456789, 0);
		out.writeLong(0x0102030405060708L);
		out.writeCString("a€b", (byte) 0);
		out.writeSmart(300, (byte) 0);
		out.writeUtf8String("aé€", (byte) 0);
		PacketBuffer2 in = new PacketBuffer2(out.buffer);
		// -3 written as a byte reads back unsigned as 256 - 3 = 253.
		assertEquals(253, in.readUnsignedByte(0));
		// 0xfffe read as a signed short is -2.
		assertEquals(-2, in.readShort(0));
		assertEquals(0x123456, in.readMedium(0));
		assertEquals(-123456789, in.readInt(0));
		assertEquals(0x0102030405060708L, in.readLong(0));
		// Text goes out as Windows-1252, one byte a character.
		assertEquals("a€b", in.readCString(0));
		assertEquals(300, in.readSmart(0));
		// Or as UTF-8 behind its length.
		assertEquals("aé€", in.readLengthString(0));
		// Equal positions show the reader took exactly the bytes written, no more and no fewer.
		assertEquals(out.position, in.position);
	}

	@Test
	void eachAlteredFormIsUndoneByItsReader() {
		PacketBuffer2 out = new PacketBuffer2(64);
		out.writeByteAdd128(5, 0);
		out.writeByteNeg(7, 0);
		out.writeByteSub128(9, (byte) 0);
		out.writeShortAddBE(0x1234, 0);
		out.writeShortAddLE(0x4321, (byte) 0);
		out.writeShortLE(0xbeef, 0);
		out.writeIntME(0x11223344, (byte) 0);
		out.writeIntInverseME(0x55667788, 0);
		out.writeIntLE(0x0a0b0c0d, 0);
		// Written with PacketBuffer2 and read with PacketBuffer, so both classes share these byte
		// layouts.
		PacketBuffer in = new PacketBuffer(out.buffer);
		assertEquals(5, in.readByteAdd128((byte) 0));
		assertEquals(7, in.readByteNeg((byte) 0));
		assertEquals(9, in.readByteSub128(0));
		assertEquals(0x1234, in.readShortAddBE(0));
		assertEquals(0x4321, in.readShortAddLE(0));
		assertEquals(0xbeef, in.readShortLE(0));
		// The int forms do not pair by name: writeIntME is undone by readIntInverseME,
		// writeIntInverseME by readIntLE and writeIntLE by readIntME, so these three reads must
		// stay in this order.
		assertEquals(0x11223344, in.readIntInverseME(0));
		assertEquals(0x55667788, in.readIntLE(0));
		assertEquals(0x0a0b0c0d, in.readIntME((byte) 0));
	}

	@Test
	void smartsVarIntsAndSizePrefixes() {
		PacketBuffer2 out = new PacketBuffer2(32);
		out.writeSmart(300, (byte) 0);
		// 300 is 0x12c; the two-byte form sets the top bit of a short, giving 0x812c.
		assertArrayEquals(new byte[] {(byte) 0x81, 0x2c}, java.util.Arrays.copyOf(out.buffer, 2));
		// The two-byte form tops out at 32767, so 32768 is refused.
		assertThrows(IllegalArgumentException.class, () -> out.writeSmart(32768, (byte) 0));
		// A length placeholder filled in once the payload is written.
		out.writeShort(0, (short) 0);
		int start = out.position;
		out.writeVarInt(300, 0);
		out.writeVarInt(-1, 0);
		// The length lands in the placeholder written before start: 300 takes 2 bytes as a varint
		// and -1 takes 5, giving 7.
		out.writeSizeShort(out.position - start, 0);
		// 256 does not fit a one-byte size.
		assertThrows(IllegalArgumentException.class, () -> out.writeSizeByte(256, 0));
		PacketBuffer2 in = new PacketBuffer2(out.buffer);
		// Position 2 skips the smart's two bytes to reach the placeholder.
		in.position = 2;
		assertEquals(7, in.readUnsignedShort(0));
		assertEquals(300, in.readVarIntLength((byte) 0));
		assertEquals(-1, in.readVarIntLength((byte) 0));
		// A single 0 reads as -1 in the shifted form; 32767 chains into the next term.
		assertEquals(-1, new PacketBuffer2(new byte[] {0}).readSmartMinusOne(0));
		// 0xffff in the two-byte form is 32767, and the next byte adds 5: 32772.
		assertEquals(32772, new PacketBuffer2(new byte[] {(byte) 0xff, (byte) 0xff, 5}).readBigSmart(0));
	}

	@Test
	void bitAccessReadsFromTheHighEndAcrossBytes() {
		// Byte 0 (9) is skipped by starting at position 1.
		PacketBuffer in = new PacketBuffer(new byte[] {9, (byte) 0b10110011, 0b01011100, 0x7f});
		in.position = 1;
		in.startBitAccess(0);
		// The top three bits of 10110011 are 101.
		assertEquals(0b101, in.readBits(3, (byte) 0));
		// The five bits left in byte 1 (10011) and the top two of byte 2 (01) make 1001101.
		assertEquals(0b1001101, in.readBits(7, (byte) 0));
		assertEquals(0b0, in.readBits(1, (byte) 0));
		// 32 bits in all, less the 8 of the skipped byte and the 11 read, leaves 13.
		assertEquals(32 - 11 - 8, in.bitsRemaining(4, 0));
		in.endBitAccess(0);
		// The part-read byte is skipped as a whole.
		assertEquals(3, in.position);
		assertEquals(0x7f, in.readUnsignedByte(0));
	}

	@Test
	void cipheredOpcodesAreReadWithTheSameIsaacStream() {
		int[] seed = {11, 22, 33, 44};
		PacketBuffer out = new PacketBuffer(8);
		// Writer and reader are seeded alike, so each ciphered byte is masked and unmasked with
		// the same ISAAC value in the same order.
		out.initCipher(seed, 0);
		out.writeCipheredByte(42, 0);
		// 131 is 128 + 3: the first byte of the large form, carrying 3 as its high part; 200
		// follows as the low byte.
		out.writeCipheredByte(128 + 3, 0);
		out.writeCipheredByte(200, 0);
		PacketBuffer in = new PacketBuffer(out.buffer);
		in.initCipher(seed, 0);
		assertEquals(42, in.readCipheredByte(0));
		// A masked first byte of 128 or more marks the two-byte form of a large opcode.
		assertTrue(in.isLargeValue((byte) 0));
		// (3 << 8) + 200 = 968.
		assertEquals((3 << 8) + 200, in.readSmartValue((byte) 0));
	}

	@Test
	void xteaCrcAndRsaBlocksReverse() {
		PacketBuffer2 buf = new PacketBuffer2(40);
		buf.writeShort(7, (short) 0);
		// A 2-byte short, the 8 letters with their terminator and one more byte put position at
		// 12.
		buf.writeCString("ABCDEFGH", (byte) 0);
		buf.writeByte(9, (byte) 0);
		byte[] plain = buf.buffer.clone();
		int[] keys = {0x00010203, 0x04050607, 0x08090a0b, 0x0c0d0e0f};
		// The range 2 to 12 is 10 bytes: one whole 8-byte block from 2 to 10, leaving bytes 10 and
		// 11 as they were.
		buf.encipherXteaRange(keys, 2, buf.position, 0);
		assertEquals(12, buf.position);
		// The published XTEA test vector for this key and text; the two bytes past the last
		// whole block stay as they were.
		buf.position = 2;
		assertEquals(0x497df3d072612cb5L, buf.readLong(0));
		assertEquals(plain[10], buf.buffer[10]);
		buf.decipherXteaRange(keys, 2, 12, 0);
		// Deciphering the same range restores every byte of the buffer.
		assertArrayEquals(plain, buf.buffer);

		buf.writeCrc32(0, 0);
		assertTrue(buf.verifyCrc32((byte) 0));
		buf.buffer[3] ^= 1;
		// Flipping one bit of byte 3 makes the check fail.
		assertFalse(buf.verifyCrc32((byte) 0));

		BigInteger p = BigInteger.valueOf(1000003), q = BigInteger.valueOf(1000033);
		BigInteger n = p.multiply(q), e = BigInteger.valueOf(65537);
		// d is the inverse of e modulo (p - 1)(q - 1), so modPow with d undoes modPow with e for
		// values below n = p × q.
		BigInteger d = e.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
		PacketBuffer2 rsa = new PacketBuffer2(40);
		rsa.writeMedium(0x10203, 0);
		// Seals the 3 bytes written so far; the result starts at 0 with an unsigned short giving
		// the sealed length, followed by the sealed bytes.
		rsa.writeRsa(e, n, 0);
		rsa.position = 0;
		byte[] sealed = new byte[rsa.readUnsignedShort(0)];
		rsa.readBytes(sealed, 0, sealed.length, 0);
		assertEquals(rsa.position, 2 + sealed.length);
		// new BigInteger reads the sealed bytes as a signed big-endian number.
		assertEquals(0x10203, new BigInteger(sealed).modPow(d, n).intValue());
	}
}
