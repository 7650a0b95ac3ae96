/*
 * Four constants that alias the drawOverlays values, so identity comparisons agree under either
 * name.
 */
package unnamed;

// The chat/movement modes that the player update and waypoint code name; the instances are the
// drawOverlays constants, which implement this.
public interface ChatMode extends IntSource {

	drawOverlays OFF = drawOverlays.OFF;

	drawOverlays ON = drawOverlays.ON;

	drawOverlays HIDE = drawOverlays.HIDE;

	drawOverlays FRIENDS = drawOverlays.FRIENDS;
}
