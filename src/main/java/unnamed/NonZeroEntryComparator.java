/*
 * Puts entries with a non-zero count ahead of zero-count ones when ascending, and behind them when
 * not, passing ties to compareNext. Also holds small lookup helpers.
 */
package unnamed;

public class NonZeroEntryComparator extends ChainedComparator
{

    final boolean ascending;

    public NonZeroEntryComparator(boolean ascending) {
        this.ascending = ascending;
    }

    int compareEntries(SortNode first, SortNode second, int unused) {
        if (first.count != 0) {
            if (0 == second.count) {
                return this.ascending ? -1 : 1;
            }
        }
        else if (second.count != 0) {
            return this.ascending ? 1 : -1;
        }

        return this.compareNext(first, second, -1645723371);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareEntries((SortNode) o1, (SortNode) o2, -1114697504);
    }

    static int[] orderBuffer;

    static CacheFile getCachedEntry(int bufferIndex, int entryIndex, int unused) {
        return ((HistoryBuffer) GlobalState.cache.get(bufferIndex)).get(entryIndex, -651890081);
    }

    /**
     * Falls back to Level.LEVEL_8 when no Level matches id, so the result is never null.
     */
    static Level getDefaultedEntry(int id, short unused) {
        Level level = (Level) ObjectFinder.findById(FlameRenderer.firePalettes((short) 25777), id, 285155448);
        if (null == level) {
            level = Level.LEVEL_8;
        }

        return level;
    }

}
