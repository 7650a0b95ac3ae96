/*
 * One static tile coordinate that the camera code shares.
 */
package unnamed;

public class CameraPosition {
	// Tile x the scripted camera moves to (CAMERA_MOVE_* packets)
	static int tileX;
}
