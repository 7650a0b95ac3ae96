/*
 * Holds a shared map controller and forwards the loc definition archive setup to SortedIndexCache
 * with the same arguments.
 */
package unnamed;

public class ButtonPanel {
	// The world map; ArchiveLoader also hands it to SortedIndexCache.sharedSet.
	static MinimapController sharedSet;

	// Same as SortedIndexCache.setListeners: the loc definitions' archives.
	static void setListeners(Archive config, Archive models, boolean members, int dummy) {
		SortedIndexCache.setListeners(config, models, members, dummy);
	}
}
