/*
 * All fields are static, so a single interpreter state is shared by every caller. Several arrays
 * are reachable under two or three names that point to the same object, so a write through one
 * name is seen through the others. Stack pointers count up, with the next free slot at the
 * pointer's value.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import javax.imageio.ImageIO;

/**
 * The script interpreter's state: the int and string stacks (the string stack's size is
 * FlagEntry.pendingTotal), the locals and call frames, the five int arrays, and the widget and
 * channel the current ops act on.
 */
public class ScriptStack {

	static int[] intStack = new int[1000];
	// The same stacks under the names other files use.
	static int[] ints = intStack;
	static int intSp;
	static String[] stringStack = new String[1000];
	static String[] strings = stringStack, strStack = stringStack;
	static int[] intLocals;
	static String[] stringLocals;
	static SortedIndexCache[] frames = new SortedIndexCache[50];
	static int frameDepth;
	/**
	 * Five arrays of 5000 ints each; arrayLengths holds how many entries of each are in use.
	 */
	static int[][] arrays = new int[5][5000];
	static int[] arrayLengths = new int[5];
	// The nesting depth of the running script; events it queues run one deeper.
	static int scriptDepth;
	static Widget activeWidget;
	static HoverState activeChannel;
	static int activeChannelIndex;
	// Menu actions queued by the running script, sent when it ends.
	static ArrayList infos = new ArrayList();
	// HttpLoader queues them under this name.
	static ArrayList pendingBounds = infos;
	static boolean pendingSync;
	static boolean requested;
	static boolean blocked;
	static boolean closing;
	static AppletLauncher.Task socketTask;
	static Calendar calendar = Calendar.getInstance();
	static final String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	/**
	 * Dividing Math.log(x) by this gives the base-2 logarithm of x.
	 */
	static final double logBase = Math.log(2.0D);

	// Bits 17 to 19 of a widget's flags: how many parents up a drag of it moves.
	static int getDragDepth(int flags, int dummy) {
		// For example, flags 0x60000 (bits 17 and 18 set) gives 3.
		return flags >> 17 & 7;
	}

	// Decodes an image file (PNG, JPEG or GIF) into a sprite, or returns null when it can't.
	static Sprite3 decode(byte[] data, byte dummy) {
		try {
			// ImageIO.read returns null for an unknown format; getWidth then throws, and the catch
			// turns that into a null result.
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			int width = image.getWidth();
			int height = image.getHeight();
			Sprite3 sprite = new Sprite3(width, height);
			// Copies the image as ARGB ints, row by row with a scan width of width, straight into
			// the sprite's pixel array.
			image.getRGB(0, 0, width, height, sprite.pixels, 0, width);
			return sprite;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The game connection failed or timed out. A running game drops the socket and goes to state
	 * 40 to reconnect; in any other state the session ends.
	 */
	static void onConnectionLost(short dummy) {
		// A connection lost while a logout is under way (client.lastTickB, set by the logout button
		// and the idle logout) ends at the login screen; otherwise the client reconnects.
		if (client.drawSlot == 30 && client.lastTickB == 0) {
			client.connection.closeConnection(0);
			GameStateController.setGameState(40, 0);
		} else {
			SocialManager.resetWorld(0);
		}
	}
}
