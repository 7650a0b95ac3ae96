/*
 * An ISAAC-style generator of 32-bit words. The constructor copies the seed into results,
 * initialize mixes it into the 256-word memory, and generate refills results 256 words at a time.
 * nextInt hands out results from index 255 down to 0 and calls generate once the count reaches
 * zero, while peekInt returns the same word without consuming it. memory, results, accumulator,
 * counter and state carry over between batches, so two ciphers built from the same seed give the
 * same sequence.
 */
package unnamed;

public final class IsaacCipher {

   int[] memory = new int[256];
   int[] results = new int[256];
   int accumulator;
   int counter;
   int remaining;
   int state;


   public IsaacCipher(int[] seed) {
      // A seed longer than 256 words throws; a shorter one leaves the remaining words zero.
      for(int index = 0; index < seed.length; ++index) {
         this.results[index] = seed[index];
      }

      this.initialize((byte)-28);
   }

   public final int nextInt(int dummy) {
      if(0 == this.remaining) {
         this.generate((byte)0);
         this.remaining = 256;
      }

      // The pre-decrement reads the last unread word, so the first call after a refill returns
      // results[255].
      return this.results[--this.remaining];
   }

   public final int peekInt(int dummy) {
      if(this.remaining == 0) {
         this.generate((byte)0);
         this.remaining = 256;
      }

      return this.results[this.remaining - 1];
   }

   final void generate(byte dummy) {
      // counter rises by one per batch and is added to accumulator, so batches differ even when
      // starting from the same memory.
      this.accumulator += ++this.counter;

      for(int index = 0; index < 256; ++index) {
         int previous = this.memory[index];
         // The two low bits of index pick one of four shifts of state in turn: left 13, right 6,
         // left 2 and right 16.
         if((index & 2) == 0) {
            if((index & 1) == 0) {
               this.state ^= this.state << 13;
            } else {
               this.state ^= this.state >>> 6;
            }
         } else if(0 == (index & 1)) {
            this.state ^= this.state << 2;
         } else {
            this.state ^= this.state >>> 16;
         }

         // (128 + index) & 255 reads the word half the array away, wrapping around the end.
         this.state += this.memory[128 + index & 255];
         int result;
         // (previous & 1020) >> 2 takes bits 2 to 9 of previous as a memory index from 0 to 255;
         // previous 4660 gives 141. The next line does the same with bits 10 to 17 of the new
         // word.
         this.memory[index] = result = this.accumulator + (this.state + this.memory[(previous & 1020) >> 2]);
         this.results[index] = this.accumulator = previous + this.memory[(result >> 8 & 1020) >> 2];
      }

   }

   final void initialize(byte dummy) {
      int mix0 = -1640531527;
      int mix1 = -1640531527;
      int mix2 = -1640531527;
      int mix3 = -1640531527;
      int mix4 = -1640531527;
      int mix5 = -1640531527;
      int mix6 = -1640531527;
      int mix7 = -1640531527;

      // Four rounds scramble the eight equal starting words before any seed word is mixed in.
      for(int round = 0; round < 4; ++round) {
         int t0 = mix0 ^ mix1 << 11;
         int t1 = mix3 + t0;
         int t2 = mix1 + mix2 ^ mix2 >>> 2;
         int t3 = mix4 + t2;
         int t4 = mix2 + t1 ^ t1 << 8;
         int t5 = mix5 + t4;
         mix3 = t1 + t3 ^ t3 >>> 16;
         int t6 = mix6 + mix3;
         mix4 = t3 + t5 ^ t5 << 10;
         int t7 = mix7 + mix4;
         mix5 = t5 + t6 ^ t6 >>> 4;
         int t8 = t0 + mix5;
         mix6 = t6 + t7 ^ t7 << 8;
         mix1 = t2 + mix6;
         mix7 = t7 + t8 ^ t8 >>> 9;
         mix2 = t4 + mix7;
         mix0 = t8 + mix1;
      }

      // The first pass adds the seed words in results into the running mix eight at a time and
      // stores the outcome in memory.
      for(int index = 0; index < 256; index += 8) {
         int t0 = mix0 + this.results[index];
         int t1 = mix1 + this.results[index + 1];
         int t2 = mix2 + this.results[2 + index];
         int t3 = mix3 + this.results[index + 3];
         int t4 = mix4 + this.results[index + 4];
         int t5 = mix5 + this.results[5 + index];
         int t6 = mix6 + this.results[index + 6];
         int t7 = mix7 + this.results[index + 7];
         int t8 = t0 ^ t1 << 11;
         int t9 = t3 + t8;
         int t10 = t1 + t2 ^ t2 >>> 2;
         int t11 = t4 + t10;
         int t12 = t2 + t9 ^ t9 << 8;
         int t13 = t5 + t12;
         mix3 = t9 + t11 ^ t11 >>> 16;
         int t14 = t6 + mix3;
         mix4 = t11 + t13 ^ t13 << 10;
         int t15 = t7 + mix4;
         mix5 = t13 + t14 ^ t14 >>> 4;
         int t16 = t8 + mix5;
         mix6 = t14 + t15 ^ t15 << 8;
         mix1 = t10 + mix6;
         mix7 = t15 + t16 ^ t16 >>> 9;
         mix2 = t12 + mix7;
         mix0 = t16 + mix1;
         this.memory[index] = mix0;
         this.memory[1 + index] = mix1;
         this.memory[index + 2] = mix2;
         this.memory[index + 3] = mix3;
         this.memory[index + 4] = mix4;
         this.memory[index + 5] = mix5;
         this.memory[6 + index] = mix6;
         this.memory[7 + index] = mix7;
      }

      // The second pass mixes the memory from the first pass again, carrying the mix values
      // forward across all 32 groups.
      for(int index = 0; index < 256; index += 8) {
         int t0 = mix0 + this.memory[index];
         int t1 = mix1 + this.memory[index + 1];
         int t2 = mix2 + this.memory[2 + index];
         int t3 = mix3 + this.memory[3 + index];
         int t4 = mix4 + this.memory[index + 4];
         int t5 = mix5 + this.memory[index + 5];
         int t6 = mix6 + this.memory[index + 6];
         int t7 = mix7 + this.memory[7 + index];
         int t8 = t0 ^ t1 << 11;
         int t9 = t3 + t8;
         int t10 = t1 + t2 ^ t2 >>> 2;
         int t11 = t4 + t10;
         int t12 = t2 + t9 ^ t9 << 8;
         int t13 = t5 + t12;
         mix3 = t9 + t11 ^ t11 >>> 16;
         int t14 = t6 + mix3;
         mix4 = t11 + t13 ^ t13 << 10;
         int t15 = t7 + mix4;
         mix5 = t13 + t14 ^ t14 >>> 4;
         int t16 = t8 + mix5;
         mix6 = t14 + t15 ^ t15 << 8;
         mix1 = t10 + mix6;
         mix7 = t15 + t16 ^ t16 >>> 9;
         mix2 = t12 + mix7;
         mix0 = t16 + mix1;
         this.memory[index] = mix0;
         this.memory[index + 1] = mix1;
         this.memory[2 + index] = mix2;
         this.memory[3 + index] = mix3;
         this.memory[4 + index] = mix4;
         this.memory[5 + index] = mix5;
         this.memory[index + 6] = mix6;
         this.memory[7 + index] = mix7;
      }

      // Fills results once, so nextInt can start at index 255 without an immediate refill.
      this.generate((byte)0);
      this.remaining = 256;
   }
}
