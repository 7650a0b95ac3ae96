/*
 * Writes each char of a sequence as 1, 2 or 3 UTF-8 style bytes and returns the number of bytes
 * written.
 */
package unnamed;

public class GameDefs {
   static InputSampler sampler;
   static int encoderState = 0;

   public static int encodeUtf8(byte[] dst, int dstOffset, CharSequence src, int i) {
      int srcLen = src.length();
      int dstOff = dstOffset;

      // dst must have room for up to three bytes per char from dstOffset on.
      for(int index = 0; index < srcLen; ++index) {
         char ch = src.charAt(index);
         if (ch <= 127) {
            dst[dstOff++] = (byte)ch;
         } else if (ch <= 2047) {
            // Example: 'é' (233) gives 192|3 = 0xC3, then 128|41 = 0xA9.
            dst[dstOff++] = (byte)(192 | ch >> 6);
            dst[dstOff++] = (byte)(128 | ch & 63);
         } else {
            dst[dstOff++] = (byte)(224 | ch >> 12);
            dst[dstOff++] = (byte)(128 | ch >> 6 & 63);
            dst[dstOff++] = (byte)(128 | ch & 63);
         }
      }

      return dstOff - dstOffset;
   }
}
