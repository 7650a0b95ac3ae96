/*
 * Pairs a heap element with its array index, and holds two small static helpers for region cache
 * keys and division.
 */
package unnamed;

// A slot of IndexedHeapQueue: the element and its current index in the heap array.
public class HeapNode {
	final Object element;
	int index;

	HeapNode(Object element, int index) {
		this.element = element;
		this.index = index;
	}

	// The cache key of a map region image: x and y in the low 32 bits, the zoom above them.
	static long hashKey(int regionX, int regionY, int zoom, int dummy) {
		// Each coordinate is masked to 16 bits, so a regionX of -1 gives 65535, and a zoom of 2
		// adds 2 << 32 above them.
		return (long) zoom << 32 | (long) (regionY & 65535) << 16 | (long) (regionX & 65535);
	}

	// Integer division; with the half span already added to value, it rounds to nearest.
	static int lerp(int value, int span, byte dummy) {
		return value / span;
	}
}
