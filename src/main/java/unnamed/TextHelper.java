/*
 * A stateless forwarder that passes the text and dummy on unchanged.
 */
package unnamed;

// The name normaliser under the name the friend/ignore script ops call (see StringEncoder).
public class TextHelper {

	// Same as StringEncoder.encode.
	static String normalize(String text, byte dummy) {
		return StringEncoder.encode(text, dummy);
	}
}
