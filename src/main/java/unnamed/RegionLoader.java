/*
 * Holds one static hook, reload, whose body is empty, so calling it loads nothing and changes no
 * state.
 */
package unnamed;

public class RegionLoader {
	// Called when SET_REGION names another region than client.currentRegion. Nothing is to be
	// loaded for it: currentRegion's only reader is the camera report (FrameSetDefinition,
	// ModelType 84), which sends it back; the scene's map squares come with the rebuild packets
	// (SceneOwnerAlt.rebuild), and the world map picks its own region from the player's position
	// (MinimapController.selectRegion).
	static void reload(int unused) {
	}
}
