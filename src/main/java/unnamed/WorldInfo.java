/*
 * Plain holder of a world's host, id and properties, which WorldSwitch.begin copies out.
 */
package unnamed;

/**
 * A game world the server sends the player to.
 */
public class WorldInfo {
	String host;
	int id;
	int properties;
}
