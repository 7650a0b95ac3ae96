/*
 * Reads a partitioned vector-decoding setup from the shared VorbisDecoder bit reader and later
 * decodes into an output array with it; the constructor must run while
 * VorbisDecoder.sharedBitReader sits at this setup's data. decode classifies fixed-size partitions
 * between startOffset and endOffset with the book at tableIndex and, over eight passes, adds
 * vectors from per-class books into the output.
 */
package unnamed;

public class SoundPatch {

    SoundPatch() {
       BitReader reader = VorbisDecoder.sharedBitReader;
       this.mode = reader.readBits(16, 790256157);
       this.startOffset = reader.readBits(24, 790256157);
       this.endOffset = reader.readBits(24, 790256157);
       // Stored minus one, so the stride is at least 1; symbolCount is read the same way.
       this.frameStride = reader.readBits(24, 790256157) + 1;
       this.symbolCount = reader.readBits(6, 790256157) + 1;
       this.tableIndex = reader.readBits(8, 790256157);
       int[] cascade = new int[this.symbolCount];

       int i;
       for(i = 0; i < this.symbolCount; ++i) {
          int highBits = 0;
          int lowBits = reader.readBits(3, 790256157);
          boolean hasHighBits = reader.readBit(1935326024) != 0;
          if(hasHighBits) {
             highBits = reader.readBits(5, 790256157);
          }

          // Each class gets an 8-bit mask of passes: 3 bits always and 5 more only when the flag
          // bit is set, e.g. low 5 with high 2 gives 21, meaning passes 0, 2 and 4.
          cascade[i] = highBits << 3 | lowBits;
       }

       this.codebook = new int[this.symbolCount * 8];

       for(i = 0; i < this.symbolCount * 8; ++i) {
          // One book index per class and pass, -1 where the mask bit is clear.
          this.codebook[i] = ((cascade[i >> 3] & 1 << (i & 7)) != 0?reader.readBits(8, 790256157):-1);
       }

    }

    void decode(float[] output, int length, boolean skip, BitReader reader) {
       for(int i = 0; i < length; ++i) {
          output[i] = 0.0F;
       }

       // With skip set the output stays all zero and no bits are read.
       if(!skip) {
          int dimension = VorbisDecoder.modes[this.tableIndex].dimension;
          // Partitions cover endOffset - startOffset in steps of frameStride; a remainder is left
          // unwritten.
          int partitions = (this.endOffset - this.startOffset) / this.frameStride;
          int[] classes = new int[partitions];

          for(int pass = 0; pass < 8; ++pass) {
             int partition = 0;

             while(partition < partitions) {
                int value;
                int index;
                int base;
                if(pass == 0) {
                   // On the first pass one symbol classifies dimension partitions at once, read as
                   // digits in base symbolCount with the last partition taking the lowest digit,
                   // e.g. symbolCount 4, dimension 2 and value 9 give classes 2 then 1.
                   value = VorbisDecoder.modes[this.tableIndex].decodeSymbol(reader);

                   for(index = dimension - 1; index >= 0; --index) {
                      if(partition + index < partitions) {
                         classes[partition + index] = value % this.symbolCount;
                      }

                      value /= this.symbolCount;
                   }
                }

                for(value = 0; value < dimension; ++value) {
                   index = classes[partition];
                   // -1 means this class has no book for this pass.
                   int bookIndex = this.codebook[index * 8 + pass];
                   if(bookIndex >= 0) {
                      base = this.startOffset + partition * this.frameStride;
                      CodebookDecoder book = VorbisDecoder.modes[bookIndex];
                      int position;
                      int j;
                      float[] vector;
                      // Mode 0 interleaves: vector element k goes frameStride / dimension
                      // positions apart, e.g. stride 8 with dimension 2 writes element 1 of the
                      // first vector at base + 4.
                      if(this.mode == 0) {
                         position = this.frameStride / book.dimension;

                         for(j = 0; j < position; ++j) {
                            vector = book.decodeVector(reader);

                            for(int k = 0; k < book.dimension; ++k) {
                               output[base + j + k * position] += vector[k];
                            }
                         }
                      } else {
                         // Otherwise vectors fill the partition one after another.
                         position = 0;

                         while(position < this.frameStride) {
                            vector = book.decodeVector(reader);

                            for(j = 0; j < book.dimension; ++position) {
                               output[base + position] += vector[j];
                               ++j;
                            }
                         }
                      }
                   }

                   ++partition;
                   // A last group shorter than dimension stops at the partition count.
                   if(partition >= partitions) {
                      break;
                   }
                }
             }
          }

       }
    }

   int startOffset;
   int tableIndex;
   int frameStride;
   int mode;
   int endOffset;
   int symbolCount;
   int[] codebook;
}
