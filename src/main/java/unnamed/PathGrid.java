/*
 * Holds reusable grids for a path search: a cost and a distance per cell, a queue and parent array
 * of power-of-two size with a mask for wrapping indices, and an origin offset. reset must run
 * before each search to clear costs to 0 and set distances to 99999999. Accessors hand out the
 * arrays themselves, so callers write into this object's storage.
 */
package unnamed;

public class PathGrid {

    int offsetX;
    int offsetY;
    final int indexMask;
    final int[] parents;
    final int[] queue;
    final int[][] distances;
    final int[][] costs;

    public PathGrid(int width, int depth) {
        this.costs = new int[width][depth];
        this.distances = new int[width][depth];
        // The queue holds a quarter of the cells rounded up to a power of two: a 128x128 grid
        // gives 4096 slots.
        int queuePower = TileLoadTask.nextPowerOfTwo(depth * width / 4, -709369885);
        this.queue = new int[queuePower];
        this.parents = new int[queuePower];
        // With a power-of-two size, index & indexMask wraps the queue index without a modulo.
        this.indexMask = queuePower - 1;
    }

    static int readDefinitionValue(int id, int index, int unused) {
        Buffers definition = (Buffers)Buffers.cache.get(id);
        // Returns 0 when the definition is not cached or the index lies outside its values.
        return null == definition?0:(index >= 0 && index < definition.values.length?definition.values[index]:0);
    }

    void reset(int unused) {
        for(int column = 0; column < this.costs.length; ++column) {
            for(int row = 0; row < this.costs[column].length; ++row) {
                this.costs[column][row] = 0;
                this.distances[column][row] = 99999999;
            }
        }

    }

    /**
     * Arguments come in y, x order.
     */
    void setOrigin(int originY, int originX, int unused) {
        this.offsetY = originY;
        this.offsetX = originX;
    }

    int getOffsetY(int unused) {
        return this.offsetY;
    }

    int getOffsetX(int unused) {
        return this.offsetX;
    }

    int getWidth(int unused) {
        return this.costs.length;
    }

    int getHeight(int unused) {
        // Reads the first column, so a zero-width grid throws here.
        return this.costs[0].length;
    }

    int[][] getCosts(int unused) {
        return this.costs;
    }

    int[][] getDistances(int unused) {
        return this.distances;
    }

    int[] getQueue(short unused) {
        return this.queue;
    }

    int[] getParents(int unused) {
        return this.parents;
    }

    int getIndexMask(int unused) {
        return this.indexMask;
    }

    public static int upperBits(long value) {
        // Unsigned shift by 17 keeps the next 32 bits: 1L << 20 gives 8.
        return (int)(value >>> 17 & 4294967295L);
    }

    public static long maskOfBits(int bits, int unused) {
        if(bits > 63) {
            throw new tooltipPrefix("Cannot generate max unsigned value for more than 63 bits as this is greater than the boundaries of a java long. Value provided: %d", new Object[]{Integer.valueOf(bits)});
        } else {
            // Returns 2^bits - 1, so 8 gives 255; more than 63 bits throws.
            return (long)Math.pow(2.0D, (double)bits) - 1L;
        }
    }
}
