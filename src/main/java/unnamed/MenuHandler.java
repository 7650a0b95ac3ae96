package unnamed;

public class MenuHandler {
	// Flags every widget region that the given box overlaps for a redraw
	static void redrawArea(int x, int y, int width, int height, int unused) {
		for (int i = 0; i < client.dirtyCount; i++) {
			if (client.dirtyLeft[i] + client.dirtyZ[i] > x && client.dirtyLeft[i] < x + width && client.dirtyY[i] + client.dirtyX[i] > y && client.dirtyY[i] < y + height) {
				client.regionFlags[i] = true;
			}
		}
	}
}
