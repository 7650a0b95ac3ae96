/*
 * Adds two static helpers to Buffers: a world switch that forwards to TextureSet, and an HSL
 * lightness shader that leaves the higher bits alone.
 */
package unnamed;

/**
 * An item container (the fields and the cache are Buffers'), and the underlay shading.
 */
public class ShadeUtil extends Buffers {

	// Same as TextureSet.switchWorld; AccountRecord switches worlds under this name.
	static void switchWorld(int world, int dummy) {
		TextureSet.switchWorld(world, (byte) 0);
	}

	/**
	 * The underlay counterpart of Connection.adjustColour: lightness is scaled by light / 128 and
	 * clamped to 2..126, and -1 (no underlay) gives 12345678.
	 */
	static final int shadeHsl(int hsl, int light, byte dummy) {
		if (hsl == -1) {
			return 12345678;
		}

		// For example, lightness 100 with light 96 gives 96 * 100 / 128 = 75.
		light = light * (hsl & 127) / 128;
		if (light < 2) {
			light = 2;
		} else if (light > 126) {
			light = 126;
		}

		// 65408 keeps bits 7 to 15 and clears the low seven lightness bits, which take the new
		// value; bits above 15 are dropped.
		return (hsl & 65408) + light;
	}
}
