/*
 * Five fixed alignment values, each pairing a public code with an index that map returns; a static
 * helper forwards a chat message to ChatMode2's queue.
 */
package unnamed;

public class Alignment implements IntSource {
	public static final Alignment LEFT;
	public static final Alignment CENTER;
	public static final Alignment RIGHT;
	public static final Alignment TOP;
	public static final Alignment JUSTIFY;
	final int index;
	public final int code;

	Alignment(int code, int index) {
		this.code = code;
		this.index = index;
	}

	@Override
	public int map(byte dummy) {
		return index;
	}
	static {
		LEFT = new Alignment(1, 0);
		CENTER = new Alignment(0, 1);
		RIGHT = new Alignment(2, 2);
		JUSTIFY = new Alignment(4, 3);
		TOP = new Alignment(3, 4);
	}

	public static final void sendText(String username, String text, int prefixId, int nameId, int clanId, int syncId, int dummy) {
		ChatMode2.queueMessage(username, text, prefixId, nameId, clanId, syncId, -1, false, -808638555);
	}
}
