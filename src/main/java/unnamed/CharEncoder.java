/*
 * Encodes a character range as one byte per char, using MapObject's Windows-1252 mapping.
 */
package unnamed;

public class CharEncoder {
	// Height above the ground of the scripted camera's target (CAMERA_MOVE_TO)
	static int heightOffset;

	// Writes chars start to end of text as Windows-1252 bytes at out[offset]; returns the count
	static int encodeString(CharSequence text, int start, int end, byte[] out, int offset, int unused) {
		// out needs room for end - start bytes from offset; when end equals start nothing is
		// written and 0 is returned.
		for (int i = start; i < end; i++) {
			out[offset + i - start] = MapObject.toWindows1252Byte(text.charAt(i), (byte) 0);
		}
		return end - start;
	}
}
