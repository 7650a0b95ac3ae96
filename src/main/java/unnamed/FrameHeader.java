/*
 * Parses a header from VorbisDecoder's shared bit reader as soon as it is constructed, so the
 * reader must already sit at the header's first bit.
 */
package unnamed;

public class FrameHeader {

	int extraOffset;
	int frameCount;
	int[] frameEnds;
	int[] frameStarts;

	FrameHeader() {
		final BitReader reader = VorbisDecoder.sharedBitReader;

		reader.readBits(16, 790256157);
		// One flag bit chooses between a 4-bit count plus one (1 to 16 frames) and a single frame.
		this.frameCount = reader.readBit(-1917318714) != 0 ? reader.readBits(4, 790256157) + 1 : 1;
		if(reader.readBit(-1905349765) != 0) {
			reader.readBits(8, 790256157);
		}

		reader.readBits(2, 790256157);
		if(this.frameCount > 1) {
			this.extraOffset = reader.readBits(4, 790256157);
		}

		this.frameStarts = new int[this.frameCount];
		this.frameEnds = new int[this.frameCount];

		// Each frame takes 24 bits: a skipped byte, then a start byte and an end byte, each 0 to
		// 255.
		for(int i = 0; i < this.frameCount; i++) {
			reader.readBits(8, 790256157);
			this.frameStarts[i] = reader.readBits(8, 790256157);
			this.frameEnds[i] = reader.readBits(8, 790256157);
		}
	}

}
