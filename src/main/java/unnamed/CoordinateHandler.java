/*
 * Callback that receives a single point as x, y and z.
 */
package unnamed;

public interface CoordinateHandler {

	void onPoint(int x, int y, int z);
}
