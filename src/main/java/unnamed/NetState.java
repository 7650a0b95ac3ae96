/*
 * Two statics shared by the cache-service connection code, with no logic.
 */
package unnamed;

public class NetState {
	// When readJs5Stream last ran
	static long lastTickTime;
	// The socket being opened for the cache service
	static AppletLauncher.Task current;
}
