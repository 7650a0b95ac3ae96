/*
 * Reads one Vorbis codebook from VorbisDecoder.sharedBitReader in the constructor: the entry
 * count, a codeword length per entry and, optionally, a table of vector values. buildCodeTree
 * assigns codewords to entries in order and packs them into an int-array binary tree. decodeSymbol
 * walks that tree one bit at a time, and decodeVector maps the decoded entry to its precomputed
 * float vector. The constructor must run while the shared reader sits at the start of a codebook,
 * because every field is read from it in sequence.
 */
package unnamed;

public class CodebookDecoder {

	float[][] vectors;
	int count;
	int dimension;
	int[] codeTree;
	int[] codes;
	int[] codeLengths;

	// Largest candidate whose degree-th power does not exceed value.
	static int integerRoot(int value, int degree) {
		// The floating estimate may round either way, so the search starts one above it and steps
		// down. For value 8 and degree 3, a start of 3 gives 27, which is too big, and 2 gives 8,
		// so 2 is returned.
		int candidate = (int) Math.pow(value, 1.0 / degree) + 1;
		while (true) {
			int base = candidate;
			int exp = degree;
			int acc = 1;
			// Square-and-multiply: for degree 3 this sets acc to the candidate and base to its
			// square, then stops with exp at 1, so the product is the candidate cubed.
			for (; exp > 1; exp >>= 1) {
				if ((exp & 1) != 0) {
					acc *= base;
				}
				base *= base;
			}
			int product;
			if (exp == 1) {
				product = acc * base;
			} else {
				product = acc;
			}
			if (product <= value) {
				return candidate;
			}
			candidate--;
		}
	}

	CodebookDecoder() {
		BitReader reader = VorbisDecoder.sharedBitReader;
		// The 24-bit sync field is read and discarded without being checked.
		reader.readBits(24, 790256157);
		this.dimension = reader.readBits(16, 790256157);
		count = reader.readBits(24, 790256157);
		codeLengths = new int[count];
		// Ordered lengths come in runs of rising length, starting at a 5-bit value plus one. Each
		// run size is read with a width from SceneEntity.floorLog2 of the entries still left.
		if ((reader.readBit(-1959646555) != 0 ? 1 : 0) != 0) {
			int pos = 0;
			int length = reader.readBits(5, 790256157) + 1;
			while (pos < count) {
				int runCount = reader.readBits(SceneEntity.floorLog2(count - pos, 500344285), 790256157);
				for (int j = 0; j < runCount; j++) {
					codeLengths[pos++] = length;
				}
				length++;
			}
		} else {
			// When sparse, a clear flag bit marks the entry unused with length 0, and
			// buildCodeTree leaves it out of the tree.
			int sparse = reader.readBit(-1092460226) != 0 ? 1 : 0;
			for (int k = 0; k < count; k++) {
				if (sparse != 0 && reader.readBit(-1895873119) == 0) {
					codeLengths[k] = 0;
				} else {
					codeLengths[k] = reader.readBits(5, 790256157) + 1;
				}
			}
		}
		buildCodeTree();
		int lookupType = reader.readBits(4, 790256157);
		// Lookup type 0 leaves vectors null, so only decodeSymbol works on such a codebook.
		if (lookupType > 0) {
			float minimum = VorbisDecoder.unpackFloat(reader.readBits(32, 790256157));
			float delta = VorbisDecoder.unpackFloat(reader.readBits(32, 790256157));
			int valueBits = reader.readBits(4, 790256157) + 1;
			int sequenceFlag = reader.readBit(1293300273) != 0 ? 1 : 0;
			int valueCount;
			// Type 1 shares one list of integerRoot(count, dimension) values across all
			// dimensions: 81 entries of dimension 4 use 3 values. Type 2 stores every component.
			if (lookupType == 1) {
				valueCount = integerRoot(count, this.dimension);
			} else {
				valueCount = count * this.dimension;
			}
			codes = new int[valueCount];
			for (int j = 0; j < valueCount; j++) {
				codes[j] = reader.readBits(valueBits, 790256157);
			}
			vectors = new float[count][this.dimension];
			if (lookupType == 1) {
				for (int row = 0; row < count; row++) {
					float last = 0.0F;
					int divisor = 1;
					for (int d = 0; d < this.dimension; d++) {
						// The row is read as digits in base valueCount, one digit per dimension:
						// with 3 values, row 5 picks index 2 for dimension 0 and index 1 for
						// dimension 1.
						int idx = row / divisor % valueCount;
						float value = codes[idx] * delta + minimum + last;
						vectors[row][d] = value;
						// With the sequence flag set, each component adds the one before it,
						// giving a running sum.
						if (sequenceFlag != 0) {
							last = value;
						}
						divisor *= valueCount;
					}
				}
			} else {
				for (int row = 0; row < count; row++) {
					float last = 0.0F;
					int offset = row * this.dimension;
					for (int d = 0; d < this.dimension; d++) {
						float value = codes[offset] * delta + minimum + last;
						vectors[row][d] = value;
						if (sequenceFlag != 0) {
							last = value;
						}
						offset++;
					}
				}
			}
		}
	}

	// Assigns codewords from the code lengths and builds the binary decoding tree.
	void buildCodeTree() {
		int[] codeWords = new int[count];
		// nextWord[len] holds the next free codeword of that length, left-aligned in 32 bits; all
		// slots start at zero.
		int[] nextWord = new int[33];
		for (int i = 0; i < count; i++) {
			int len = codeLengths[i];
			if (len != 0) {
				// bit is the lowest bit of a len-bit codeword in left-aligned form.
				int bit = 1 << 32 - len;
				int prefix = nextWord[len];
				codeWords[i] = prefix;
				int next;
				// Taking a word that ends in 0 frees its sibling ending in 1. Shorter lengths
				// whose next word was this same prefix also move past it.
				if ((prefix & bit) == 0) {
					next = prefix | bit;
					for (int k = len - 1; k >= 1; k--) {
						int other = nextWord[k];
						if (other != prefix) {
							break;
						}
						int bitK = 1 << 32 - k;
						if ((other & bitK) != 0) {
							nextWord[k] = nextWord[k - 1];
							break;
						}
						nextWord[k] = other | bitK;
					}
				} else {
					// A word ending in 1 completes its parent, so the next free word comes from
					// the length one bit shorter.
					next = nextWord[len - 1];
				}
				nextWord[len] = next;
				// Longer lengths that would have extended the taken word now extend the new free
				// word instead.
				for (int k = len + 1; k <= 32; k++) {
					if (nextWord[k] == prefix) {
						nextWord[k] = next;
					}
				}
			}
		}
		// In the tree, a node's 0-child is the next slot and its 1-child is the index stored in
		// the slot. A leaf holds ~entry, which is negative even for entry 0.
		codeTree = new int[8];
		int nodeCount = 0;
		for (int n = 0; n < count; n++) {
			int length = codeLengths[n];
			if (length != 0) {
				int code = codeWords[n];
				int node = 0;
				for (int j = 0; j < length; j++) {
					int mask = Integer.MIN_VALUE >>> j;
					if ((code & mask) != 0) {
						// A missing 1-child gets index nodeCount, which is raised only after each
						// leaf is placed.
						if (codeTree[node] == 0) {
							codeTree[node] = nodeCount;
						}
						node = codeTree[node];
					} else {
						node++;
					}
					if (node >= codeTree.length) {
						int[] grown = new int[codeTree.length * 2];
						for (int c = 0; c < codeTree.length; c++) {
							grown[c] = codeTree[c];
						}
						codeTree = grown;
					}
					int nextMask = mask >>> 1;
				}
				codeTree[node] = ~n;
				if (node >= nodeCount) {
					nodeCount = node + 1;
				}
			}
		}
	}

	int decodeSymbol(BitReader reader) {
		int node;
		// Reads one bit per step until it reaches a negative slot, then undoes the complement to
		// get the entry.
		for (node = 0; codeTree[node] >= 0; node = reader.readBit(-1043281505) != 0 ? codeTree[node] : node + 1)
			;
		return ~codeTree[node];
	}

	float[] decodeVector(BitReader reader) {
		// Returns the codebook's own row rather than a copy, and needs a lookup type above 0.
		return vectors[decodeSymbol(reader)];
	}
}
