/*
 * Estimates the share of time spent in garbage collection between two calls. It uses a JMX
 * collector bean cached in GcState and the previous readings kept in GameShell.
 */
package unnamed;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.Iterator;

public class GcMonitor implements Sampler
{
	public static boolean enabled;

	protected static int sampleGcLoad(byte unused)
	{
		int load = 0;
		if (null == GcState.gcBean || !GcState.gcBean.isValid())
		{
			try
			{
				Iterator iterator = ManagementFactory.getGarbageCollectorMXBeans().iterator();

				while (iterator.hasNext())
				{
					GarbageCollectorMXBean bean = (GarbageCollectorMXBean) iterator.next();
					if (bean.isValid())
					{
						// If several beans are valid, the last one wins. Picking a bean resets the
						// baseline, so the next reading only records values and returns 0.
						GcState.gcBean = bean;
						GameShell.lastStamp = -1L;
						GameShell.lastTime = -1L;
					}
				}
			}
			catch (Throwable ignored)
			{
			}
		}

		if (null != GcState.gcBean)
		{
			long now = Clock.currentTime(1073237487);
			long collectionTime = GcState.gcBean.getCollectionTime();
			if (-1L != GameShell.lastTime)
			{
				long collectionDelta = collectionTime - GameShell.lastTime;
				long timeDelta = now - GameShell.lastStamp;
				if (timeDelta != 0L)
				{
					// Percentage of elapsed clock time spent collecting: 50 more collection units
					// over 1000 clock units gives 5. A zero time step leaves 0.
					load = (int) (collectionDelta * 100L / timeDelta);
				}
			}

			GameShell.lastTime = collectionTime;
			GameShell.lastStamp = now;
		}

		return load;
	}

	static final int getLastIndex(int unused)
	{
		// Gives -1 when the menu is empty.
		return client.menuSize - 1;
	}
}
