/*
 * Decodes bytes as UTF-8. Malformed sequences become replacement characters rather than errors.
 */
package unnamed;

/**
 * Decodes the UTF-8 strings that PacketBuffer2.readLengthString reads.
 */
public class Handler {

	static String decodeString(byte[] bytes, int start, int length, byte dummy) {
		return new String(bytes, start, length, java.nio.charset.StandardCharsets.UTF_8);
	}
}
