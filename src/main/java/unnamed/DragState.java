/*
 * Holds two static counters that gate the loading overlay, with no methods.
 */
package unnamed;

public class DragState {
	// While client.dragActive, "Loading - please wait." covers the scene until these add up to 0.
	static int offsetA;
	static int offsetB;
}
