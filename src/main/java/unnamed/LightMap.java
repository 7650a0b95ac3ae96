/*
 * A Canvas that forwards paint and update to the shell component given at construction, so the
 * shell decides what is drawn. Its static helpers keep per-tile light arrays, rotate chunk
 * coordinates, and load enum definitions through a cache.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;

/**
 * The canvas the game draws on; the applet shell paints it. The statics hold the light of the
 * map tiles and turn chunk coordinates, and load enum definitions.
 */
public final class LightMap extends Canvas {

	// The light of each tile of the plane being built.
	static int[][] lightValues = new int[104][104];
	static int[][] lightLevels;
	final Component shell;

	LightMap(Component shell) {
		this.shell = shell;
	}

	public final void paint(Graphics graphics) {
		this.shell.paint(graphics);
	}

	public final void update(Graphics graphics) {
		this.shell.update(graphics);
	}

	/**
	 * The x of a location's tile in an 8x8 chunk turned by rotation (0 to 3 quarter turns), for
	 * a location of sizeX by sizeY itself turned by objectRotation.
	 */
	static int getRotatedX(int x, int y, int rotation, int sizeX, int sizeY, int objectRotation, int dummy) {
		if ((objectRotation & 1) == 1) {
			int swap = sizeX;
			sizeX = sizeY;
			sizeY = swap;
		}
		// Only the low two bits count, so a rotation of 5 acts as 1; for example rotation 2 with x
		// 3 and sizeX 2 gives 7 - 3 - 1 = 3.
		rotation &= 3;
		return rotation == 0 ? x : rotation == 1 ? y : rotation == 2 ? 7 - x - (sizeX - 1) : 7 - y - (sizeY - 1);
	}

	// The enum definition id, from group 8 of the config archive.
	static ConfigDefinition getConfig(int id, byte dummy) {
		ConfigDefinition definition = (ConfigDefinition) ConfigDefinition.cache.get((long) id);
		if (definition == null) {
			byte[] data = ConfigDefinition.handle.getFile(8, id, 0);
			definition = new ConfigDefinition();
			if (data != null) {
				definition.readOpcodes(new PacketBuffer2(data), 0);
			}
			// The definition is cached even when the file is missing, so a later call gets the
			// same default definition without reading the archive again.
			ConfigDefinition.cache.put(definition, (long) id);
		}
		return definition;
	}
}
