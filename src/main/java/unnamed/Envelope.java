/*
 * Piecewise-linear envelope over breakpoints whose times run from 0 to 65535 as a fraction of a
 * duration. readHeader or readPoints load the points, reset rewinds, and each nextValue call
 * yields one sample's level, stepping in 15-bit fixed point.
 */
package unnamed;

public class Envelope {
    /**
     * Default ramp from level 0 at time 0 to 65535 at the end.
     */
    Envelope() {
       this.pointCount = 2;
       this.timeKeys = new int[2];
       this.levelKeys = new int[2];
       this.timeKeys[0] = 0;
       this.timeKeys[1] = 65535;
       this.levelKeys[0] = 0;
       this.levelKeys[1] = 65535;
    }

    final void readHeader(PacketBuffer2 buffer) {
       this.baseLevel = buffer.readUnsignedByte(-1571620849);
       this.scale = buffer.readInt(161136361);
       this.offset = buffer.readInt(-1123459606);
       this.readPoints(buffer);
    }

   final void readPoints(PacketBuffer2 buffer) {
      this.pointCount = buffer.readUnsignedByte(22809993);
      this.timeKeys = new int[this.pointCount];
      this.levelKeys = new int[this.pointCount];

      for(int i = 0; i < this.pointCount; ++i) {
         this.timeKeys[i] = buffer.readUnsignedShort(1029093602);
         this.levelKeys[i] = buffer.readUnsignedShort(1670062819);
      }

   }

    final void reset() {
      this.segmentLength = 0;
      this.segmentIndex = 0;
      this.step = 0;
      this.accumulator = 0;
      this.sampleCount = 0;
    }

    final int nextValue(int duration) {
      if(this.sampleCount >= this.segmentLength) {
         // At a segment boundary the level restarts exactly at the breakpoint, so rounding can't
         // drift; past the last point the index stays there and the output holds the last level.
         this.accumulator = this.levelKeys[this.segmentIndex++] << 15;
         if(this.segmentIndex >= this.pointCount) {
            this.segmentIndex = this.pointCount - 1;
         }

         // Breakpoint time scaled to samples, e.g. time 32768 with duration 1000 ends the segment
         // at sample 500; step spreads the level change over the samples left.
         this.segmentLength = (int)((double)((this.timeKeys[this.segmentIndex] / 65536.0) * (double)duration));
         if(this.segmentLength > this.sampleCount) {
            this.step = ((this.levelKeys[this.segmentIndex] << 15) - this.accumulator) / (this.segmentLength - this.sampleCount);
         }
      }

      this.accumulator += this.step;
      ++this.sampleCount;
      // Returns the level before this call's step, so a segment's first value equals its
      // breakpoint.
      return this.accumulator - this.step >> 15;
    }

   int segmentLength;
   int step;
   int accumulator;
   int segmentIndex;
   int sampleCount;
   int baseLevel;
   int scale;
   int pointCount;
   int offset;
   int[] timeKeys;
   int[] levelKeys;
}
