package unnamed;

/**
 * What the client tells the social code about the local player.
 */
public interface GameCallback {
	// The local player's name, or null before there is a local player
	EncodedName getWidget(int unused);
}
