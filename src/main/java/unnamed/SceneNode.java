/*
 * Acts as a scene node whose relayUpdate forwards an update to the child model from getChildNode.
 * getChildNode returns null here, so the call does nothing unless a subclass overrides it. Static
 * helpers run a few engine script ops, interpolate terrain height from MapRegion, and dispatch
 * widget actions.
 */
package unnamed;

public abstract class SceneNode extends KeyedNode {

	static int cachedCount;
	public int renderOrder = 1000;

	protected SceneNode() {
	}

	void relayUpdate(int cycles, int ox, int oy, int ang, int yaw, int dx, int dy, int flags, long extra) {
		AnimatedModel model = this.getChildNode(-1593720332);
		if (model != null) {
			// The child's renderOrder is copied before it is updated, so this node sorts with the
			// value the child had before the call.
			this.renderOrder = model.renderOrder;
			model.relayUpdate(cycles, ox, oy, ang, yaw, dx, dy, flags, extra);
		}
	}

	protected AnimatedModel getChildNode(int i) {
		return null;
	}

	/**
	 * Returns 1 when the op is handled and 2 otherwise. 5307 and 5309 pop a mode and apply it only
	 * when it is 1 or 2, and 5310 just discards one int.
	 */
	static int executeEngineOp(int scriptOp, ComponentDef scriptStackSize, boolean widget, int padding) {
		if (5306 == scriptOp) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = InputListeners.getDisplayScale(-1977499521);
			return 1;
		}
		if (5307 == scriptOp) {
			int i = ScriptStack.intStack[--ScriptStack.intSp];
			if (i == 1 || 2 == i) {
				WorldRegistry.setDisplayMode(i, (byte) 68);
			}
			return 1;
		}
		if (5308 == scriptOp) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = Bootstrap.preferences.getMode(1841437351);
			return 1;
		}
		if (scriptOp == 5309) {
			int i = ScriptStack.intStack[--ScriptStack.intSp];
			if (1 == i || 2 == i) {
				Bootstrap.preferences.setMode(i, -1420446119);
			}
			return 1;
		}
		if (scriptOp == 5310) {
			ScriptStack.intSp--;
			return 1;
		}
		return 2;
	}

	/**
	 * A tile is 128 units wide, and positions outside tiles 0..103 give height 0.
	 */
	static final int getInterpolatedHeight(int x, int z, int level, byte padding) {
		int cx = x >> 7;
		int cz = z >> 7;
		if (cx < 0 || cz < 0 || cx > 103 || cz > 103) {
			return 0;
		}
		int nextLevel = level;
		// When the tile's flag bit 2 is set on level 1 and the level is below 3, heights are taken
		// from the next level up.
		if (nextLevel < 3 && (MapRegion.tileSettings[1][cx][cz] & 2) == 2) {
			nextLevel++;
		}
		// bilinear interpolation between the four tile corner heights
		int dx = x & 127;
		int dz = z & 127;
		// Example: x=200 gives tile 1 and dx=72, so top is the corner heights weighted 56:72 out
		// of 128, and dz blends top and bottom the same way.
		int top = (MapRegion.heightMap[nextLevel][cx][cz] * (128 - dx)
				+ MapRegion.heightMap[nextLevel][cx + 1][cz] * dx) >> 7;
		int bottom = (MapRegion.heightMap[nextLevel][cx][cz + 1] * (128 - dx)
				+ MapRegion.heightMap[nextLevel][1 + cx][1 + cz] * dx) >> 7;
		return (top * (128 - dz) + bottom * dz) >> 7;
	}

	static final void sendWidgetAction(int widgetId, int itemId, int targetItemId, int action, int location,
			int otherWidgetId, int otherLocation, int flagIndex, int padding) {
		// If the group is not loaded, this marks either the given region flag or all 100 flags,
		// then returns without acting.
		if (!client.loadWidgetGroup(widgetId, 132617028)) {
			if (flagIndex != -1) {
				client.regionFlags[flagIndex] = true;
			} else {
				for (int i = 0; i < 100; i++) {
					client.regionFlags[i] = true;
				}
			}
			return;
		}
		// It is cleared first so that a non-null value after the first pass means that pass stored
		// one, which then gets its own pass and is cleared again.
		VolumeUtil.modelCache = null;

		AppletLauncher.processComponents(ComponentTable.widgets[widgetId], -1, itemId, targetItemId, action, location,
				otherWidgetId, otherLocation, flagIndex, (short) -13451);
		if (null != VolumeUtil.modelCache) {
			AppletLauncher.processComponents(VolumeUtil.modelCache, -1412584499, itemId, targetItemId, action,
					location, OverlayShapes.overlayIndex, ComponentOps.lastLoadCount, flagIndex, (short) 31690);
			VolumeUtil.modelCache = null;
		}
	}
}
