/*
 * A bit cursor over a byte array (data, position, bitOffset) that init resets and readBit advances
 * one bit at a time, with readBits building multi-bit values from it. The statics are separate: a
 * mode for script ops, a test for widget option bits, and an HSL to RGB conversion.
 */
package unnamed;

/**
 * Reads a byte array as a bit stream, least significant bit of each byte first (the order of the
 * Vorbis headers and packets).
 */
public class BitReader {
	byte[] data;
	int position;
	int bitOffset;
	static int menuHeight;
	// The mode that script opcode 3181 sets and 3182 reads back.
	static int mode;

	void init(byte[] data, int offset, int dummy) {
		this.data = data;
		this.position = offset;
		this.bitOffset = 0;
	}

	int readBit(int dummy) {
		// There is no bounds check, so reading past the end of data throws
		// ArrayIndexOutOfBoundsException.
		int bit = this.data[this.position] >> this.bitOffset & 1;
		// After bit 7, the cursor moves to bit 0 of the next byte.
		if (++this.bitOffset > 7) {
			this.bitOffset = 0;
			++this.position;
		}
		return bit;
	}

	// Up to 32 bits; the first bit read is the lowest of the result.
	int readBits(int count, int dummy) {
		int value = 0;
		for (int shift = 0; shift < count; ++shift) {
			// Bits read as 1, 0, 1 give 1 | 0 << 1 | 1 << 2 = 5.
			value |= this.readBit(dummy) << shift;
		}
		return value;
	}

	static int readMode(byte dummy) {
		return mode;
	}

	// Widget flags keep option 0 to 9 in bits 1 to 10 (bits 11 to 16 are the drag depth).
	static boolean isBitSet(int flags, int option, byte dummy) {
		// Option 0 tests bit 1, so flags 6 (binary 110) allows options 0 and 1 but not option 2.
		return (flags >> option + 1 & 1) != 0;
	}

	// Hue, saturation and lightness from 0 to 1 to a 24-bit RGB value.
	static int hslToRgb(double hue, double saturation, double lightness) {
		// a is half the chroma: saturation 1 and lightness 0.5 give a = 0.5.
		double a = saturation * Math.min(lightness, 1.0 - lightness);
		int rgb = 0;
		// n is 0, 8 and 4 for red, green and blue.
		for (int i = 0, n = 0; i < 3; ++i, n = (n + 8) % 12) {
			double k = (n + hue * 12.0) % 12.0;
			double c = lightness - a * Math.max(-1.0, Math.min(Math.min(k - 3.0, 9.0 - k), 1.0));
			// Each channel shifts in after the previous one, so red ends in bits 16 to 23, and
			// +0.5 rounds to nearest. Hue 0, saturation 1 and lightness 0.5 give red k 0, c 1, 255
			// and green and blue c 0, so 0xFF0000.
			rgb = rgb << 8 | (int)(c * 255.0 + 0.5);
		}
		return rgb;
	}

	// Same as isBitSet; LoginScreen asks under this name.
	static boolean isAllowed(int flags, int option, byte dummy) {
		return isBitSet(flags, option, dummy);
	}
}
