/*
 * Sets the byte-buffer pool's size classes and per-class arrays, clears the scenery definition
 * cache, and defines an entry whose alternate text is its name.
 */
package unnamed;

import java.util.Collections;

public class NamedEntry extends AbstractComponentOp {
    String name;
    final CacheOwner owner;

    public static void configureBufferSizes(int[] capacities, int[] counts, byte unused) {
        // With both arrays given, capacity i gets an array of counts[i] slots, so counts must be
        // at least as long as capacities; the capacities are then added to sizeClasses and sorted.
        // If either array is null, the per-class arrays are dropped and the sizes reset to 100,
        // 5000, 10000 and 30000.
        if(null != capacities && counts != null) {
            TextOpcode.tempPoints = capacities;
            PoolCounts.counts = new int[capacities.length];
            BufferCache.buffers = new byte[capacities.length][][];

            for(int i = 0; i < TextOpcode.tempPoints.length; ++i) {
                BufferCache.buffers[i] = new byte[counts[i]][];
                BufferPool.sizeClasses.add(Integer.valueOf(capacities[i]));
            }

            Collections.sort(BufferPool.sizeClasses);
        } else {
            TextOpcode.tempPoints = null;
            PoolCounts.counts = null;
            BufferCache.buffers = (byte[][][])null;
            BufferPool.sizeClasses.clear();
            BufferPool.sizeClasses.add(Integer.valueOf(100));
            BufferPool.sizeClasses.add(Integer.valueOf(5000));
            BufferPool.sizeClasses.add(Integer.valueOf(10000));
            BufferPool.sizeClasses.add(Integer.valueOf(30000));
        }
    }

    public static void flushCache(int unused) {
        SceneryDefinition.cache.clear();
    }

    NamedEntry(CacheOwner owner, String key, String name) {
        super(owner, key);
        this.owner = owner;
        this.name = name;
    }

    @Override
    public int execute(int unused) {
        return 1;
    }

    @Override
    public String getAltText(int unused) {
        return name;
    }
}
