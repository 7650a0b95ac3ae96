/*
 * Declares the byte-stream contract a network connection implements: availability checks,
 * single-byte and bulk reads, bulk writes and close. It also has a static helper that rescales the
 * lightness bits of a packed colour.
 */
package unnamed;

import java.io.IOException;

public abstract class Connection {

     Connection() {
    }

     // The number of bytes that can be read without waiting.
     public abstract int available(byte noise) throws IOException;
     public abstract int readByte(byte noise) throws IOException;
     public abstract int readUnsignedByte(byte noise) throws IOException;
     public abstract int readBytes(byte[] buffer, int offset, int length, byte noise) throws IOException;
     public abstract void writeBytes(byte[] buffer, int offset, int length, int noise) throws IOException;
     public abstract void close(short noise);
     public abstract boolean hasAvailable(int count, int noise) throws IOException;

     static void noop(int first, int second) {
    }

     /**
      * Apart from -2 and -1, the low 7 bits of colour scale lightness by n/128, clamped to 2..126,
      * and replace those bits. For example, colour 4660 (low bits 52) with lightness 100 gives 40,
      * so the result is 4608 + 40 = 4648.
      */
     static final int adjustColour(int colour, int lightness, int noise) {
        if (colour == -2) {
            return 12345678;
        } else if (colour == -1) {
            if (lightness < 2) {
                lightness = 2;
            } else if (lightness > 126) {
                lightness = 126;
            }

            return lightness;
        } else {
            lightness *= colour & 127;
            lightness /= 128;
            if (lightness < 2) {
                lightness = 2;
            } else if (lightness > 126) {
                lightness = 126;
            }

            return (colour & 65408) + lightness;
        }
    }
}
