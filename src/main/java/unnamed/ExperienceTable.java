/*
 * Fills a fixed level table once, when the class loads.
 */
package unnamed;

public class ExperienceTable {
	/**
	 * thresholds[i] is the experience needed for level i + 2: a quarter of the running sum of
	 * floor(level + 300 * 2^(level / 7)) over the levels before it.
	 */
	static final int[] thresholds = new int[99];

	static {
		int sum = 0;
		for (int i = 0; i < 99; i++) {
			int level = i + 1;
			// For level 1 the term is floor(1 + 300 * 2^(1/7)) = 332, so thresholds[0] = 332 / 4 =
			// 83.
			sum += (int) (level + 300.0 * Math.pow(2.0, level / 7.0));
			thresholds[i] = sum / 4;
		}
	}
}
