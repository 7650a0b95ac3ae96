/*
 * Holds a single range test over event kinds.
 */
package unnamed;

/**
 * The kinds of script event. Kinds 10 to 17 come from the world map and carry the map element
 * (a PlacedSprite) as their first argument.
 */
public class EventTypes {

	static boolean isLocTarget(int kind, byte dummy) {
		// Both ends are inclusive: 10 and 17 pass, while 9 and 18 do not.
		return kind >= 10 && kind <= 17;
	}
}
