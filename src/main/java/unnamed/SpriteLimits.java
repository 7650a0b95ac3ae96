/*
 * When the class loads, it scans the default SizeDef presets for the largest width and height.
 */
package unnamed;

public class SpriteLimits {

	static int maxExtent;

	static {
		int x = 0;
		int y = 0;

		SizeDef[] sizes = GlobalState.getDefaults(1346140648);
		for (int i = 0; i < sizes.length; i++) {
			SizeDef sd = sizes[i];
			if (sd.width > x) {
				x = sd.width;
			}

			if (sd.height > y) {
				y = sd.height;
			}
		}
	}

}
