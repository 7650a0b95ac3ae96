/*
 * Defines numbered display-mode constants whose number map returns, and a routine that fits the 3D
 * viewport into a screen rectangle. setViewport clamps the size and derives a zoom scale from the
 * height. It keeps the zoomed aspect between configured minimum and maximum ratios by recomputing
 * the scale. When that scale hits its limit, it pillarboxes or letterboxes the view with filled
 * borders. Finally it publishes the rectangle and zoom to several client fields.
 */
package unnamed;

public class DisplayMode implements IntSource {

	public final int value;

	public static final DisplayMode MODE_0 = new DisplayMode(0, 0);

	static final DisplayMode MODE_1 = new DisplayMode(1, 0);

	public static final DisplayMode MODE_2 = new DisplayMode(2, 0);

	public static final DisplayMode MODE_3 = new DisplayMode(3, 0);

	static final DisplayMode MODE_4 = new DisplayMode(4, 1);

	static final DisplayMode MODE_5 = new DisplayMode(5, 1);

	static final DisplayMode MODE_6 = new DisplayMode(6, 1);

	static final DisplayMode MODE_7 = new DisplayMode(7, 1);

	static final DisplayMode MODE_8 = new DisplayMode(8, 1);

	public static final DisplayMode MODE_9 = new DisplayMode(9, 2);

	static final DisplayMode MODE_10 = new DisplayMode(10, 2);

	static final DisplayMode MODE_11 = new DisplayMode(11, 2);

	static final DisplayMode MODE_12 = new DisplayMode(12, 2);

	static final DisplayMode MODE_13 = new DisplayMode(13, 2);

	static final DisplayMode MODE_14 = new DisplayMode(14, 2);

	static final DisplayMode MODE_15 = new DisplayMode(15, 2);

	static final DisplayMode MODE_16 = new DisplayMode(16, 2);

	static final DisplayMode MODE_17 = new DisplayMode(17, 2);

	static final DisplayMode MODE_18 = new DisplayMode(18, 2);

	static final DisplayMode MODE_19 = new DisplayMode(19, 2);

	static final DisplayMode MODE_20 = new DisplayMode(20, 2);

	static final DisplayMode MODE_21 = new DisplayMode(21, 2);

	static final DisplayMode MODE_22 = new DisplayMode(22, 3);

	static String pendingText;

	static String savedText;

	// The footer link text of the login screen.
	static String linkText;

	// The session id of token sign-in (with PriorityItem.label, the account id).
	static String textGl;

	/**
	 * Builds a new array on every call, so callers cannot change each other's copy.
	 */
	static SlotType[] slotTypes(byte unused) {
		return new SlotType[] {SlotType.TRIPLE, SlotType.DOUBLE, SlotType.SINGLE, SlotType.NONE,
				SlotType.QUAD};
	}

	@Override
	public int map(byte unused) {
		return value;
	}

	DisplayMode(int value, int category) {
		this.value = value;
	}

	static final void setViewport(int x, int y, int width, int height, boolean fillBorders, byte unused) {
		// Raising a zero or negative size to 1 keeps the divisions by width and height below from
		// dividing by zero.
		if (width < 1) {
			width = 1;
		}

		if (height < 1) {
			height = 1;
		}

		// scale grows linearly for heights between 334 and 434
		int extraHeight = height - 334;
		int scale;
		if (extraHeight < 0) {
			scale = client.zoomFixed;
		} else if (extraHeight >= 100) {
			scale = client.zoomResizable;
		} else {
			// For example, a height of 384 gives extraHeight 50, so the scale lands halfway
			// between zoomFixed and zoomResizable.
			scale = client.zoomFixed + extraHeight * (client.zoomResizable - client.zoomFixed) / 100;
		}

		// ratio is the height-to-width ratio times the scale, normalised so that a 512 by 334 view
		// gives a ratio equal to the scale.
		int ratio = height * scale * 512 / (334 * width);
		if (ratio < client.viewportMinWidth) {
			short minAspect = client.viewportMinWidth;
			// Solves the ratio formula for the scale that makes the ratio exactly
			// viewportMinWidth.
			scale = minAspect * width * 334 / (512 * height);
			if (scale > client.viewportMaxHeight) {
				scale = client.viewportMaxHeight;
				// With the scale capped, the view is narrowed to the width that the capped scale
				// allows at the minimum ratio, and the surplus is split into two equal side
				// borders.
				int border = (width - 512 * (scale * height) / (334 * minAspect)) / 2;
				if (fillBorders) {
					Graphics2.resetClip();
					Graphics2.fillRectangle(x, y, border, height, -16777216);
					Graphics2.fillRectangle(x + width - border, y, border, height, -16777216);
				}

				x += border;
				width -= 2 * border;
			}
		} else if (ratio > client.viewportMaxWidth) {
			short maxAspect = client.viewportMaxWidth;
			// Mirrors the case above: the scale is solved for the maximum ratio, and if it falls
			// below viewportMinHeight the height is trimmed with equal top and bottom borders.
			scale = width * maxAspect * 334 / (height * 512);
			if (scale < client.viewportMinHeight) {
				scale = client.viewportMinHeight;
				int border = (height - 334 * (maxAspect * width) / (512 * scale)) / 2;
				if (fillBorders) {
					Graphics2.resetClip();
					Graphics2.fillRectangle(x, y, width, border, -16777216);
					Graphics2.fillRectangle(x, height + y - border, width, border, -16777216);
				}

				y += border;
				height -= 2 * border;
			}
		}

		// The zoom is the scale adjusted to the final height, so a height of 334 leaves it equal
		// to the scale.
		client.viewportZoom = height * scale / 334;
		// This is compared before the fields are overwritten below, so updateMusicVolume runs only
		// when the size actually changes.
		if (width != client.viewportWidth || client.viewportHeight != height) {
			VarBitEntry.updateMusicVolume(width, height, 715423144);
		}

		client.viewportX = x;
		client.viewportY = y;
		client.viewportWidth = width;
		client.viewportHeight = height;
		// The renderer and the overhead projection read the viewport under these names
		client.menuOffsetX = x;
		client.menuOffsetY = y;
		client.viewWidth = width;
		client.viewHeight = height;
		client.focalLength = client.viewportZoom;
		client.renderCapacity = client.viewportZoom;
	}
	
}
