/*
 * A single mutable static shared by the zone update code.
 */
package unnamed;

public class ZoneOriginX {
	// Local x of the 8x8 zone that the following zone updates apply to
	static int value;
}
