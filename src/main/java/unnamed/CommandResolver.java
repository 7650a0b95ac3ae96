/*
 * Sends an account id and an authenticator code to a web service and returns the number it replies
 * with.
 */
package unnamed;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the web service whether an authenticator code is right for the account the login screen
 * recovers (id). The answer is a result code; 5 stands for no answer.
 */
public class CommandResolver {

	static int resolve(long id, String code, int dummy) {
		try {
			// The code is URL-encoded as UTF-8, so spaces or symbols in it cannot break the query
			// string.
			URL url = new URL(ByteBuffer2.emptyString + "authenticator/check?id=" + id + "&code=" + URLEncoder.encode(code, "UTF-8"));
			try (InputStream in = url.openStream()) {
				// The whole reply is read, trimmed and parsed; a reply that is not a number
				// throws, and that also gives 5.
				return Integer.parseInt(new String(in.readAllBytes(), "UTF-8").trim());
			}
		} catch (Exception e) {
			return 5;
		}
	}
}
