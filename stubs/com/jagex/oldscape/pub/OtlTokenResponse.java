// Stand-in for the launcher's answer to a one-time login token request.
package com.jagex.oldscape.pub;

public interface OtlTokenResponse {
	boolean isSuccess();

	String getToken();
}
