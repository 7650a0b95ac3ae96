/*
 * An interface whose implementers report the number they stand for through map.
 */
package unnamed;

/**
 * A constant that stands for a number: ObjectFinder.findById picks the one whose map value equals
 * an id read from a parameter or the cache.
 */
public interface IntSource {

	int map(byte dummy);
}
