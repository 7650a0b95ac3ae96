/*
 * Declares the per-frame texture step and forwards int parsing and sprite clearing to other
 * classes unchanged.
 */
package unnamed;

// What FrameSetDefinition.renderWorld runs each frame on the installed texture store (Scheduler).
public interface Decoder {
	// Moves the animated textures on by that many cycles.
	void process(int cycles, int unused);

	// Same as Scheduler.parseInt; Tier parses under this name.
	static int parseInt(String text, byte unused) {
		return Scheduler.parseInt(text, unused);
	}

	// Same as SpriteLoader.clear.
	static void clear(int unused) {
		SpriteLoader.clear(unused);
	}
}
