/*
 * Parses a type 1 floor's setup once from VorbisDecoder.sharedBitReader, then decodes each
 * packet's levels with the codebooks in VorbisDecoder.modes. The constructor reads straight from
 * the shared reader, so it must run while that reader sits at this floor's setup. leftIndex,
 * rightIndex, predict and fillSegment are the helpers that turn point levels into a scaled
 * spectrum.
 */
package unnamed;

/**
 * One Vorbis floor (type 1) from the setup header: the x positions of its points and the books
 * that code their levels. decode reads one packet's levels; MapUtil turns them into the curve.
 */
public class Floor {

	// Largest level for each multiplier 1 to 4
	static final int[] maxLevels = {256, 128, 86, 64};
	// Amplitude for each curve value 0..255: about 1e-7 for 0 up to 1.0 for 255, 0.55 dB apart
	static final float[] amplitudes = new float[256];

	static {
		for (int i = 0; i < 256; i++) {
			// The exponent runs from 1 at i = 0 down to 0 at i = 255, so amplitudes[255] is
			// exactly 1. Each step multiplies the amplitude by the same factor.
			amplitudes[i] = (float) Math.pow(1.0649863E-7D, (255 - i) / 255.0D);
		}
	}

	/**
	 * One class number per partition, 0 to 15.
	 */
	int[] partitionClasses;
	int[] classDimensions;
	int[] classSubclasses;
	/**
	 * Read only for classes that have subclasses; decode uses it only when subBits is above 0.
	 */
	int[] classMasterBooks;
	int[][] subclassBooks;
	// The multiplier applied to levels, 1 to 4
	int bits;
	// x of every point: 0, the range end, then the listed ones in stream order
	int[] points;

	// Reads the setup from the shared bit reader.
	Floor() {
		BitReader reader = VorbisDecoder.sharedBitReader;
		// Only floor type 1 is used; the type number is read and skipped.
		reader.readBits(16, 790256157);
		int partitions = reader.readBits(5, 790256157);
		this.partitionClasses = new int[partitions];
		int classCount = 0;
		for (int i = 0; i < partitions; i++) {
			this.partitionClasses[i] = reader.readBits(4, 790256157);
			// The class count is one past the highest class used. Classes 0, 2, 1 give 3, and so
			// do classes 0 and 2 with class 1 skipped.
			classCount = Math.max(classCount, this.partitionClasses[i] + 1);
		}
		this.classDimensions = new int[classCount];
		this.classSubclasses = new int[classCount];
		this.classMasterBooks = new int[classCount];
		this.subclassBooks = new int[classCount][];
		for (int c = 0; c < classCount; c++) {
			// Stored minus one in the stream, so each class has 1 to 8 dimensions.
			this.classDimensions[c] = reader.readBits(3, 790256157) + 1;
			this.classSubclasses[c] = reader.readBits(2, 790256157);
			if (this.classSubclasses[c] != 0) {
				this.classMasterBooks[c] = reader.readBits(8, 790256157);
			}
			// subBits of 0 gives one subclass book, and 3 gives eight.
			this.subclassBooks[c] = new int[1 << this.classSubclasses[c]];
			for (int s = 0; s < this.subclassBooks[c].length; s++) {
				// -1 means the point's level is 0 and nothing is read for it.
				this.subclassBooks[c][s] = reader.readBits(8, 790256157) - 1;
			}
		}
		// readBits(2) gives 0..3, stored as 1..4 so that bits - 1 indexes maxLevels.
		this.bits = reader.readBits(2, 790256157) + 1;
		int rangeBits = reader.readBits(4, 790256157);
		// Two implicit points come before the listed ones. points[0] keeps Java's default 0.
		int count = 2;
		for (int i = 0; i < partitions; i++) {
			count += this.classDimensions[this.partitionClasses[i]];
		}
		this.points = new int[count];
		// With rangeBits 8 the range end is 256, and each listed x is read in 8 bits.
		this.points[1] = 1 << rangeBits;
		int next = 2;
		for (int i = 0; i < partitions; i++) {
			for (int d = 0; d < this.classDimensions[this.partitionClasses[i]]; d++) {
				this.points[next++] = reader.readBits(rangeBits, 790256157);
			}
		}
	}

	/**
	 * Reads one packet's point levels. A floor flagged unused in the packet gives data that is
	 * not looping, and its channel is left silent.
	 */
	MapUtil decode(BitReader reader) {
		if (reader.readBit(1935326024) == 0) {
			return new MapUtil(this, false, null, null, null);
		}
		int[] levels = new int[this.points.length];
		// The first two levels use a bit width taken from the largest level for this multiplier.
		int levelBits = SceneEntity.floorLog2(maxLevels[this.bits - 1] - 1, 500344285);
		levels[0] = reader.readBits(levelBits, 790256157);
		levels[1] = reader.readBits(levelBits, 790256157);
		int offset = 2;
		for (int i = 0; i < this.partitionClasses.length; i++) {
			int c = this.partitionClasses[i];
			int subBits = this.classSubclasses[c];
			int subMask = (1 << subBits) - 1;
			int choice = 0;
			if (subBits > 0) {
				// One master-book symbol packs the subclass choice for every dimension, subBits
				// bits each, lowest first.
				choice = VorbisDecoder.modes[this.classMasterBooks[c]].decodeSymbol(reader);
			}
			for (int d = 0; d < this.classDimensions[c]; d++) {
				// Mask, then shift. With subBits 2 and choice 6 (binary 110), dimension 0 uses
				// subclass 2 and dimension 1 uses subclass 1.
				int book = this.subclassBooks[c][choice & subMask];
				choice >>>= subBits;
				levels[offset++] = book >= 0 ? VorbisDecoder.modes[book].decodeSymbol(reader) : 0;
			}
		}
		// points is cloned, so the returned MapUtil can change its copy without touching this
		// setup. The flag array starts all false.
		return new MapUtil(this, true, this.points.clone(), levels, new boolean[this.points.length]);
	}

	// Position of the nearest point before p whose x is below x[p].
	int leftIndex(int[] x, int p) {
		// Starts at point 0, so a point with no smaller x before it gets index 0. The loop begins
		// at 1 because 0 is already the default.
		int best = 0;
		for (int n = 1; n < p; n++) {
			if (x[n] < x[p] && x[n] > x[best]) {
				best = n;
			}
		}
		return best;
	}

	// Position of the nearest point before p whose x is above x[p].
	int rightIndex(int[] x, int p) {
		// Starts at point 1, the range end, which is used when no earlier point lies between.
		int best = 1;
		for (int n = 0; n < p; n++) {
			if (x[n] > x[p] && x[n] < x[best]) {
				best = n;
			}
		}
		return best;
	}

	// Level at x on the line from (x0, y0) to (x1, y1), rounded toward y0.
	int predict(int x0, int y0, int x1, int y1, int x) {
		int dy = y1 - y0;
		// Integer division truncates the magnitude, so the result moves toward y0. From (0, 10) to
		// (4, 0) at x = 1 this gives 10 - 10 * 1 / 4 = 8.
		int offset = Math.abs(dy) * (x - x0) / (x1 - x0);
		return dy < 0 ? y0 - offset : y0 + offset;
	}

	// Scales samples x0 up to x1 (not past end) along the line between the two curve values.
	void fillSegment(int x0, int y0, int x1, int y1, float[] samples, int end) {
		// x1 is exclusive and left for the next segment, and nothing from end on is touched.
		// Predicted values must stay in 0..255 to index amplitudes.
		for (int x = x0; x < x1 && x < end; x++) {
			samples[x] *= amplitudes[this.predict(x0, y0, x1, y1, x)];
		}
	}
}
