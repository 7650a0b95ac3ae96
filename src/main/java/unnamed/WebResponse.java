/*
 * Fields are final and set once; getHeaders returns the very map the constructor was given.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * The status, header fields and body text of a finished web request.
 */
public class WebResponse {
	final int statusCode;
	final Map<String, List<String>> headers;
	final String body;

	WebResponse(int statusCode, Map<String, List<String>> headers, String body) {
		this.statusCode = statusCode;
		this.headers = headers;
		this.body = body;
	}

	int getStatusCode(int unused) {
		return this.statusCode;
	}

	Map<String, List<String>> getHeaders(byte unused) {
		return this.headers;
	}

	String getBody(int unused) {
		return this.body;
	}
}
