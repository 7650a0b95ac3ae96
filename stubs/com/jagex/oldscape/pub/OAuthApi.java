// Stand-in for the launcher interface that the applet implements to take part in token
// sign-in. The maker's launcher is not available; only the members through which a host hands
// the client its tokens and requesters are here.
package com.jagex.oldscape.pub;

public interface OAuthApi {
	/** The access and refresh tokens of the account signed in on the host. */
	void setLoginTokens(String accessToken, String refreshToken);

	/** The session id and account id that the client asks for a session token with. */
	void setSessionCredentials(String sessionId, String accountId);

	/** The host's own requesters for the sign-in web service; without them the client asks it itself. */
	void setRequesters(OtlTokenRequester otlTokenRequester, RefreshAccessTokenRequester refreshTokenRequester);
}
