/*
 * The static block marks slots 0 to 22; slots 23 and 24 keep Java's default false. xpTable is the
 * same array object as ExperienceTable.thresholds, not a copy.
 */
package unnamed;

/**
 * Which of the 25 stat slots add to the total level: the 23 skills, not the two spare slots.
 */
public class SkillInfo {
	static final boolean[] countsTowardTotal = new boolean[25];
	// The experience table under the name Requirements reads it by.
	static final int[] xpTable = ExperienceTable.thresholds;

	static {
		for (int skill = 0; skill < 23; skill++) {
			countsTowardTotal[skill] = true;
		}
	}
}
