/*
 * Adds three kinds of access to PacketBuffer2: bytes masked with an IsaacCipher word, a bit-level
 * reader, and a few extra byte encodings. Each ciphered byte written adds the next cipher word and
 * each ciphered byte read subtracts it. So the cipher must be set by initCipher or setCipher
 * first, and both ends must consume words in the same order. Bit reading runs startBitAccess, then
 * readBits, then endBitAccess, which moves position to the next whole byte.
 */
package unnamed;

public class PacketBuffer extends PacketBuffer2 {

   /**
    * Entry n has the low n bits set, for n from 0 to 32.
    */
   static final int[] BIT_MASKS = new int[]{0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535, 131071, 262143, 524287, 1048575, 2097151, 4194303, 8388607, 16777215, 33554431, 67108863, 134217727, 268435455, 536870911, 1073741823, Integer.MAX_VALUE, -1};
   int bitPosition;
   IsaacCipher cipher;


   public PacketBuffer(int size) {
      super(size);
   }

   public PacketBuffer(byte[] data) {
      super(data);
   }

   public void initCipher(int[] seed, int dummy) {
      this.cipher = new IsaacCipher(seed);
   }

   public void setCipher(IsaacCipher cipher, int dummy) {
      this.cipher = cipher;
   }

   public void writeCipheredByte(int value, int dummy) {
      this.buffer[++this.position - 1] = (byte)(value + this.cipher.nextInt(1260270923));
   }

   public int readCipheredByte(int dummy) {
      return this.buffer[++this.position - 1] - this.cipher.nextInt(1260270923) & 255;
   }

   public boolean isLargeValue(byte dummy) {
      // Reads the current byte and cipher word without advancing either one; a result of 128 or
      // more means readSmartValue will take two bytes.
      int peeked = this.buffer[this.position] - this.cipher.peekInt(1220606913) & 255;
      return peeked >= 128;
   }

   // One byte below 128, otherwise two bytes with the high bit of the first cleared.
   public int readSmartValue(byte dummy) {
      int first = this.buffer[++this.position - 1] - this.cipher.nextInt(1260270923) & 255;
      // Each byte consumes its own cipher word; a first byte of 129 gives (1 << 8) plus the second
      // byte.
      return first < 128?first:(first - 128 << 8) + (this.buffer[++this.position - 1] - this.cipher.nextInt(1260270923) & 255);
   }

   public void readBytes2(byte[] dest, int offset, int length, int dummy) {
      for(int index = 0; index < length; ++index) {
         dest[offset + index] = (byte)(this.buffer[++this.position - 1] - this.cipher.nextInt(1260270923));
      }

   }

   public void startBitAccess(int dummy) {
      this.bitPosition = this.position * 8;
   }

   public int readBits(int count, byte dummy) {
      int byteIndex = this.bitPosition >> 3;
      int bitsLeft = 8 - (this.bitPosition & 7);
      int value = 0;

      // Bits come most significant first. For example, bitPosition 5 with count 6 takes the low 3
      // bits of one byte shifted up 3, then the top 3 bits of the next byte, and leaves
      // bitPosition at 11.
      for(this.bitPosition += count; count > bitsLeft; bitsLeft = 8) {
         value += (this.buffer[byteIndex++] & BIT_MASKS[bitsLeft]) << count - bitsLeft;
         count -= bitsLeft;
      }

      if(bitsLeft == count) {
         value += this.buffer[byteIndex] & BIT_MASKS[bitsLeft];
      } else {
         value += this.buffer[byteIndex] >> bitsLeft - count & BIT_MASKS[count];
      }

      return value;
   }

   public void endBitAccess(int dummy) {
      // Rounds up, so bitPosition 11 gives position 2.
      this.position = (7 + this.bitPosition) / 8;
   }

   public int bitsRemaining(int length, int dummy) {
      // length is counted in bytes.
      return length * 8 - this.bitPosition;
   }

   // Little-endian signed short whose low byte is stored as 128 minus it.
   public int readShortSubLE(int dummy) {
      this.position += 2;
      int value = (128 - this.buffer[this.position - 2] & 255) + ((this.buffer[this.position - 1] & 255) << 8);
      // Sign-extends from 16 bits; a stored low byte 0 and high byte 1 read as 128 + 256 = 384.
      return value > 32767 ? value - 65536 : value;
   }

   // Big-endian unsigned short whose low byte is stored negated.
   public int readUnsignedShortNeg(byte dummy) {
      this.position += 2;
      // A second byte of 255 (-1 as a byte) reads as 1, so bytes 1 and 255 give 257.
      return ((this.buffer[this.position - 2] & 255) << 8) + (-this.buffer[this.position - 1] & 255);
   }

   // The one- or two-byte smart; the player update's hit entries compare it with 32767 and 32766.
   public int readSmartOrSentinel(int dummy) {
      return this.readSmartUnsigned(dummy);
   }

   public void writeShortLEAdd(int value, int dummy) {
      this.writeShortAddLE(value, (byte) 0);
   }

   public void writeByteSub(int value, int dummy) {
      this.writeByteSub128(value, (byte) 0);
   }

   // A value that fits one byte.
   public void writeSmallValue(int value, int dummy) {
      this.writeByte(value, (byte) 0);
   }

   // Four bytes, lowest first.
   public int readIntReversed(byte dummy) {
      this.position += 4;
      return (this.buffer[this.position - 4] & 255) + ((this.buffer[this.position - 3] & 255) << 8) + ((this.buffer[this.position - 2] & 255) << 16) + ((this.buffer[this.position - 1] & 255) << 24);
   }

   public int readUnsignedShortLE(int dummy) {
      return this.readShortLE(dummy);
   }
}
