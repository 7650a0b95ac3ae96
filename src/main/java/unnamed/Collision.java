/*
 * Two shared camera ints with no behaviour of their own.
 */
package unnamed;

public class Collision {
	// Where the follow camera would be while the scripted camera is in use (FrameSetDefinition):
	// its z and pitch; CameraUpdate.updateCounter, SoundState.cameraY and ArchiveIndex.loadCounter
	// hold its x, height and yaw.
	static int cameraZ;
	static int cameraYaw;
}
