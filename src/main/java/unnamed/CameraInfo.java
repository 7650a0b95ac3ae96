/*
 * Declares four getters for a queued action's fields and forwards computeSpeed to Bounds, so
 * callers through this interface and through Bounds always get the same speed.
 */
package unnamed;

/**
 * A menu action that a script queued (a Bounds, made by HttpLoader ops 1928/2928); ScriptExecutor
 * sends the queued ones when the script ends: action, widget id, child index and item id.
 */
public interface CameraInfo {

	int getParam1(int dummy);

	int getParam2(int dummy);

	int getParam3(int dummy);

	int getParam4(byte dummy);

	// Same as Bounds.computeSpeed; FrameSetDefinition calls it under this name.
	static int computeSpeed(int speed, int dummy) {
		return Bounds.computeSpeed(speed, dummy);
	}
}
