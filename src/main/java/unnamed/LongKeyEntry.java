/*
 * Reads an optional long key and a nullable string, then adds them as a new PropertyTable entry.
 * Static helpers store a CacheArchive in ConfigDefinition.handle and place a widget within its
 * parent. updateLayout derives rotationX and rotationY from the modes paddingC and paddingD, and
 * applyScroll and layoutChildren only forward to it.
 */
package unnamed;

public class LongKeyEntry extends ColumnCodec {
	long key2;
	String text;

	// Same as setHandle; ArchiveLoader's load step calls it under this name.
	public static void load(CacheArchive handle2, byte dummy) {
		setHandle(handle2, dummy);
	}

	public static void setHandle(CacheArchive handle2, byte dummy) {
		ConfigDefinition.handle = handle2;
	}
	final FrameSequence owner;

	LongKeyEntry(FrameSequence parent) {
		super();
		// -1 remains the key when the buffer marks the long absent, and addEntry treats any key
		// not above 0 as having no long.
		this.key2 = -1L;
		this.owner = parent;
		this.text = null;
	}

	@Override
	void readFrom(PacketBuffer2 buffer, byte dummy) {
		int peekByte = buffer.readUnsignedByte(-894705343);
		// 255 means no long; otherwise the byte is stepped back over and read again as the first
		// of eight.
		if (peekByte != 255) {
			--buffer.position;
			key2 = buffer.readLong(2045646917);
		}
		text = buffer.readNullableCString((byte) 0);
	}

	@Override
	void writeTo(PropertyTable sink, byte dummy) {
		sink.addEntry(key2, text, 0, -1898237978);
	}

	// Same as updateLayout; WidgetAnimator and client.java lay components out under these names.
	static void applyScroll(Widget widget, int parentWidth, int parentHeight, int dummy) {
		updateLayout(widget, parentWidth, parentHeight, dummy);
	}

	static void layoutChildren(Widget widget, int parentWidth, int parentHeight, int dummy) {
		updateLayout(widget, parentWidth, parentHeight, dummy);
	}

	/**
	 * Modes 0, 1 and 2 place the widget by a pixel offset from the start, centre or end. Modes 3,
	 * 4 and 5 do the same with the offset taken as a fraction over 2^14; for example, offset 8192
	 * in a parent 400 wide gives 400*8192>>14 = 200. Any mode above 4, or negative, falls to the
	 * last, end-relative fractional case.
	 */
	static void updateLayout(Widget widget, int parentWidth, int parentHeight, int dummy) {
		if (widget.paddingC == 0) {
			widget.rotationX = widget.offsetX;
		} else if (widget.paddingC == 1) {
			// Centred: half the space left beside the scaled gridX term, plus the offset.
			widget.rotationX = widget.offsetX + (parentWidth - widget.gridX * 1387970291) / 2;
		} else if (widget.paddingC == 2) {
			widget.rotationX = parentWidth - widget.gridX * 1387970291 - widget.offsetX;
		} else if (widget.paddingC == 3) {
			widget.rotationX = parentWidth * widget.offsetX >> 14;
		} else if (4 == widget.paddingC) {
			widget.rotationX = (parentWidth - widget.gridX * 1387970291) / 2 + (parentWidth * widget.offsetX >> 14);
		} else {
			widget.rotationX = parentWidth - widget.gridX * 1387970291 - (parentWidth * widget.offsetX >> 14);
		}

		if (widget.paddingD == 0) {
			widget.rotationY = widget.offsetY;
		} else if (1 == widget.paddingD) {
			widget.rotationY = widget.offsetY + (parentHeight - widget.gridY * -175088023) / 2;
		} else if (2 == widget.paddingD) {
			widget.rotationY = parentHeight - widget.gridY * -175088023 - widget.offsetY;
		} else if (3 == widget.paddingD) {
			widget.rotationY = parentHeight * widget.offsetY >> 14;
		} else if (widget.paddingD == 4) {
			widget.rotationY = (widget.offsetY * parentHeight >> 14) + (parentHeight - widget.gridY * -175088023) / 2;
		} else {
			widget.rotationY = parentHeight - widget.gridY * -175088023 - (parentHeight * widget.offsetY >> 14);
		}
	}
}
