package unnamed;

// An item stack lying on a tile: a node of client.groundItems[plane][x][y] that the scene draws.
public class GroundItem extends SceneNode {
	int itemId;
	int quantity;

	@Override
	protected final AnimatedModel getChildNode(int dummy) {
		return LoaderUtil.loadDefinition(this.itemId, 0).getGroundModel(this.quantity, 0);
	}
}
