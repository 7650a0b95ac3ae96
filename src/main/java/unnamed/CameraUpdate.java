/*
 * A single static int with no behaviour of its own.
 */
package unnamed;

public class CameraUpdate {
	// The follow camera x while the scripted camera is in use (see Collision).
	static int updateCounter;
}
