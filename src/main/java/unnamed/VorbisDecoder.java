/*
 * Decodes compressed audio packets into signed 8-bit samples using an inverse MDCT and windowed
 * overlap-add. Codec setup (block sizes, twiddle tables, codebooks, floors, residues, mappings and
 * modes) is read once from file 0 of group 0 into static fields shared by every decoder, so
 * ensureInit must succeed before any instance decodes. Each instance parses its own header and
 * packet list. toSoundData feeds the packets in order to decodePacket, which keeps the previous
 * block's window to overlap with the next one, and the clamped result becomes a ByteRange.
 */
package unnamed;

public class VorbisDecoder extends LinkNode {

	// 21-bit mantissa, sign bit and a biased exponent in bits 21-30.
	static float unpackFloat(int encoded) {
		// Example: exponent field 789 with mantissa 3 gives 3 * 2^(789-788) = 6.0, and setting the
		// sign bit gives -6.0.
		int mantissa = encoded & 2097151;
		int sign = encoded & Integer.MIN_VALUE;
		int exponent = (encoded & 2145386496) >> 21;
		if (sign != 0) {
			mantissa = -mantissa;
		}
		return (float) ((double) mantissa * Math.pow(2.0D, (double) (exponent - 788)));
	}

	void parseHeader(byte[] data) {
		PacketBuffer2 in = new PacketBuffer2(data);
		channels = in.readInt(108445399);
		sampleCount = in.readInt(-1145649102);
		blockSizeStart = in.readInt(-147944751);
		sampleLength = in.readInt(-1111810226);
		// A negative length is stored bitwise inverted, so -5 becomes 4, and negated is set for
		// ByteRange.
		if (sampleLength < 0) {
			sampleLength ^= -1;
			negated = true;
		}
		int packetCount = in.readInt(-15872824);
		packets = new byte[packetCount][];
		for (int packet = 0; packet < packetCount; packet++) {
			int length = 0;
			int b;
			// Packet lengths use 255-continuation bytes: 255 then 10 give 265, while 255 then 0
			// give exactly 255.
			do {
				b = in.readUnsignedByte(-1835859586);
				length += b;
			} while (b >= 255);
			byte[] buf = new byte[length];
			in.readBytes(buf, 0, length, -1996158827);
			packets[packet] = buf;
		}
	}

	static void initTables(byte[] specParts) {
		BitReader bitsIn = sharedBitReader;
		bitsIn.init(specParts, 0, -1946730300);
		// Both block sizes are powers of two taken from 4-bit exponents; for example, a field of 8
		// gives 256. The tables below are built once per size.
		shortBlockSize = 1 << bitsIn.readBits(4, 790256157);
		longBlockSize = 1 << bitsIn.readBits(4, 790256157);
		for (int blockNumber = 0; blockNumber < 2; blockNumber++) {
			int n = blockNumber != 0 ? longBlockSize : shortBlockSize;
			int n2 = n >> 1;
			int n4 = n >> 2;
			int n8 = n >> 3;
			float[] twiddleA = new float[n2];
			int a;
			// twiddleA holds interleaved cos/-sin pairs for the butterfly stages, twiddleB feeds
			// the final rotation and twiddleC the half-block recombination in decodePacket.
			for (a = 0; a < n4; a++) {
				twiddleA[2 * a] = (float) Math.cos((double) (4 * a) * 3.141592653589793D / (double) n);
				twiddleA[2 * a + 1] = -((float) Math.sin((double) (4 * a) * 3.141592653589793D / (double) n));
			}
			float[] twiddleB = new float[n2];
			for (a = 0; a < n4; a++) {
				twiddleB[2 * a] = (float) Math.cos((double) (2 * a + 1) * 3.141592653589793D / (double) (2 * n));
				twiddleB[2 * a + 1] = (float) Math.sin((double) (2 * a + 1) * 3.141592653589793D / (double) (2 * n));
			}
			float[] twiddleC = new float[n4];
			for (a = 0; a < n8; a++) {
				twiddleC[2 * a] = (float) Math.cos((double) (4 * a + 2) * 3.141592653589793D / (double) n);
				twiddleC[2 * a + 1] = -((float) Math.sin((double) (4 * a + 2) * 3.141592653589793D / (double) n));
			}
			int[] twiddleD = new int[n8];
			int l = SceneEntity.floorLog2(n8 - 1, 814701987);
			// twiddleD reverses the low l bits of each index for the reordering step; with l = 3,
			// index 1 (001) maps to 4 (100).
			for (int x = 0; x < n8; x++) {
				int value = x;
				int reversedValue = x;
				int fullReversedValue = 0;
				for (int i = l; i > 0; i--) {
					fullReversedValue = fullReversedValue << 1 | reversedValue & 1;
					reversedValue >>>= 1;
				}
				twiddleD[value] = fullReversedValue;
			}
			if (blockNumber != 0) {
				longTwiddleA = twiddleA;
				longTwiddleB = twiddleB;
				longTwiddleC = twiddleC;
				longBitReverse = twiddleD;
			} else {
				shortTwiddleA = twiddleA;
				shortTwiddleB = twiddleB;
				shortTwiddleC = twiddleC;
				shortBitReverse = twiddleD;
			}
		}
		// Every count is stored minus one, so a zero field still creates one entry.
		int codeBooks = bitsIn.readBits(8, 790256157) + 1;
		modes = new CodebookDecoder[codeBooks];
		for (int i = 0; i < codeBooks; i++) {
			modes[i] = new CodebookDecoder();
		}
		int timeValues = bitsIn.readBits(6, 790256157) + 1;
		// These 16-bit values are read only to skip them.
		for (int i = 0; i < timeValues; i++) {
			bitsIn.readBits(16, 790256157);
		}
		int floorCount = bitsIn.readBits(6, 790256157) + 1;
		floors = new Floor[floorCount];
		for (int i6 = 0; i6 < floors.length; i6++) {
			floors[i6] = new Floor();
		}
		int residueCount = bitsIn.readBits(6, 790256157) + 1;
		residues = new SoundPatch[residueCount];
		for (int i7 = 0; i7 < residues.length; i7++) {
			residues[i7] = new SoundPatch();
		}
		int mappingCount = bitsIn.readBits(6, 790256157) + 1;
		mappings = new FrameHeader[mappingCount];
		for (int i8 = 0; i8 < mappings.length; i8++) {
			mappings[i8] = new FrameHeader();
		}
		int modeCount = bitsIn.readBits(6, 790256157) + 1;
		blockSizeFlags = new boolean[modeCount];
		modeMappingIds = new int[modeCount];
		// Each mode keeps its long-block flag and its mapping index; the two 16-bit fields between
		// them are skipped.
		for (int i = 0; i < modeCount; i++) {
			blockSizeFlags[i] = bitsIn.readBit(1071352627) != 0;
			bitsIn.readBits(16, 790256157);
			bitsIn.readBits(16, 790256157);
			modeMappingIds[i] = bitsIn.readBits(8, 790256157);
		}
	}

	float[] decodePacket(int packetAddress) {
		BitReader bitsIn = new BitReader();
		bitsIn.init(packets[packetAddress], 0, -2117226834);
		// A fresh long-sized buffer is made for each packet, and short blocks use only its first
		// blockSize entries.
		currentWindow = new float[longBlockSize];
		// The first bit is skipped. The mode number is then read with
		// SceneEntity.floorLog2(modeCount - 1) bits.
		bitsIn.readBit(-1551736607);
		int data = bitsIn.readBits(SceneEntity.floorLog2(modeMappingIds.length - 1, 1287745138), 790256157);
		boolean longBlock = blockSizeFlags[data];
		int blockSize = longBlock ? longBlockSize : shortBlockSize;
		boolean prevLong = false;
		boolean nextLong = false;
		if (longBlock) {
			prevLong = bitsIn.readBit(70062280) != 0;
			nextLong = bitsIn.readBit(-1720362744) != 0;
		}
		int halfBlock = blockSize >> 1;
		int leftStart;
		int leftEnd;
		int leftSpan;
		// A long block next to a short neighbour narrows that side's slope to the short size,
		// centred on the block quarter. With blockSize 2048 and shortBlockSize 256 this gives left
		// 448-576 and right 1472-1600, each span 128; otherwise the slope covers a full half.
		if (!longBlock || prevLong) {
			leftStart = 0;
			leftEnd = blockSize >> 1;
			leftSpan = blockSize >> 1;
		} else {
			leftStart = (blockSize >> 2) - (shortBlockSize >> 2);
			leftEnd = (blockSize >> 2) + (shortBlockSize >> 2);
			leftSpan = shortBlockSize >> 1;
		}
		int rightStart;
		int rightEnd;
		int rightSpan;
		if (longBlock && !nextLong) {
			rightStart = blockSize - (blockSize >> 2) - (shortBlockSize >> 2);
			rightEnd = blockSize - (blockSize >> 2) + (shortBlockSize >> 2);
			rightSpan = shortBlockSize >> 1;
		} else {
			rightStart = halfBlock;
			rightEnd = blockSize;
			rightSpan = blockSize >> 1;
		}
		FrameHeader mapping = mappings[modeMappingIds[data]];
		int extraOffset = mapping.extraOffset;
		int mappingDataOffset = mapping.frameStarts[extraOffset];
		Floor floor = floors[mappingDataOffset];
		MapUtil floorData = floor.decode(bitsIn);
		// When isLooping is false, the residues decode with the inverse flag, the upper half is
		// zeroed and the transform is skipped. This block then adds nothing to the output.
		boolean notLooping = !floorData.isLooping((byte) -99);
		for (int signalOutput = 0; signalOutput < mapping.frameCount; signalOutput++) {
			SoundPatch residue = residues[mapping.frameEnds[signalOutput]];
			residue.decode(currentWindow, blockSize >> 1, notLooping, bitsIn);
		}
		if (floorData.isLooping((byte) 42)) {
			int extra = mapping.extraOffset;
			int mappingDataHeader = mapping.frameStarts[extra];
			// resample runs over the first blockSize/2 values of currentWindow, the spectrum the
			// transform reads next.
			floorData.resample(currentWindow, blockSize >> 1, 275584497);
		}
		if (!floorData.isLooping((byte) -44)) {
			for (int sampleOffset = blockSize >> 1; sampleOffset < blockSize; sampleOffset++) {
				currentWindow[sampleOffset] = 0.0F;
			}
		} else {
			// Inverse MDCT of the decoded spectrum, followed by windowing.
			int outputSamples = blockSize >> 1;
			int outputSamplesOffset = blockSize >> 2;
			int n8 = blockSize >> 3;
			float[] outSamples = currentWindow;
			for (int offset = 0; offset < outputSamples; offset++) {
				// Halves the spectrum and mirrors it, negated, into the upper half, so the
				// butterflies below work in place on a full block.
				outSamples[offset] *= 0.5F;
			}
			for (int offset = outputSamples; offset < blockSize; offset++) {
				outSamples[offset] = -outSamples[blockSize - offset - 1];
			}
			float[] twiddleA = longBlock ? longTwiddleA : shortTwiddleA;
			float[] twiddleB = longBlock ? longTwiddleB : shortTwiddleB;
			float[] twiddleC = longBlock ? longTwiddleC : shortTwiddleC;
			int[] bitReverse = longBlock ? longBitReverse : shortBitReverse;
			for (int a = 0; a < outputSamplesOffset; a++) {
				float temp1 = outSamples[4 * a] - outSamples[blockSize - 4 * a - 1];
				float temp2 = outSamples[4 * a + 2] - outSamples[blockSize - 4 * a - 3];
				float temp3 = twiddleA[2 * a];
				float temp4 = twiddleA[2 * a + 1];
				outSamples[blockSize - 4 * a - 1] = temp1 * temp3 - temp2 * temp4;
				outSamples[blockSize - 4 * a - 3] = temp1 * temp4 + temp2 * temp3;
			}
			for (int a = 0; a < n8; a++) {
				float temp1 = outSamples[outputSamples + 3 + 4 * a];
				float temp2 = outSamples[outputSamples + 1 + 4 * a];
				float temp3 = outSamples[3 + 4 * a];
				float temp4 = outSamples[4 * a + 1];
				outSamples[outputSamples + 3 + 4 * a] = temp1 + temp3;
				outSamples[outputSamples + 1 + 4 * a] = temp2 + temp4;
				float twiddle1 = twiddleA[outputSamples - 4 - 4 * a];
				float twiddle2 = twiddleA[outputSamples - 3 - 4 * a];
				outSamples[3 + 4 * a] = (temp1 - temp3) * twiddle1 - (temp2 - temp4) * twiddle2;
				outSamples[4 * a + 1] = (temp2 - temp4) * twiddle1 + (temp1 - temp3) * twiddle2;
			}
			int log2n = SceneEntity.floorLog2(blockSize - 1, 687453830);
			// Each stage halves span, doubles the group count and widens the twiddleA stride to 8
			// << stage, so deeper stages reuse coarser angles.
			for (int stage = 0; stage < log2n - 3; stage++) {
				int span = blockSize >> stage + 2;
				int twiddleStep = 8 << stage;
				for (int group = 0; group < 2 << stage; group++) {
					int base1 = blockSize - 2 * span * group;
					int base2 = blockSize - span * (2 * group + 1);
					for (int k = 0; k < blockSize >> stage + 4; k++) {
						int k4 = 4 * k;
						float temp1 = outSamples[base1 - 1 - k4];
						float temp2 = outSamples[base1 - 3 - k4];
						float temp3 = outSamples[base2 - 1 - k4];
						float temp4 = outSamples[base2 - 3 - k4];
						outSamples[base1 - 1 - k4] = temp1 + temp3;
						outSamples[base1 - 3 - k4] = temp2 + temp4;
						float twiddle1 = twiddleA[k * twiddleStep];
						float twiddle2 = twiddleA[k * twiddleStep + 1];
						outSamples[base2 - 1 - k4] = (temp1 - temp3) * twiddle1 - (temp2 - temp4) * twiddle2;
						outSamples[base2 - 3 - k4] = (temp2 - temp4) * twiddle1 + (temp1 - temp3) * twiddle2;
					}
				}
			}
			// Applies the bit-reversal permutation to odd entries in groups of eight; the index <
			// x test swaps each pair only once.
			for (int index = 1; index < n8 - 1; index++) {
				int x = bitReverse[index];
				if (index < x) {
					int low = 8 * index;
					int high = 8 * x;
					float swap = outSamples[low + 1];
					outSamples[low + 1] = outSamples[high + 1];
					outSamples[high + 1] = swap;
					swap = outSamples[low + 3];
					outSamples[low + 3] = outSamples[high + 3];
					outSamples[high + 3] = swap;
					swap = outSamples[low + 5];
					outSamples[low + 5] = outSamples[high + 5];
					outSamples[high + 5] = swap;
					swap = outSamples[low + 7];
					outSamples[low + 7] = outSamples[high + 7];
					outSamples[high + 7] = swap;
				}
			}
			// Compacts the odd entries, then unpacks them into the upper half ahead of the
			// twiddleC and twiddleB rotations.
			for (int n2 = 0; n2 < outputSamples; n2++) {
				outSamples[n2] = outSamples[2 * n2 + 1];
			}
			for (int i = 0; i < n8; i++) {
				outSamples[blockSize - 1 - 2 * i] = outSamples[4 * i];
				outSamples[blockSize - 2 - 2 * i] = outSamples[4 * i + 1];
				outSamples[blockSize - outputSamplesOffset - 1 - 2 * i] = outSamples[4 * i + 2];
				outSamples[blockSize - outputSamplesOffset - 2 - 2 * i] = outSamples[4 * i + 3];
			}
			for (int i = 0; i < n8; i++) {
				float temp1 = twiddleC[2 * i];
				float temp2 = twiddleC[2 * i + 1];
				float temp3 = outSamples[outputSamples + 2 * i];
				float temp4 = outSamples[outputSamples + 2 * i + 1];
				float temp5 = outSamples[blockSize - 2 - 2 * i];
				float temp6 = outSamples[blockSize - 1 - 2 * i];
				float rotated = temp2 * (temp3 - temp5) + temp1 * (temp4 + temp6);
				outSamples[outputSamples + 2 * i] = (temp3 + temp5 + rotated) * 0.5F;
				outSamples[blockSize - 2 - 2 * i] = (temp3 + temp5 - rotated) * 0.5F;
				rotated = temp2 * (temp4 + temp6) - temp1 * (temp3 - temp5);
				outSamples[outputSamples + 2 * i + 1] = (temp4 - temp6 + rotated) * 0.5F;
				outSamples[blockSize - 1 - 2 * i] = (-temp4 + temp6 + rotated) * 0.5F;
			}
			for (int i = 0; i < outputSamplesOffset; i++) {
				outSamples[i] = outSamples[outputSamples + 2 * i] * twiddleB[2 * i]
						+ outSamples[outputSamples + 2 * i + 1] * twiddleB[2 * i + 1];
				outSamples[outputSamples - 1 - i] = outSamples[outputSamples + 2 * i] * twiddleB[2 * i + 1]
						- outSamples[outputSamples + 2 * i + 1] * twiddleB[2 * i];
			}
			// These four copies unfold the quarter-length results into the full block using the
			// sign symmetry of the inverse MDCT.
			for (int i = 0; i < outputSamplesOffset; i++) {
				outSamples[blockSize - outputSamplesOffset + i] = -outSamples[i];
			}
			for (int i = 0; i < outputSamplesOffset; i++) {
				outSamples[i] = outSamples[outputSamplesOffset + i];
			}
			for (int i = 0; i < outputSamplesOffset; i++) {
				outSamples[outputSamplesOffset + i] = -outSamples[outputSamplesOffset - i - 1];
			}
			for (int i = 0; i < outputSamplesOffset; i++) {
				outSamples[outputSamples + i] = outSamples[blockSize - i - 1];
			}
			// The Vorbis window sin(pi/2 * sin^2(x)) raises the left slope and lowers the right
			// one, so the overlapping halves of neighbouring blocks sum to the original power.
			for (int i = leftStart; i < leftEnd; i++) {
				float window = (float) Math
						.sin(((double) i - (double) leftStart + 0.5D) / (double) leftSpan * 0.5D * 3.141592653589793D);
				currentWindow[i] *= (float) Math.sin(1.5707963267948966D * (double) window * (double) window);
			}
			for (int j = rightStart; j < rightEnd; j++) {
				float window = (float) Math.sin(
						((double) j - (double) rightStart + 0.5D) / (double) rightSpan * 0.5D * 3.141592653589793D + 1.5707963267948966D);
				currentWindow[j] *= (float) Math.sin(1.5707963267948966D * (double) window * (double) window);
			}
		}
		float[] output = null;
		// The first packet after a reset only primes previousWindow and returns null. Output
		// length is (previous + current block size) / 4; for example, 256 then 2048 gives 576.
		if (prevBlockSize > 0) {
			output = new float[prevBlockSize + blockSize >> 2];
			if (!prevWindowShape) {
				// Adds the previous block's upper half from its middle up to windowEnd; a short
				// 256 block adds its indices 128-255 into output 0-127.
				for (int j = 0; j < windowEnd; j++) {
					int previousIndex = (prevBlockSize >> 1) + j;
					output[j] += previousWindow[previousIndex];
				}
			}
			if (floorData.isLooping((byte) 31)) {
				// The current first half lands at the end of output. In the 576 example, leftStart
				// 448 maps to output[0].
				for (int j = leftStart; j < blockSize >> 1; j++) {
					output[output.length - (blockSize >> 1) + j] += currentWindow[j];
				}
			}
		}
		// Swapping reuses the old array, though currentWindow is reallocated on the next packet
		// anyway.
		float[] swapWindow = previousWindow;
		previousWindow = currentWindow;
		currentWindow = swapWindow;
		prevBlockSize = blockSize;
		// windowEnd counts the upper-half samples the next packet overlaps, e.g. 128 for a short
		// block. prevWindowShape keeps !isLooping so the next packet skips an empty previous
		// block.
		windowEnd = rightEnd - (blockSize >> 1);
		prevWindowShape = !floorData.isLooping((byte) -77);
		return output;
	}

	static boolean ensureInit(CacheArchive archive) {
		if (!initialised) {
			// False means the setup file is not available yet; initialised stays unset, so a later
			// call retries.
			byte[] data = archive.getFile(0, 0, -2077560877);
			if (data == null) {
				return false;
			}
			initTables(data);
			initialised = true;
		}
		return true;
	}

	static VorbisDecoder load(CacheArchive archive, int group, int file) {
		if (!ensureInit(archive)) {
			// With setup missing, the requested file is still queried through isFileReady, and its
			// result is ignored before null is returned.
			archive.isFileReady(group, file, -862655309);
			return null;
		}
		byte[] data = archive.getFile(group, file, -2106838036);
		if (data == null) {
			return null;
		} else {
			return new VorbisDecoder(data);
		}
	}

	VorbisDecoder(byte[] data) {
		parseHeader(data);
	}

	ByteRange toSoundData(int[] budget) {
		// Decoding is resumable. An exhausted budget returns null but keeps outputBuffer,
		// packetIndex, outputPos and previousWindow, so the next call continues from the same
		// packet.
		if (null != budget && budget[0] <= 0) {
			return null;
		} else {
			if (outputBuffer == null) {
				// A null outputBuffer marks a fresh run, so all stream state restarts here.
				prevBlockSize = 0;
				previousWindow = new float[longBlockSize];
				outputBuffer = new byte[sampleCount];
				outputPos = 0;
				packetIndex = 0;
			}
			while (packetIndex < packets.length) {
				// The budget is checked only before each packet, so budget[0] can end below zero.
				if (null != budget && budget[0] <= 0) {
					return null;
				}
				float[] soundData = decodePacket(packetIndex);
				if (null != soundData) {
					int pos = outputPos;
					int count = soundData.length;
					// Output stops at sampleCount, and any extra decoded samples are dropped.
					if (count > sampleCount - pos) {
						count = sampleCount - pos;
					}
					for (int sampleOffset = 0; sampleOffset < count; sampleOffset++) {
						// Scales each sample to 0..255. Out-of-range values clamp through ~sample
						// >> 31 to 0 or -1, then the -128 shift stores signed bytes. For example,
						// 1.5 -> 320 -> -1 -> 127, and -2.0 -> -128 -> 0 -> -128.
						int sample = (int) (soundData[sampleOffset] * 128.0F + 128.0F);
						if ((sample & -256) != 0) {
							sample = ~sample >> 31;
						}
						outputBuffer[pos++] = (byte) (sample - 128);
					}
					if (null != budget) {
						budget[0] -= pos - outputPos;
					}
					outputPos = pos;
				}
				packetIndex++;
			}
			// Clearing outputBuffer hands the array to the ByteRange and makes a later call decode
			// again from the start.
			previousWindow = null;
			byte[] result = outputBuffer;
			outputBuffer = null;
			return new ByteRange(channels, result, blockSizeStart, sampleLength, negated);
		}
	}

	boolean negated;
	boolean prevWindowShape;
	byte[] outputBuffer;
	byte[][] packets;
	float[] currentWindow;
	float[] previousWindow;
	/**
	 * This is 0 until the first packet decodes, and decodePacket returns null while it is 0.
	 */
	int prevBlockSize;
	int channels;
	int blockSizeStart;
	int sampleCount;
	int sampleLength;
	int windowEnd;
	int packetIndex;
	int outputPos;

	/**
	 * The codec tables below are static; initTables fills them once and every decoder instance
	 * shares them.
	 */
	static SoundPatch[] residues;

	static boolean initialised = false;

	static boolean[] blockSizeFlags;

	static FrameHeader[] mappings;

	static Floor[] floors;

	static BitReader sharedBitReader = new BitReader();

	static CodebookDecoder[] modes;

	static float[] longTwiddleA;

	static float[] longTwiddleB;

	static float[] shortTwiddleA;

	static float[] shortTwiddleB;

	static float[] shortTwiddleC;

	static float[] longTwiddleC;

	static int longBlockSize;

	static int shortBlockSize;

	static int[] modeMappingIds;

	static int[] shortBitReverse;

	static int[] longBitReverse;

}
