/*
 * Builds a SecureRandom as a Callable so the work can run on another thread. It also forwards a
 * colour lightness call to Connection and clears the npc, model and floor caches, so later lookups
 * load them again.
 */
package unnamed;

import java.security.SecureRandom;
import java.util.concurrent.Callable;

/**
 * Makes the client's SecureRandom off the main thread (SecureRandomLoader), since seeding it can
 * take a while. The statics drop the npc and floor definitions when the world resets.
 */
public class ColorUtil implements Callable {

	/**
	 * Returns the generator only after one draw, so the cost of seeding falls on the thread that
	 * runs call and not on whoever draws a number later.
	 */
	public Object call() {
		SecureRandom random = new SecureRandom();
		// The first value forces the seeding to happen here.
		random.nextInt();
		return random;
	}

	// Same as Connection.adjustColour; FloorUtil's minimap floor colours call it under this name.
	static final int adjustLightness(int colour, int lightness, byte noise) {
		return Connection.adjustColour(colour, lightness, noise);
	}

	// Npc definitions and their models.
	static void resetDefaults(byte dummy) {
		// All three caches are emptied together, so no cached model is left over from a cleared
		// definition.
		Rect.definitions.clear();
		ObjectDefinition.modelCache.clear();
		ObjectDefinition.modelDataCache.clear();
	}

	// Floor overlay and underlay definitions.
	static void resetPalettes(int dummy) {
		ColourPicker.cache.clear();
	}
}
