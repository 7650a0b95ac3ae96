/*
 * Stores a rectangle through setPosition and setSize, which scale each value by a fixed factor
 * that the readers undo, and computes overlaps with clipTo. Two statics load definitions, kept in
 * a 64-entry cache, and fonts from the cache.
 */
package unnamed;

/**
 * A rectangle. x and width are stored multiplied by -1656344771 and read back with
 * * -434593771; y and height by -1680696291 and 102827573. The statics load npc definitions and
 * fonts.
 */
public class Rect {

	// Npc definitions by id.
	static final ObjectCache definitions = new ObjectCache(64);
	int x;
	int y;
	int width;
	int height;

	Rect(int width, int height) {
		this(0, 0, width, height);
	}

	Rect(int x, int y, int width, int height) {
		this.setPosition(x, y, 0);
		this.setSize(width, height, 0);
	}

	void setPosition(int x, int y, int dummy) {
		this.x = x * -1656344771;
		this.y = y * -1680696291;
	}

	void setSize(int width, int height, int dummy) {
		this.width = width * -1656344771;
		this.height = height * -1680696291;
	}

	// Puts the overlap of this rectangle and bounds into out (empty when they don't meet).
	void clipTo(Rect bounds, Rect out, int dummy) {
		// Example: this at (0, 0) size 10 x 10 and bounds at (5, 5) size 10 x 10 give left and top
		// 5, right and bottom 10, so out is (5, 5) size 5 x 5.
		int left = Math.max(this.x * -434593771, bounds.x * -434593771);
		int top = Math.max(this.y * 102827573, bounds.y * 102827573);
		int right = Math.min(this.x * -434593771 + this.width * -434593771, bounds.x * -434593771 + bounds.width * -434593771);
		int bottom = Math.min(this.y * 102827573 + this.height * 102827573, bounds.y * 102827573 + bounds.height * 102827573);
		out.setPosition(left, top, 0);
		// Disjoint rectangles make right - left negative, which clamps to a zero size.
		out.setSize(Math.max(0, right - left), Math.max(0, bottom - top), 0);
	}

	// The npc definition of id, from group 9 of the config archive.
	static ObjectDefinition loadDefinition(int id, int dummy) {
		ObjectDefinition definition = (ObjectDefinition) definitions.get((long) id);
		if (definition != null) {
			return definition;
		}
		byte[] data = ObjectDefinition.indexStore.getFile(9, id, 0);
		definition = new ObjectDefinition();
		definition.cacheKey = id;
		// A missing file still yields a definition with default fields, cached like any other, so
		// the lookup is not repeated.
		if (data != null) {
			definition.decodeOpcodes(new PacketBuffer2(data), 0);
		}
		definition.postDecode(0);
		definitions.put(definition, (long) id);
		return definition;
	}

	// The font of group id: its glyphs from the sprite archive and its metrics from the font archive.
	static MessageBox loadSprite(CacheArchive sprites, CacheArchive fonts, int id, int file, int dummy) {
		byte[] glyphs = sprites.getFile(id, file, 0);
		byte[] metrics = fonts.getFile(id, file, 0);
		if (glyphs == null || metrics == null) {
			return null;
		}
		// decode fills the SpriteCache statics that the font constructor reads, and clear runs
		// only after the constructor has used them.
		SpriteLoader.decode(glyphs, 0);
		MessageBox font = new MessageBox(metrics, SpriteCache.yOffsets, ModelFlags.offsetsY, SpriteCache.xOffsets, SpriteCache.widths, SpriteCache.heights, SpriteCache.pixelRows);
		SpriteLoader.clear(0);
		return font;
	}
}
