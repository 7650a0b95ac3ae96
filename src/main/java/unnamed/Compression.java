/*
 * Decodes bzip2 blocks from a byte array. bits pulls bits most significant first, and copyBlock
 * runs each block through Huffman decoding, move-to-front, run expansion, the inverse
 * Burrows-Wheeler transform and a final run-length step. It stops when outLength bytes are written
 * or the block magic no longer appears.
 */
package unnamed;

/**
 * bzip2 decoding of the cache's compressed groups. The stream is stored without its "BZh1"
 * header, so every block holds at most 100000 bytes.
 */
public class Compression {
	byte[] in;
	int position;
	int bitBuffer;
	int bitCount;

	/**
	 * Unread bits sit in the low end of bitBuffer, and whole bytes are loaded as needed. With an
	 * empty buffer, bits(3) loads one byte, returns its top three bits and leaves five.
	 */
	int bits(int count) {
		while (this.bitCount < count) {
			this.bitBuffer = this.bitBuffer << 8 | this.in[this.position++] & 255;
			this.bitCount += 8;
		}
		this.bitCount -= count;
		return this.bitBuffer >>> this.bitCount & (1 << count) - 1;
	}

	// Decodes the stream that starts at offset of source into the first outLength bytes of out.
	static void copyBlock(byte[] out, int outLength, byte[] source, int length, int offset) {
		Compression stream = new Compression();
		stream.in = source;
		stream.position = offset;
		// Each entry of tt keeps a byte in its low eight bits and, after the inverse transform,
		// the next index above them; 100000 is the block limit.
		int[] tt = new int[100000];
		int outPos = 0;
		// Each block: magic, CRC, randomised bit, BWT origin, used bytes, Huffman tables, symbols.
		while (outPos < outLength && stream.bits(24) == 0x314159) {
			// Skips the rest of the 48-bit magic, the 32-bit CRC and the randomised bit; origin is
			// the row of the original text.
			stream.bits(24);
			stream.bits(16);
			stream.bits(16);
			stream.bits(1);
			int origin = stream.bits(24);
			int[] used = new int[256];
			int usedCount = 0;
			// The byte map has two levels: each set bit of ranges opens a 16-bit map of 16 byte
			// values, so used lists the bytes present in ascending order.
			int ranges = stream.bits(16);
			for (int range = 0; range < 16; ++range) {
				if ((ranges & 0x8000 >> range) != 0) {
					int bytes = stream.bits(16);
					for (int index = 0; index < 16; ++index) {
						if ((bytes & 0x8000 >> index) != 0) {
							used[usedCount++] = range * 16 + index;
						}
					}
				}
			}
			// RUNA, RUNB, the front positions 1 to usedCount - 1 and the end-of-block symbol make
			// usedCount + 2 symbols in all.
			int symbols = usedCount + 2;
			int groups = stream.bits(3);
			byte[] selectors = new byte[stream.bits(15)];
			byte[] order = {0, 1, 2, 3, 4, 5};
			for (int index = 0; index < selectors.length; ++index) {
				int rank = 0;
				// Each selector is a move-to-front rank written in unary. The bits 1, 1, 0 give
				// rank 2, which picks order[2] and moves it to the front.
				while (stream.bits(1) == 1) {
					++rank;
				}
				byte group = order[rank];
				System.arraycopy(order, 0, order, 1, rank);
				order[0] = group;
				selectors[index] = group;
			}
			// Canonical codes: code v of length n is symbol perm[v + base[n]] while v <= limit[n].
			int[][] limit = new int[groups][21];
			int[][] base = new int[groups][21];
			int[][] perm = new int[groups][symbols];
			int[] minLength = new int[groups];
			for (int group = 0; group < groups; ++group) {
				int[] lengths = new int[symbols];
				int[] counts = new int[21];
				int current = stream.bits(5);
				minLength[group] = 20;
				for (int symbol = 0; symbol < symbols; ++symbol) {
					// Each length is coded as a change from the previous one: 1 then 0 adds one, 1
					// then 1 takes one away, and a 0 ends the symbol.
					while (stream.bits(1) == 1) {
						current += stream.bits(1) == 0 ? 1 : -1;
					}
					lengths[symbol] = current;
					++counts[current];
					minLength[group] = Math.min(minLength[group], current);
				}
				int code = 0;
				int index = 0;
				for (int bitLength = minLength[group]; bitLength <= 20; ++bitLength) {
					for (int symbol = 0; symbol < symbols; ++symbol) {
						if (lengths[symbol] == bitLength) {
							perm[group][index++] = symbol;
						}
					}
					// base turns a code value into an index in perm, and limit is the largest code
					// of this length; the codes then double for the next length.
					base[group][bitLength] = index - counts[bitLength] - code;
					code += counts[bitLength];
					limit[group][bitLength] = code - 1;
					code <<= 1;
				}
			}
			// Symbols: runs of the front byte (RUNA 0, RUNB 1), move-to-front indexes, end of block.
			byte[] front = new byte[256];
			for (int index = 0; index < 256; ++index) {
				front[index] = (byte) index;
			}
			int[] counts = new int[257];
			int count = 0;
			int run = 0;
			int runWeight = 1;
			int group = 0;
			int left = 0;
			int selector = 0;
			while (true) {
				// The Huffman table changes every 50 symbols, following the next selector.
				if (left-- == 0) {
					group = selectors[selector++];
					left = 49;
				}
				int bitLength = minLength[group];
				int value = stream.bits(bitLength);
				// Decoding starts at the shortest length and adds a bit while the value is above
				// that length's limit.
				while (value > limit[group][bitLength]) {
					value = value << 1 | stream.bits(1);
					++bitLength;
				}
				int symbol = perm[group][value + base[group][bitLength]];
				if (symbol <= 1) {
					// Runs are bijective base two: RUNA adds 1 and RUNB adds 2 times the current
					// weight, so RUNA then RUNB makes 1 + 4 = 5 copies of the front byte.
					run += (symbol + 1) * runWeight;
					runWeight <<= 1;
					continue;
				}
				// A symbol that is not a run first writes out any run still pending.
				for (int b = used[front[0] & 255]; run > 0; --run) {
					++counts[b + 1];
					tt[count++] = b;
				}
				runWeight = 1;
				if (symbol == symbols - 1) {
					break;
				}
				// Symbol n names front position n - 1, since RUNA and RUNB come first; that byte
				// moves to the front and is written.
				byte moved = front[symbol - 1];
				System.arraycopy(front, 0, front, 1, symbol - 1);
				front[0] = moved;
				++counts[used[moved & 255] + 1];
				tt[count++] = used[moved & 255];
			}
			// Inverse BWT, then the runs of four equal bytes that a count byte follows.
			for (int index = 1; index < 257; ++index) {
				counts[index] += counts[index - 1];
			}
			// The prefix sums above turned counts into start offsets for each byte value, so this
			// loop stores each index in the sorted column as its predecessor's link.
			for (int index = 0; index < count; ++index) {
				tt[counts[tt[index] & 255]++] |= index << 8;
			}
			// Follows the links from the origin row, which rebuilds the bytes in their original
			// order.
			int next = tt[origin] >> 8;
			int last = -1;
			int same = 0;
			for (int index = 0; index < count; ++index) {
				int b = tt[next] & 255;
				next = tt[next] >> 8;
				// After four equal bytes the next value is a repeat count, not data: 5, 5, 5, 5, 2
				// gives six 5s.
				if (same == 4) {
					for (; b > 0; --b) {
						out[outPos++] = (byte) last;
					}
					same = 0;
					continue;
				}
				same = b == last ? same + 1 : 1;
				last = b;
				out[outPos++] = (byte) b;
			}
		}
	}
}
