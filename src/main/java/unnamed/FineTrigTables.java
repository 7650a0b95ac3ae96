/*
 * Precomputes integer sine and cosine tables once, at class load, so callers look up angles by
 * index instead of calling Math.
 */
package unnamed;

public class FineTrigTables {
	static final int[] sinTable = new int[16384];

	static final int[] cosTable = new int[16384];

	static String pendingName;

	static {
		// 16384 steps per full turn, scaled by 16384
		double step = 3.834951969714103E-4;

		for (int i = 0; i < 16384; i++) {
			// Index 4096 is a quarter turn, giving a sine of 16384 and a cosine of 0, since the
			// cast truncates toward zero.
			sinTable[i] = (int)(16384.0 * Math.sin((double)i * step));
			cosTable[i] = (int)(16384.0 * Math.cos((double)i * step));
		}
	}
}
