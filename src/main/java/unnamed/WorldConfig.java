/*
 * Maps a numeric stage index to one of four ReleaseStage constants by linear search.
 */
package unnamed;

public class WorldConfig {
	// The release stage with the given index (applet parameter 7), or null for an unknown one
	static ReleaseStage forId(int id, int unused) {
		// A new array is built on each call, and the first stage whose stageIndex matches wins.
		for (ReleaseStage stage : new ReleaseStage[] { ReleaseStage.LIVE, ReleaseStage.RC, ReleaseStage.WIP, ReleaseStage.BUILD_LIVE }) {
			if (stage.stageIndex == id) {
				return stage;
			}
		}
		return null;
	}
}
