/*
 * A static holder for one selected index value shared across classes.
 */
package unnamed;

public class IndexIds {
	// Reset to -1 when a login completes
	static int selectedIndex;
}
