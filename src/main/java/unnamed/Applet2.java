/*
 * One shared display instance, whose renderMode flag picks the scene rasterizer.
 */
package unnamed;

public class Applet2 {
	// The display settings of the applet.
	static final Applet2 display = new Applet2();
	// Draws the scene with the depth-buffered rasterizer when one is set up (Graphics2.depthBuffer).
	boolean renderMode;
}
