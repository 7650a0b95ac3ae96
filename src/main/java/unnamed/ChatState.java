/*
 * A single static field; nothing here assigns or clears it.
 */
package unnamed;

public class ChatState {
	// The chat channel the player is in, under another name: its users read StringCodec.current.
	static FriendList memberList;
}
