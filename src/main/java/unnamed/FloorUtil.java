/*
 * Resolves a floor definition id to an opaque ARGB colour, loading and caching the ColourPicker
 * definition on first use. Two small checks on shared client state sit alongside it: whether an
 * item icon is drawn, and whether an index is in the active part of a queue.
 */
package unnamed;

public class FloorUtil
{
	static short[][][] tileData;

	int baseX;

	int baseY;
	
	int level;
	
	FloorUtil()
	{
	}

	static int getFloorColor(int id, int defaultColor, int unused)
	{
		// On a cache miss the definition is read from group 4. It is decoded only when the file
		// exists, and it is post-processed and cached either way.
		ColourPicker cached = (ColourPicker) ColourPicker.cache.get(id);
		ColourPicker definition;
		if (null != cached)
		{
			definition = cached;
		}
		else
		{
			byte[] data = ColourPicker.archive.getFile(4, id, -1099282374);
			cached = new ColourPicker();
			if (null != data)
			{
				cached.decode(new PacketBuffer2(data), id, 1351995456);
			}

			cached.postDecode((short) 12570);
			ColourPicker.cache.put(cached, id);
			definition = cached;
		}

		cached = definition;
		if (cached == null)
		{
			return defaultColor;
		}
		else if (cached.pendingRgb >= 0)
		{
			int hue = cached.savedHue;
			int saturation = cached.savedSaturation;
			int lightness = cached.savedLightness;
			// Each threshold passed halves saturation again, so lightness 250 halves it four times
			// (255 becomes 15).
			if (lightness > 179)
			{
				saturation /= 2;
			}

			if (lightness > 192)
			{
				saturation /= 2;
			}

			if (lightness > 217)
			{
				saturation /= 2;
			}

			if (lightness > 243)
			{
				saturation /= 2;
			}

			// Example: hue 128, saturation 63, lightness 200 packs to (32<<10)+(1<<7)+100 = 32996.
			int hsl = (hue / 4 << 10) + (saturation / 32 << 7) + lightness / 2;
			int colorIndex = ColorUtil.adjustLightness(hsl, 96, (byte) 23);
			// ORing with -16777216 sets the alpha byte to 0xFF, so the palette colour is fully
			// opaque.
			return GraphicsRasterizer.colorPalette[colorIndex] | -16777216;
		}
		else if (cached.mode >= 0)
		{
			int textureColor = GraphicsRasterizer.renderTarget.parent.getAverageColor(cached.mode, (byte) 0);
			int colorIndex = ColorUtil.adjustLightness(textureColor, 96, (byte) -57);
			return GraphicsRasterizer.colorPalette[colorIndex] | -16777216;
		}
		else if (16711935 == cached.rgb)
		{
			return defaultColor;
		}
		else
		{
			int colorIndex = ColorUtil.adjustLightness(WidgetScriptOps.packRegionKey(cached.hue, cached.saturation, cached.lightness, -1459036587), 96, (byte) 6);
			return GraphicsRasterizer.colorPalette[colorIndex] | -16777216;
		}
	}

	static void drawItemIcon(LocType2 transform, int index, int x, int y, int unused)
	{
		// The icon is drawn only while tickFlagsD is below 50 and effect volume is non-zero. An
		// index past textureIds draws nothing.
		if (client.tickFlagsD < 50 && Bootstrap.preferences.getEffectVolume(-1558672574) != 0)
		{
			if (null != transform.textureIds && index < transform.textureIds.length)
			{
				SpriteDrawer.drawIcon(transform.textureIds[index], x, y, -160449783);
			}
		}

	}

	static boolean containsPlayerIndex(int index, int unused)
	{
		// Only the first sceneState slots of keyCodeQueue are searched.
		for (int j = 0; j < client.sceneState; j++)
		{
			if (client.keyCodeQueue[j] == index)
			{
				return true;
			}
		}

		return false;
	}
	
}
