/*
 * Holds widget and world-map helpers and an abstract movement test. Subclasses keep an anchor and
 * size and decide, through canMove, whether a position is passable against a PlaneTiles collision
 * grid.
 */
package unnamed;

public abstract class InputEvents
{

	public int anchorX;

	public int anchorY;

	public int sizeX;

	public int sizeY;

	protected InputEvents()
	{
	}

	static final void openWidgetWithArgs(int index, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6,
			short unused) {
		// If the widget group fails to load, nothing is handled.
		if (!client.loadWidgetGroup(index, 1911393746))
		{
			return;
		}

		SortedRecordComparator.handleWidgets(ComponentTable.widgets[index], -1, arg1, arg2, arg3, arg4, arg5, arg6, -1666219635);
	}

	public static boolean isMemberAccount(int unused)
	{
		return client.renderFlags >= 2;
	}

	// Once a frame: the world map follows the player into another map area.
	static void process(byte unused) {
		// The player's tile fields are shifted right by 7 (1600 becomes 12) and added to the base
		// coordinates.
		if (SortedIndexCache.sharedSet != null) {
			SortedIndexCache.sharedSet.selectRegion(EventQueue2.plane, CameraState.baseX + (Projectile.localPlayer.tileX >> 7), Bounds.baseY + (Projectile.localPlayer.tileY >> 7), false, (byte) 0);
		}
	}

	protected abstract boolean canMove(int x, int y, int size, PlaneTiles collisionMap, byte unused);
	
}
