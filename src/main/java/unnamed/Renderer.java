package unnamed;

public class Renderer {
	// Called once per game tick after the actors have moved; there is no per-tick render work.
	static void tick(byte unused) {
	}
}
