/*
 * The textures array holds a decoded definition for every id, but pixels are built only by
 * getTexels. Textures with pixels count against capacity through free and the recent list, least
 * recently used at the front. reset with a byte argument clears all pixels and refills free. The
 * static int overloads instead clear SpriteLoader's tables, since Java picks the overload by
 * argument type.
 */
package unnamed;

/**
 * The texture store of the 3D backends: the texture definitions of group 0 of the texture
 * archive, whose pixels are built from the sprite archive when first asked for. At most capacity
 * textures keep their pixels; the least recently used one gives them up first.
 */
public class Scheduler implements PixelSink, Decoder {

	final AnimatedTexture[] textures;
	final NodeList recent = new NodeList();
	final CacheArchive sprites;
	final int capacity;
	int free;
	final double brightness;
	final int size;

	Scheduler(CacheArchive textureArchive, CacheArchive sprites, int capacity, double brightness, int size) {
		this.sprites = sprites;
		this.capacity = capacity;
		this.free = capacity;
		this.brightness = brightness;
		this.size = size;
		int[] ids = textureArchive.getFileIds(0, 0);
		int count = 0;
		// The array is sized by the highest id plus one, so ids 0, 3 and 7 give length 8 with the
		// gaps left null.
		for (int id : ids) {
			count = Math.max(count, id + 1);
		}
		this.textures = new AnimatedTexture[count];
		for (int id : ids) {
			this.textures[id] = new AnimatedTexture(new PacketBuffer2(textureArchive.getFile(0, id, 0)));
		}
	}

	// The percentage of textures whose sprites are all in the sprite archive.
	int getPercent(int dummy) {
		int total = 0;
		int ready = 0;
		for (AnimatedTexture texture : this.textures) {
			if (texture != null) {
				total++;
				boolean all = true;
				for (int spriteId : texture.spriteIds) {
					all &= this.sprites.isFileReadyByIndex(spriteId, (byte) 0);
				}
				if (all) {
					ready++;
				}
			}
		}
		// No textures at all counts as done; 3 of 4 ready gives 75.
		return total == 0 ? 100 : ready * 100 / total;
	}

	public int[] getTexels(int textureId) {
		// Ids out of range or without a definition give null.
		AnimatedTexture texture = textureId >= 0 && textureId < this.textures.length ? this.textures[textureId] : null;
		if (texture == null) {
			return null;
		}
		if (texture.pixels != null) {
			// Added at the back of recent as the most recently used.
			this.recent.addLast(texture);
			return texture.pixels;
		}
		// A texture whose sprites can't be built yet returns null and takes no slot, so the caller
		// can ask again later.
		if (!texture.loadPixels(this.brightness, this.size, this.sprites)) {
			return null;
		}
		// With no slot free, the texture at the front of recent, the least recently used, loses
		// its pixels. With capacity 2, loading a third texture clears the first.
		if (this.free == 0) {
			((AnimatedTexture) this.recent.removeFirst()).clearPixels();
		} else {
			this.free--;
		}
		this.recent.addLast(texture);
		return texture.pixels;
	}

	// The average colour of the texture as packed HSL, or 0 while it can't be loaded.
	public int getAverageColor(int textureId, byte dummy) {
		// Asking for the colour loads the pixels and counts as a use.
		int[] texels = this.getTexels(textureId);
		if (texels == null) {
			return 0;
		}
		long red = 0L;
		long green = 0L;
		long blue = 0L;
		for (int rgb : texels) {
			red += rgb >> 16 & 255;
			green += rgb >> 8 & 255;
			blue += rgb & 255;
		}
		// The channels are averaged over all texels, then turned into HSB and each scaled to
		// 0..255. Texels that are all pure red give hue 0 with saturation and brightness 255.
		float[] hsb = java.awt.Color.RGBtoHSB((int) (red / texels.length), (int) (green / texels.length), (int) (blue / texels.length), null);
		return GameShell.packHsl((int) (hsb[0] * 255.0F), (int) (hsb[1] * 255.0F), (int) (hsb[2] * 255.0F), 0);
	}

	// Moves the scrolling textures on by cycles.
	public void process(int cycles, int dummy) {
		for (AnimatedTexture texture : this.textures) {
			if (texture != null && texture.scrollSpeed != 0) {
				texture.scroll(cycles);
			}
		}
	}

	// Drops the pixels of every texture.
	void reset(byte dummy) {
		for (AnimatedTexture texture : this.textures) {
			if (texture != null) {
				texture.clearPixels();
			}
		}
		this.recent.clear();
		this.free = this.capacity;
	}

	// Drops the sprite decoder's tables once a loader has copied what it needs (see SpriteLoader.clear).
	static void reset(int dummy) {
		SpriteLoader.clear(dummy);
	}

	static void clearSpriteData(int dummy) {
		SpriteLoader.clear(dummy);
	}

	static void resetSpriteBuffers(int dummy) {
		SpriteLoader.clear(dummy);
	}

	static int parseInt(String text, byte dummy) {
		// Throws NumberFormatException for text that isn't a decimal int.
		return Integer.parseInt(text);
	}

	// Moves a queued background request for the group to the end of the queue that is sent first.
	static void schedule(int archiveId, int groupId, byte dummy) {
		// Archive 2 and group 5 give the key 2 * 65536 + 5 = 131077.
		long key = (long) ((archiveId << 16) + groupId);
		// Only the first matching request moves; if none matches, the queue is left unchanged.
		for (KeyedNode node = Js5Session.normalQueue.sentinel.after; node != Js5Session.normalQueue.sentinel; node = node.after) {
			if (((Attachment) node).key == key) {
				Js5Session.normalQueue.addLast(node);
				return;
			}
		}
	}
}
