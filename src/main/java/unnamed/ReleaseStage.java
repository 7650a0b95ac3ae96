/*
 * Fixed set of named stages, each pairing a label with an index. The indexes don't follow
 * declaration order: BUILDLIVE is 3, while RC and WIP are 1 and 2.
 */
package unnamed;

public class ReleaseStage {

	final int stageIndex;
	public final String label;
	static final ReleaseStage LIVE = new ReleaseStage("LIVE", 0);
	static final ReleaseStage BUILD_LIVE;
	static final ReleaseStage RC;
	static final ReleaseStage WIP;
	static ComponentUtil configCache;

	static {
		BUILD_LIVE = new ReleaseStage("BUILDLIVE", 3);
		RC = new ReleaseStage("RC", 1);
		WIP = new ReleaseStage("WIP", 2);
	}

	ReleaseStage(String label, int stageIndex) {
		this.label = label;
		this.stageIndex = stageIndex;
	}

}
