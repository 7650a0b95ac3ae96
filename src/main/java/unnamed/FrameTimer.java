/*
 * Copies a timer reference once, at class initialisation; later changes to
 * SocketConnection.bufferPool do not reach this field.
 */
package unnamed;

public class FrameTimer {

	// The cycle timer GameShell.run installs before the first frame (SocketConnection.bufferPool).
	static EventQueue2 timer = SocketConnection.bufferPool;
}
