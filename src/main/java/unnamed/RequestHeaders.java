/*
 * Keeps header fields in a map keyed by exact name; every setter goes through setHeader, and
 * getHeaders returns the live map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The header fields of a web request.
 */
public class RequestHeaders {
	final Map<String, String> headers = new HashMap<>();

	void setHeader(String name, String value, int unused) {
		// put replaces any earlier value, so the basic and bearer setters overwrite each other's
		// Authorization.
		this.headers.put(name, value);
	}

	// Basic authentication with credentials that are already encoded
	void setAuthorization(String credentials, int unused) {
		this.setHeader("Authorization", "Basic " + credentials, 0);
	}

	// Bearer authentication with an access token
	void putField(String token, byte unused) {
		this.setHeader("Authorization", "Bearer " + token, 0);
	}

	void setContentType(ContentType type, int unused) {
		this.setHeader("Content-Type", type.getMimeType(0), 0);
	}

	Map<String, String> getHeaders(int unused) {
		return this.headers;
	}
}
