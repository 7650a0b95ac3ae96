/*
 * Runs one slice of a shared TileLoadTask array as a Callable, so several workers can split one
 * job array by index range. The class also holds static helpers for tile planes, the current plane
 * and a fixed list of cache kinds.
 */
package unnamed;

import java.util.concurrent.Callable;

class CurveLoadWorker implements Callable
{
	final ArchiveLoader archiveLoader;

	final int workStart;

	final int workEnd;

	final TileLoadTask[] curveLoadJobs;

	CurveLoadWorker(ArchiveLoader loader, int start, int end, TileLoadTask[] jobs)
	{
		this.archiveLoader = loader;
		this.workStart = start;
		this.workEnd = end;
		this.curveLoadJobs = jobs;
	}

	@Override
	public Object call()
	{
		// Runs jobs from workStart up to, but not including, workEnd, in order, on the calling
		// thread.
		for (int index = this.workStart; index < this.workEnd; ++index)
		{
			this.curveLoadJobs[index].call();
		}

		return null;
	}

	/**
	 * Returns 0 when bit 8 is set for the tile. Otherwise it drops one plane when plane 1 has bit
	 * 2 at the same x and y, so plane 2 becomes 1 and plane 0 stays 0.
	 */
	static int adjustForBridge(int plane, int x, int y, byte unused)
	{
		if (0 != (MapRegion.tileSettings[plane][x][y] & 8))
		{
			return 0;
		}
		else
		{
			return plane > 0 && 0 != (MapRegion.tileSettings[1][x][y] & 2) ? plane - 1 : plane;
		}
	}

	static int getCurrentPlane(int unused)
	{
		return EventQueue2.plane;
	}

	static int getStatusCode(int opcode, ComponentDef component, boolean flag, byte unused)
	{
		return 2;
	}

	public static CacheKind[] buildLoadTypes(int unused)
	{
		return new CacheKind[] { CacheKind.cacheKindDefault4, CacheKind.cacheKind11, CacheKind.cacheKindB5, CacheKind.cacheKindB14, CacheKind.cacheKind16, CacheKind.cacheKind4, CacheKind.cacheKind2, CacheKind.cacheKind5, CacheKind.cacheKind7, CacheKind.cacheKind14, CacheKind.cacheKind6 };
	}

	public static PathGrid[] transformSets;
}
