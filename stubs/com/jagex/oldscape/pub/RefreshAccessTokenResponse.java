// Stand-in for the launcher's answer to a refresh token request.
package com.jagex.oldscape.pub;

public interface RefreshAccessTokenResponse {
	boolean isSuccess();

	String getAccessToken();

	String getRefreshToken();
}
