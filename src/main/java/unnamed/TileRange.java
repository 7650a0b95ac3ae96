/*
 * A plain holder of four ints; the constructor ignores its argument and stores nothing.
 */
package unnamed;

/**
 * The block of a MapRegionLoader's region grid that a view covers: first column and row, and how
 * many of each (MapRegionLoader.computeTileRange fills it in).
 */
public class TileRange {

	int firstColumn;
	int firstRow;
	int columns;
	int rows;

	// The loader the range belongs to; the range itself needs nothing from it.
	TileRange(MapRegionLoader owner) {
	}
}
