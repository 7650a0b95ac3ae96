/*
 * Declares the two calls a download back end gives: opening a URL as a resource, and shutting
 * down.
 */
package unnamed;

import java.net.URL;

/**
 * What widgets and the definition loader download through (FriendActions.widgetIndex, a
 * ResourceFetcher).
 */
interface Context {
	CacheResource openUrl(URL url, int dummy);

	void shutdown(int dummy);
}
