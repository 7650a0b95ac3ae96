/*
 * Empties the three WidgetDefinition caches; keyIndex and sceneState are left untouched.
 */
package unnamed;

public class StateReset {
	static int keyIndex;
	static ResourceRequest sceneState;

	public static void resetCaches(int unused) {
		WidgetDefinition.cacheA.clear();
		WidgetDefinition.cacheB.clear();
		WidgetDefinition.cacheC.clear();
	}
}
