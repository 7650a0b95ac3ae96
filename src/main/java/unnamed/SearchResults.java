/*
 * A single static array, null until the search writes it.
 */
package unnamed;

/**
 * The item ids that the last item search (FlameRenderer.searchItems) found, sorted by name.
 */
public class SearchResults {
	static short[] results;
}
