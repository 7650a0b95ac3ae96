/*
 * Holds an item stack's id, count and option bits, and builds its model from the item definition.
 */
package unnamed;

// An item stack lying on a tile: a node of client.groundItems[plane][x][y] that the scene draws.
public class GroundItem extends SceneNode {
	int itemId;
	int quantity;
	// Bit n set offers menu option n; all five by default.
	int options = 31;

	boolean hasOption(int slot, byte dummy) {
		// With options 31 (binary 11111), slots 0 to 4 give true and slots 5 to 31 give false.
		return (this.options >> slot & 1) != 0;
	}

	@Override
	protected final AnimatedModel getChildNode(int dummy) {
		// The quantity is passed to getModel, so the model can depend on the stack size.
		return LoaderUtil.loadDefinition(this.itemId, 0).getModel(this.quantity, (byte) 0);
	}
}
