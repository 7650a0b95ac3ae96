// Stand-in for the launcher interface that requests a one-time login token from the sign-in web
// service: the client passes the HTTP method, URL, header fields and body, and later reads an
// OtlTokenResponse from the Future.
package com.jagex.oldscape.pub;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.Future;

public interface OtlTokenRequester {
	Future<OtlTokenResponse> request(String method, URL url, Map<String, String> headers, String body);
}
