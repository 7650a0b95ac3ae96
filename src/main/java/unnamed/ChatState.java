package unnamed;

public class ChatState {
	// The friends chat channel the player is in, null when in none.
	static FriendList memberList;
}
