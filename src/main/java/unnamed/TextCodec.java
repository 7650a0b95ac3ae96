/*
 * A stateless static forwarder that passes both arguments on unchanged.
 */
package unnamed;

// The chat text filter under the name Level's public chat update calls (see MessageDecoder).
public class TextCodec {

	// Same as MessageDecoder.decode.
	static String decode(String text, short unused) {
		return MessageDecoder.decode(text, unused);
	}
}
