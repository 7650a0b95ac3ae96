package unnamed;

public class StateReset {
	static int keyIndex;
	static ResourceRequest sceneState;

	/**
	 * Clears the three WidgetDefinition caches; the argument is ignored.
	 */
	public static void resetCaches(int unused) {
		WidgetDefinition.cache.clear();
		WidgetDefinition.spriteCache.clear();
		WidgetDefinition.messageCache.clear();
	}
}
