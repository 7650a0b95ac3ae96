// Stand-in for the launcher interface that the applet implements to take part in token
// sign-in. The maker's launcher is not available, and the client calls none of its members.
package com.jagex.oldscape.pub;

public interface OAuthApi {
}
