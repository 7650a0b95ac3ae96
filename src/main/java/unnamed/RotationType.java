/*
 * Pairs each horizontal placement id with its anchor as three constants, and also opens the title
 * screen. openScreen fills static sprite slots held by many classes, each only while its slot is
 * still null, so a load that finds nothing is tried again on the next call.
 */
package unnamed;

/**
 * How a map label or icon sits across its point: id 0 starts at the point (anchor 1, extends
 * right), 1 ends at it (anchor 0, extends left), 2 is centred on it. The cache gives the id.
 */
public final class RotationType implements IntSource {
	static final RotationType ALTERNATE = new RotationType(0, 1);
	static final RotationType EXTENDED = new RotationType(1, 0);
	static final RotationType DEFAULT = new RotationType(2, 2);
	final int id;
	final int anchor;

	RotationType(int id, int anchor) {
		this.id = id;
		this.anchor = anchor;
	}

	@Override
	public int map(byte dummy) {
		return this.id;
	}

	/**
	 * Opens the title screen on the given screen (CacheConfig.screenState) when it is not on show yet, loading its pictures
	 * the first time: the background from title.jpg in the binary archive (its right half is the
	 * left half mirrored), the logo above it and the login box ("logo"), the music on/off icons, the button, the four check boxes (checked and empty, for a
	 * hovered and a plain box) and the flames from the sprite archive. clearFirst (a fresh title)
	 * blanks the whole canvas before the title is drawn on it.
	 */
	static void openScreen(ResourceRequest binary, ResourceRequest sprites, boolean clearFirst, int screen, byte dummy) {
		// A title already on show keeps its screen, which a login's reply may have chosen.
		if (Resampler.sharedTable == null) {
			CacheConfig.screenState = screen;
		}
		if (clearFirst) {
			Graphics2.blank();
		}

		if (Resampler.sharedTable == null) {
			byte[] title = binary.getFileBytesByName("title.jpg", "", dummy);
			// Without title.jpg the background stays null, so this load and the screen choice
			// above both repeat on the next call.
			if (title != null) {
				Resampler.sharedTable = ScriptStack.decode(title, dummy);
				// setFlagA is applied to the copy alone, leaving sharedTable as decoded.
				CacheConfig.rightPanel = Resampler.sharedTable.copy();
				CacheConfig.rightPanel.setFlagA();
			}
		}

		if (CharTables.logoSprite == null) {
			CharTables.logoSprite = SpriteFactory.create(sprites, "logo", "", dummy);
		}

		if (SniTlsClient.scriptRunner == null) {
			SniTlsClient.scriptRunner = SpriteFactory.create(sprites, "title_logo", "", dummy);
		}

		if (RowSpans.entries == null) {
			RowSpans.entries = SpriteFactory.createAll(sprites, "title_mute", "");
		}

		if (CacheConfig.buttonSprite == null) {
			CacheConfig.buttonSprite = SpriteFactory.create(sprites, "titlebutton", "", dummy);
		}

		// The checkbox file is read only while rememberOnA is unset; with fewer than four frames
		// nothing is assigned, so it is read again next time.
		IndexedSprite[] boxes = RememberSprites.rememberOnA == null ? SpriteFactory.createAll(sprites, "checkbox", "") : null;
		if (boxes != null && boxes.length >= 4) {
			// The login screen picks A for a ticked box and B for an empty one, On when hovered.
			RememberSprites.rememberOnA = boxes[0];
			Colors.rememberOffA = boxes[2];
			CheckboxIcons.rememberOnB = boxes[1];
			ConfigConstants.rememberOffB = boxes[3];
		}

		// The world list's scroll arrows, left and right.
		if (TimeZoneCache.clockSource == null) {
			TimeZoneCache.clockSource = SpriteFactory.create(sprites, "leftarrow", "", dummy);
			TileLoadTask.sprite = SpriteFactory.create(sprites, "rightarrow", "", dummy);
		}

		if (TitleAnimation.instance == null) {
			IndexedSprite[] flames = SpriteFactory.createAll(sprites, "flames", "");
			// With no flames frames the animation stays unset and the load repeats on the next
			// call.
			if (flames != null) {
				TitleAnimation.instance = new FlameRenderer(flames);
			}
		}
	}
}
