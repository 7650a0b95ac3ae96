/*
 * One static int, 0 until FrameSetDefinition writes it.
 */
package unnamed;

/**
 * Holds the camera height that FrameSetDefinition computes while the camera is scripted
 * (client.cameraActive); SceneEntity keeps a reference of this type.
 */
public class SoundState {
	static int cameraY;
}
