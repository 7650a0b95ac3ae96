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
	/** The frame's components (of Ids.FRAME) that hold the chat box, the inventory and the skills tab. */
	static final int FRAME_CHAT_SLOT = 1, FRAME_INVENTORY_SLOT = 2, FRAME_SKILLS_SLOT = 3;
	/** The container that holds the player's inventory (CONTAINER_FULL), 28 slots. */
	static final int INVENTORY_CONTAINER = 93, INVENTORY_SIZE = 28;
	/** Identity kits (configs group 3) that the player wears: one for each body part 0 to 6, kit i of part i. */
	static final int[] PLAYER_KITS = {0, 1, 2, 3, 4, 5, 6};
	/**
	 * The inventory's slots are the components 0 to INVENTORY_SIZE - 1 of Ids.INVENTORY; a slot
	 * holding an item offers "Drop" as its option 5 (the number the client's menu gives it, one
	 * more than its index).
	 */
	static final int INVENTORY_DROP_OPTION = 5;
	/** Frame components that hold the interfaces of the scripts tab, the friends list and the ignore list. */
	static final int FRAME_SCRIPT_SLOT = 12, FRAME_FRIENDS_SLOT = 13, FRAME_IGNORE_SLOT = 14;
	/** Interfaces (archive 3 groups) of the friends list and the ignore list (Social), opened into FRAME_FRIENDS_SLOT and FRAME_IGNORE_SLOT. */
	static final int FRIENDS = 20, IGNORES = 21;
	/** The frame's logout button. */
	static final int FRAME_LOGOUT = 15;
	/** The channel tab (Channels, an interface of archive 3), and the frame component that holds it. */
	static final int CHANNEL = 22, FRAME_CHANNEL_SLOT = 16;
	/** The frame's slot over the chat box's lines, and the interfaces opened there: the guide's dialogue (Dialogue) and the commands' panel (InterfaceCommands). */
	static final int FRAME_DIALOGUE_SLOT = 17, DIALOGUE = 30, PANEL = 31;
	/** The frame's component that holds the session tab (SessionCommands), and the tab (an interface). */
	static final int FRAME_SESSION_SLOT = 18, SESSION = 40;
}
