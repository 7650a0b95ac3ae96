package unnamed;

/**
 * The mouse wheel as the client reads it once a frame.
 */
public abstract class AppletHolderInput {

	// The wheel rotation since the last call, in notches (positive is towards the user).
	abstract int getState(int dummy);
}
