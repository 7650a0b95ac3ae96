// Stand-in for the launcher interface that trades a refresh token for a new access token at the
// sign-in web service: the client passes the HTTP method, URL, header fields and body, and later
// reads a RefreshAccessTokenResponse from the Future.
package com.jagex.oldscape.pub;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.Future;

public interface RefreshAccessTokenRequester {
	Future<RefreshAccessTokenResponse> request(String method, URL url, Map<String, String> headers, String body);
}
