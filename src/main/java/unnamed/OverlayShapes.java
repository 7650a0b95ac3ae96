/*
 * Keeps the loaded map's overlay ids and a layout offset as statics, reads the world-map overlay's
 * point list from a packet, and writes item container slots.
 */
package unnamed;

public class OverlayShapes {
	// The overlay id of each tile of the loaded map, by plane, x and y
	static short[][][] overlays;
	// The widget offset handed to the second layout pass of SceneNode.sendWidgetAction
	static int overlayIndex;

	// The points of the overlay that TOGGLE_OVERLAY switches on (ImageSetup.imageRef, which draws
	// them on the world map), afresh: to the end of the packet, each point's world x and y (a
	// short each). Without the overlay they are read and dropped.
	static void readShapes(PacketBuffer buffer, int length, int unused) {
		// Clearing first makes each packet replace the old points rather than add to them.
		if (ImageSetup.imageRef != null) {
			ImageSetup.imageRef.clearPoints(0);
		}
		// length is an end position in the buffer, not a count from here; each point takes 4
		// bytes, so 12 bytes left give 3 points.
		while (buffer.position < length) {
			int x = buffer.readUnsignedShort(0);
			int y = buffer.readUnsignedShort(0);
			if (ImageSetup.imageRef != null) {
				ImageSetup.imageRef.addPoint(x, y, 0);
			}
		}
	}

	// Sets one slot of an item container (ShadeUtil), creating the container and growing it as
	// needed; an empty slot holds item -1.
	static void setSlot(int containerId, int slot, int itemId, int quantity, int unused) {
		ShadeUtil container = (ShadeUtil) ShadeUtil.cache.get(containerId);
		if (container == null) {
			container = new ShadeUtil();
			ShadeUtil.cache.put(container, containerId);
		}
		// Both arrays grow to slot + 1 together: with length 3 and slot 5, keys 3 and 4 become -1,
		// their values stay 0, and slot 5 is written below.
		if (container.keys.length <= slot) {
			int oldLength = container.keys.length;
			container.keys = java.util.Arrays.copyOf(container.keys, slot + 1);
			container.values = java.util.Arrays.copyOf(container.values, slot + 1);
			java.util.Arrays.fill(container.keys, oldLength, slot, -1);
		}
		container.keys[slot] = itemId;
		container.values[slot] = quantity;
	}
}
