// Part of the stand-in game server (see StandInServer): the ids that the placeholder cache gives
// its game content and that the game session sends, in one place.
package server;

final class Ids {
	/** Interfaces (archive 3 groups): the top-level game frame and what it holds. */
	static final int FRAME = 1, CHAT = 2, INVENTORY = 3, SKILLS = 4;
	/** NPC types (configs group 9): one that stands, one that walks. */
	static final int NPC_GUIDE = 0, NPC_WALKER = 1;
	/** Loc types (configs group 6): a box, and what its first option turns it into. */
	static final int LOC_BOX = 0, LOC_BOX_OPEN = 1;
	/** Item types (configs group 10). */
	static final int ITEM_BOX = 0;
	/** Sequences (configs group 12). */
	static final int SEQ_STAND = 0, SEQ_WALK = 1;
}
