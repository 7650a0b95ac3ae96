package unnamed;

import java.awt.Point;

/**
 * A kind with a sort priority (Skeleton.boneKinds lists the seven, PriorityComparator orders
 * them), and the scene statics: the region's base tile x, the camera the scene is drawn from, and
 * the size of the path finder's grid.
 */
public class CameraState {
	static final CameraState as = new CameraState();
	static final CameraState an = new CameraState();
	static final CameraState ab = new CameraState();
	static final CameraState ap = new CameraState();
	static final CameraState ax = new CameraState();
	static final CameraState at = new CameraState();
	static final CameraState av = new CameraState();
	// The scene is 104 tiles square.
	static final Point defaults = new Point(104, 104);
	// Absolute tile x of the scene's first column (the y is Bounds.defaultSeed).
	static int baseX;
	// The camera the scene is rendered from, in fine units and 2048ths of a turn.
	static int cameraX;
	static int cameraY;
	static int cameraZ;
	static int cameraPitch;
	static int cameraYaw;
	// Where the follow camera would be while the scripted camera is in use.
	static int followX;
	static int followY;
	static int followZ;
	static int followPitch;
	static int followYaw;
	int priority;

	int getPriority(int unused) {
		return this.priority;
	}
}
