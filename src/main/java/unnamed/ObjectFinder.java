/*
 * Holds a static lookup that finds an IntSource by its mapped id, plus instance fields of its own.
 */
package unnamed;

public final class ObjectFinder {

    static int nextId;

    int width;

    int height;

    int offsetX;

    int offsetY;

    int spanX;

    int spanY;

    int minX;

    int minY;

    int flagsA;

    int flagsB;

    int cachedIndex;

    int cachedKey;

    public SceneNode link;

    public long timestamp = 0L;

    public static IntSource findById(IntSource[] items, int id, int unused) {
        IntSource[] candidates = items;

        // Scans in array order and returns the first item whose map() equals id, or null when none
        // does.
        for (int i = 0; i < candidates.length; ++i) {
            IntSource item = candidates[i];
            if (id == item.map((byte) -14)) {
                return item;
            }
        }

        return null;
    }

    ObjectFinder() {
        this.offsetX = 0;
    }
}
