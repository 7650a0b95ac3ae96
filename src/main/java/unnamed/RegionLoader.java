package unnamed;

public class RegionLoader {
	// Called when the server sets a new current region; the region is only reported back (with
	// the camera position), so nothing is loaded for it here.
	static void reload(int unused) {
	}
}
