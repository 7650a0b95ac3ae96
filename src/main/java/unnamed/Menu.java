/*
 * Clears the two client camera flags in one call.
 */
package unnamed;

public class Menu {
	// Once the server releases the scripted camera, control goes back to the player camera
	static void update(byte unused) {
		client.cameraActive = false;
		client.cameraFixed = false;
	}
}
