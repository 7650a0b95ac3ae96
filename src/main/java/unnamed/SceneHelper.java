/*
 * Registers cache file entries per group, holds the shared SocialManager that CacheFile consults,
 * and eases three camera coordinates towards their targets. registerEntry finds or creates the
 * group's HistoryBuffer in GlobalState.cache and pushes a new CacheFile into it. It then indexes
 * that file in GlobalState.bufferPool by its fileIndex and registers it with the shared stream.
 */
package unnamed;

public class SceneHelper extends SceneObject {

	@Override
	protected boolean canMove(int selfX, int l, int i1, PlaneTiles collision, byte unused) {
		// Movement is allowed only when sizeX equals l and anchorX equals i1.
		return this.sizeX == l && i1 == this.anchorX;
	}

	static void registerEntry(int groupId, String archiveName, String filePath, String cacheType, int unused) {
		HistoryBuffer set = (HistoryBuffer) GlobalState.cache.get(groupId);
		if (set == null) {
			set = new HistoryBuffer();
			GlobalState.cache.put(groupId, set);
		}

		CacheFile genFile = set.push(groupId, archiveName, filePath, cacheType, (short) 10654);
		GlobalState.bufferPool.put(genFile, genFile.fileIndex);
		GlobalState.sharedStream.register(genFile);
		// Stamps chatCycle with the current cycle after each registration.
		client.chatCycle = client.cycleCounter;
	}

	public static SocialManager manager;

	// Moves each camera coordinate towards its target by a fixed step plus a fraction of the distance
	static final void easeCamera(int baseShift, int yOrigin, int zOrigin, int unused) {
		if (ShapeType.frameCounter < baseShift) {
			// The step is the fixed sortCounter plus the distance times FlameRenderer.frameCounter
			// / 1000, clamped so it never passes the target. For example, from 0 towards 1000 with
			// sortCounter 2 and frameCounter 100, the step is 2 + 100 = 102. The two checks per
			// axis never both move it in one call, because the first one stops at or before the
			// target.
			ShapeType.frameCounter += IndexComparator.sortCounter + (baseShift - ShapeType.frameCounter) * FlameRenderer.frameCounter / 1000;
			if (ShapeType.frameCounter > baseShift) {
				ShapeType.frameCounter = baseShift;
			}
		}

		if (ShapeType.frameCounter > baseShift) {
			ShapeType.frameCounter -= IndexComparator.sortCounter + (ShapeType.frameCounter - baseShift) * FlameRenderer.frameCounter / 1000;
			if (ShapeType.frameCounter < baseShift) {
				ShapeType.frameCounter = baseShift;
			}
		}

		if (TextOpcode.pendingCount < yOrigin) {
			TextOpcode.pendingCount += IndexComparator.sortCounter + (yOrigin - TextOpcode.pendingCount) * FlameRenderer.frameCounter / 1000;
			if (TextOpcode.pendingCount > yOrigin) {
				TextOpcode.pendingCount = yOrigin;
			}
		}

		if (TextOpcode.pendingCount > yOrigin) {
			TextOpcode.pendingCount -= (TextOpcode.pendingCount - yOrigin) * FlameRenderer.frameCounter / 1000 + IndexComparator.sortCounter;
			if (TextOpcode.pendingCount < yOrigin) {
				TextOpcode.pendingCount = yOrigin;
			}
		}

		if (BufferPool.spareCount < zOrigin) {
			BufferPool.spareCount += (zOrigin - BufferPool.spareCount) * FlameRenderer.frameCounter / 1000 + IndexComparator.sortCounter;
			if (BufferPool.spareCount > zOrigin) {
				BufferPool.spareCount = zOrigin;
			}
		}

		if (BufferPool.spareCount > zOrigin) {
			BufferPool.spareCount -= IndexComparator.sortCounter + (BufferPool.spareCount - zOrigin) * FlameRenderer.frameCounter / 1000;
			if (BufferPool.spareCount < zOrigin) {
				BufferPool.spareCount = zOrigin;
			}
		}

	}

	public static Attachment network;

	SceneHelper() {}
}
