/*
 * Holds one static reference to a JVM garbage collector bean.
 */
package unnamed;

import java.lang.management.GarbageCollectorMXBean;

/**
 * The garbage collector bean GcMonitor samples.
 */
public class GcState {

	static GarbageCollectorMXBean gcBean;
}
