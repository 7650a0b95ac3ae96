/*
 * Builds a prefix code from per-symbol bit lengths and uses it to pack byte strings into bits and
 * to unpack them again. The constructor gives each symbol that has a nonzero length a code. It
 * keeps the code left-aligned in a 32-bit int and at the same time threads it into a flat array
 * tree. encode looks up codes and lengths and writes them most significant bit first. decode walks
 * the tree in that same bit order, so both sides must be built from the same lengths array.
 */
package unnamed;

public class HuffmanCodec {
  /**
   * Bit length of each symbol's code, indexed by symbol; 0 means the symbol has no code. The array
   * passed to the constructor is stored as is.
   */
  byte[] lengths;
  /**
   * Code of each symbol, left-aligned: an n-bit code sits in the top n bits and every lower bit is
   * zero.
   */
  int[] codes;
  /**
   * Decoding tree in one array: from slot node, a 0 bit moves to node + 1 and a 1 bit moves to
   * slot tree[node]. A negative entry is a leaf holding ~symbol.
   */
  int[] tree;

  public HuffmanCodec(final byte[] codeLengthBytes) {
    final int len = codeLengthBytes.length;
    this.codes = new int[len];
    this.lengths = codeLengthBytes;
    // nextCodes[n] is the next unused left-aligned code of length n, for n from 1 to 32.
    final int[] nextCodes = new int[33];
    this.tree = new int[8];
    int nextFreeNode = 0;
    for (int symbol = 0; symbol < len; ++symbol) {
      final byte bitLength = codeLengthBytes[symbol];
      if (bitLength != 0) {
        // Lowest bit of an n-bit code in left-aligned form; for n = 3 this is 1 << 29.
        final int bit = 1 << 32 - bitLength;
        final int code = nextCodes[bitLength];
        this.codes[symbol] = code;
        int next;
        // When the code's lowest bit is clear, the next code of this length is its sibling with
        // that bit set. Shorter lengths whose next code equals this code are moved on, so a
        // shorter code never becomes a prefix of this one.
        if ((code & bit) == 0) {
          next = (code | bit);
          for (int shorter = bitLength - 1; shorter >= 1; --shorter) {
            final int shorterCode = nextCodes[shorter];
            if (shorterCode != code) {
              break;
            }
            final int shorterBit = 1 << 32 - shorter;
            if ((shorterCode & shorterBit) != 0x0) {
              nextCodes[shorter] = nextCodes[shorter - 1];
              break;
            }
            nextCodes[shorter] = (shorterCode | shorterBit);
          }
        } else {
          // The lowest bit is already set, so this subtree is used up, and the next code comes
          // from one length shorter.
          next = nextCodes[bitLength - 1];
        }
        nextCodes[bitLength] = next;
        // Any longer length whose next code starts with the code just used would extend it, so it
        // moves to the same next code.
        for (int longer = bitLength + 1; longer <= 32; ++longer) {
          if (nextCodes[longer] == code) {
            nextCodes[longer] = next;
          }
        }
        // insert the code into the decoding tree, most significant bit first
        int node = 0;
        for (int depth = 0; depth < bitLength; ++depth) {
          // Selects bit depth counted from the top, matching the left-aligned codes.
          final int mask = Integer.MIN_VALUE >>> depth;
          if (0 != (code & mask)) {
            // An empty slot gets the next free slot as its 1-branch child.
            if (this.tree[node] == 0) {
              this.tree[node] = nextFreeNode;
            }
            node = this.tree[node];
          } else {
            ++node;
          }
          // Doubles the array and copies the old entries whenever node runs past its end.
          if (node >= this.tree.length) {
            final int newSize = 2 * this.tree.length;
            final int[] grown = new int[newSize];
            for (int j = 0; j < this.tree.length; ++j) {
              grown[j] = this.tree[j];
            }
            this.tree = grown;
          }
          final int nextMask = mask >>> 1;
        }
        // Storing ~symbol makes symbol 0 into -1, so a leaf is always negative, unlike child
        // indices and empty slots.
        this.tree[node] = (~ symbol);
        if (node >= nextFreeNode) {
          nextFreeNode = node + 1;
        }
      }
    }
  }

  /**
   * Appends each input byte's code to out starting at byte outIdx and returns the number of bytes
   * touched. Each symbol indexes codes and lengths directly as a value from 0 to 255. A code of up
   * to 32 bits that starts mid-byte can span five bytes.
   */
  int encode(final byte[] in, int inIdx, final int inSize, final byte[] out, final int outIdx, final int unused) {
    int outByte = 0;
    // Bit cursor into out; writing always starts on a byte boundary, which is why outByte starts
    // at 0.
    int numBits = outIdx << 3;
    for (int end = inSize + inIdx; inIdx < end; ++inIdx) {
      final int symbol = 0xFF & in[inIdx];
      final int code = this.codes[symbol];
      final byte length = this.lengths[symbol];
      if (length == 0) {
        throw new RuntimeException("" + symbol);
      }
      int bytePos = numBits >> 3;
      int shift = numBits & 0x7;
      // keep the bits already written to a partly filled byte
      final int carry = outByte & -shift >> 31;
      // Index of the byte holding the code's last bit; shift 3 with length 10 covers bits 3 to 12,
      // so bytePos + 1.
      final int lastBytePos = bytePos + (shift + length - 1 >> 3);
      // Adding 24 makes code >>> shift drop the top bits into the low 8 - shift bits of the
      // current byte.
      shift += 24;
      out[bytePos] = (byte) (outByte = carry | code >>> shift);
      if (bytePos < lastBytePos) {
        ++bytePos;
        shift -= 8;
        out[bytePos] = (byte) (outByte = code >>> shift);
        if (bytePos < lastBytePos) {
          ++bytePos;
          shift -= 8;
          out[bytePos] = (byte) (outByte = code >>> shift);
          if (bytePos < lastBytePos) {
            ++bytePos;
            shift -= 8;
            out[bytePos] = (byte) (outByte = code >>> shift);
            if (bytePos < lastBytePos) {
              ++bytePos;
              shift -= 8;
              // Reached only when shift + length exceeds 32; shift is now negative, and the left
              // shift by its negation lifts the remaining low code bits to the top of the byte.
              out[bytePos] = (byte) (outByte = code << -shift);
            }
          }
        }
      }
      numBits += length;
    }
    // Rounds the final bit count up to whole bytes, then subtracts the starting byte.
    return (numBits + 7 >> 3) - outIdx;
  }

  /**
   * Decodes until outLength symbols are written and returns the input bytes read, counting the
   * partly used last byte. With outLength 0 it returns 0 without reading input.
   */
  int decode(final byte[] in, final int inStart, final byte[] out, int outIdx, final int outLength, final int unused) {
    if (outLength == 0) {
      return 0;
    }
    int node = 0;
    final int outEnd = outLength + outIdx;
    int inIdx = inStart;
    // walk the tree one bit at a time, most significant bit first; negative entries are leaves
    while (true) {
      final byte b = in[inIdx];
      // The byte is signed, so a negative value means its top bit is set.
      if (b < 0) {
        node = this.tree[node];
      } else {
        ++node;
      }
      int leaf;
      // On a leaf, the symbol is written and the walk restarts at the root; it stops at once when
      // out is full, even mid-byte.
      if ((leaf = this.tree[node]) < 0) {
        out[outIdx++] = (byte) (~leaf);
        if (outIdx >= outEnd) {
          break;
        }
        node = 0;
      }
      // The other seven bits repeat the same step from high to low; node carries over into the
      // next byte, so a code may span bytes.
      if (0 != (b & 0x40)) {
        node = this.tree[node];
      } else {
        ++node;
      }
      if ((leaf = this.tree[node]) < 0) {
        out[outIdx++] = (byte) (~leaf);
        if (outIdx >= outEnd) {
          break;
        }
        node = 0;
      }
      if ((b & 0x20) != 0) {
        node = this.tree[node];
      } else {
        ++node;
      }
      if ((leaf = this.tree[node]) < 0) {
        out[outIdx++] = (byte) (~leaf);
        if (outIdx >= outEnd) {
          break;
        }
        node = 0;
      }
      if (0 != (b & 0x10)) {
        node = this.tree[node];
      } else {
        ++node;
      }
      if ((leaf = this.tree[node]) < 0) {
        out[outIdx++] = (byte) (~leaf);
        if (outIdx >= outEnd) {
          break;
        }
        node = 0;
      }
      if (0 != (b & 0x8)) {
        node = this.tree[node];
      } else {
        ++node;
      }
      if ((leaf = this.tree[node]) < 0) {
        out[outIdx++] = (byte) (~leaf);
        if (outIdx >= outEnd) {
          break;
        }
        node = 0;
      }
      if ((b & 0x4) != 0) {
        node = this.tree[node];
      } else {
        ++node;
      }
      if ((leaf = this.tree[node]) < 0) {
        out[outIdx++] = (byte) (~leaf);
        if (outIdx >= outEnd) {
          break;
        }
        node = 0;
      }
      if ((b & 0x2) != 0) {
        node = this.tree[node];
      } else {
        ++node;
      }
      if ((leaf = this.tree[node]) < 0) {
        out[outIdx++] = (byte) (~leaf);
        if (outIdx >= outEnd) {
          break;
        }
        node = 0;
      }
      if ((b & 0x1) != 0) {
        node = this.tree[node];
      } else {
        ++node;
      }
      if ((leaf = this.tree[node]) < 0) {
        out[outIdx++] = (byte) (~leaf);
        if (outIdx >= outEnd) {
          break;
        }
        node = 0;
      }
      ++inIdx;
    }
    // inIdx still points at the byte where decoding stopped, hence the added 1.
    return 1 + inIdx - inStart;
  }
}
