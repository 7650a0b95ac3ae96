/*
 * Defines fourteen fixed shape constants, each with a code from 0 to 13 that follows declaration
 * order. Seven are built with a Priority and the rest through the one-argument constructor.
 */
package unnamed;

public class ShapeType {

	static final ShapeType TYPE_NONE;
	static final ShapeType TYPE_LINE;
	static final ShapeType TYPE_ARC;
	static final ShapeType TYPE_BOX;
	public static final ShapeType TYPE_DIAMOND;
	static final ShapeType TYPE_DOT;
	public static final ShapeType TYPE_SQUARE;
	public static final ShapeType TYPE_HEXAGON;
	public static final ShapeType TYPE_CIRCLE;
	public static final ShapeType TYPE_TRIANGLE;
	public static final ShapeType TYPE_STAR;
	public static final ShapeType TYPE_ROUND;
	static final ShapeType TYPE_CROSS;
	static final ShapeType TYPE_PLUS;
	public final int code;
	static int tickCounter;
	static int frameCounter;

	static {
		TYPE_NONE = new ShapeType(0);
		TYPE_LINE = new ShapeType(1);
		TYPE_ARC = new ShapeType(2);
		TYPE_BOX = new ShapeType(3);
		TYPE_DIAMOND = new ShapeType(4, Priority.MEDIUM);
		TYPE_DOT = new ShapeType(5);
		TYPE_SQUARE = new ShapeType(6, Priority.HIGH);
		TYPE_HEXAGON = new ShapeType(7, Priority.MAX);
		TYPE_CIRCLE = new ShapeType(8, Priority.NONE);
		TYPE_TRIANGLE = new ShapeType(9, Priority.ULTRA);
		TYPE_STAR = new ShapeType(10, Priority.EXTREME);
		TYPE_ROUND = new ShapeType(11, Priority.LOW);
		TYPE_CROSS = new ShapeType(12);
		TYPE_PLUS = new ShapeType(13);
	}

	ShapeType(int code, Priority priority) {
		this.code = code;
	}

	/**
	 * Delegates to the main constructor with a null priority.
	 */
	ShapeType(int code) {
		this(code, null);
	}
}
