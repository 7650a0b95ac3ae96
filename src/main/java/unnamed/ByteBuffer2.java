/*
 * Holds buffer state fields and a decoder that turns Windows-1252 bytes into a String.
 */
package unnamed;

public class ByteBuffer2 {
    byte[] data;
    int writePos;
    int readPos;
    int bitOffset;
    int offset;
    int stringCount;
    byte[] tempData;
    int limit;
    int checksum;
    static String emptyString;

    ByteBuffer2() {
    }

    public static String decodeWindows1252(byte[] bytes, int start, int length, int unused) {
        char[] chars = new char[length];
        int count = 0;

        for(int i = 0; i < length; ++i) {
            int value = bytes[i + start] & 255;
            // Zero bytes are dropped, so bytes 65, 0, 66 give "AB" and the result can be shorter
            // than length.
            if (value != 0) {
                // Bytes 128 to 159 go through cp1252Table, with unmapped slots shown as '?'; all
                // other bytes map to the same char value.
                if (value >= 128 && value < 160) {
                    char mapped = HexFilter.cp1252Table[value - 128];
                    if (0 == mapped) {
                        mapped = '?';
                    }

                    value = mapped;
                }

                chars[count++] = (char)value;
            }
        }

        return new String(chars, 0, count);
    }
}
