/*
 * Static flags and sprite references only; they stay false and null until set elsewhere.
 */
package unnamed;

/**
 * Whether the title screen is loaded, and three of its images; RotationType.openScreen loads
 * them and GameState.resetSession drops them again.
 */
public class SessionState {

	static boolean sessionActive;
	static IndexedSprite mapData;
	static IndexedSprite objectData;
	static IndexedSprite npcData;
}
