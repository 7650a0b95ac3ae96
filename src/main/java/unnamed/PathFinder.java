/*
 * Finds walking routes on a grid of collision flags: findPath searches breadth first from the
 * start, asking canStep about each of the eight neighbours, then walks the recorded steps back
 * into a list of turning points. The PathGrid supplies all the scratch arrays and the queue.
 */
package unnamed;

public class PathFinder {
	// The eight steps, straight ones first.
	static final int[] STEP_X = {-1, 1, 0, 0, -1, 1, -1, 1};
	static final int[] STEP_Y = {0, 0, -1, 1, -1, -1, 1, 1};

	/**
	 * Searches breadth first from (startX, startY) for a tile where target.canMove holds, for a
	 * walker size tiles square. The route goes into outX/outY as the tiles where it turns, then
	 * the last one; the result is their count, or -1 when no tile is found. With closest, an
	 * unreachable target gives the route to the reached tile nearest to it (getTempInfo keeps the
	 * target tile in sizeX, anchorX).
	 */
	static int findPath(int startX, int startY, int size, InputEvents target, PlaneTiles map, boolean closest, int[] outX, int[] outY, PathGrid grid, int dummy) {
		grid.reset(0);
		int[][] via = grid.getCosts(0);
		int[][] steps = grid.getDistances(0);
		int[] queueX = grid.getQueue((short) 0);
		int[] queueY = grid.getParents(0);
		int mask = grid.getIndexMask(0);
		int width = grid.getWidth(0);
		int height = grid.getHeight(0);
		int head = 0;
		int tail = 1;
		int x = startX;
		int y = startY;
		queueX[0] = x;
		queueY[0] = y;
		// 99 marks the start in via; 0 means unvisited, and 1 to 8 give the step index + 1 that
		// reached the tile.
		via[x][y] = 99;
		steps[x][y] = 0;
		boolean found = false;
		while (head != tail) {
			x = queueX[head];
			y = queueY[head];
			head = head + 1 & mask;
			if (target.canMove(size, x, y, map, (byte) 0)) {
				found = true;
				break;
			}
			for (int step = 0; step < 8; ++step) {
				int nextX = x + STEP_X[step];
				int nextY = y + STEP_Y[step];
				if (nextX >= 0 && nextY >= 0 && nextX + size <= width && nextY + size <= height && via[nextX][nextY] == 0 && canStep(map.flags, x, y, STEP_X[step], STEP_Y[step], size)) {
					via[nextX][nextY] = step + 1;
					steps[nextX][nextY] = steps[x][y] + 1;
					queueX[tail] = nextX;
					queueY[tail] = nextY;
					tail = tail + 1 & mask;
				}
			}
		}
		if (!found) {
			if (!closest) {
				return -1;
			}
			// The reached tile nearest to the target, then the one with the fewest steps.
			int best = Integer.MAX_VALUE;
			for (int tileX = 0; tileX < width; ++tileX) {
				for (int tileY = 0; tileY < height; ++tileY) {
					int dx = tileX - target.sizeX;
					int dy = tileY - target.anchorX;
					// A squared distance one smaller outweighs up to 999 extra steps; dx 3, dy 4
					// after 12 steps scores 25 * 1000 + 12 = 25012. The start tile counts too,
					// since via holds 99 there.
					int score = (dx * dx + dy * dy) * 1000 + steps[tileX][tileY];
					if (via[tileX][tileY] != 0 && score < best) {
						best = score;
						x = tileX;
						y = tileY;
					}
				}
			}
		}
		// Walks back to the start, keeping the end tile and each tile where the direction changes.
		int count = 0;
		int lastStep = -1;
		while (via[x][y] != 99) {
			int step = via[x][y] - 1;
			// The end tile is recorded first, then each tile where the step changes; once outX is
			// full, turns nearer the start are dropped.
			if (step != lastStep && count < outX.length) {
				outX[count] = x;
				outY[count++] = y;
				lastStep = step;
			}
			x -= STEP_X[step];
			y -= STEP_Y[step];
		}
		// Reverses the recorded tiles so the route runs from start to end; a route ending on the
		// start tile returns 0.
		for (int index = 0; index < count / 2; ++index) {
			int swap = outX[index];
			outX[index] = outX[count - 1 - index];
			outX[count - 1 - index] = swap;
			swap = outY[index];
			outY[index] = outY[count - 1 - index];
			outY[count - 1 - index] = swap;
		}
		return count;
	}

	/**
	 * Whether a walker size tiles square at (x, y) may step by (dx, dy): each tile it moves onto is
	 * open (no object 0x100, no blocked floor 0x40000 or 0x200000, loaded 0x1000000) and has no
	 * wall on the side it is entered from; a diagonal also needs the straight steps around it.
	 */
	static boolean canStep(int[][] flags, int x, int y, int dx, int dy, int size) {
		if (dx != 0 && dy != 0) {
			// A diagonal passes only if both straight steps from (x, y) and both straight steps
			// from those tiles into the corner pass.
			return canStep(flags, x, y, dx, 0, size) && canStep(flags, x, y, 0, dy, size) && canStep(flags, x + dx, y, 0, dy, size) && canStep(flags, x, y + dy, dx, 0, size);
		}
		int wall = dx < 0 ? 8 : (dx > 0 ? 128 : (dy < 0 ? 2 : 32));
		for (int index = 0; index < size; ++index) {
			// The tiles checked are the row or column just past the walker's leading edge: size 2
			// at (5, 5) stepping dx 1 checks (7, 5) and (7, 6).
			int tileX = dx < 0 ? x - 1 : (dx > 0 ? x + size : x + index);
			int tileY = dy < 0 ? y - 1 : (dy > 0 ? y + size : y + index);
			if ((flags[tileX][tileY] & (0x1240100 | wall)) != 0) {
				return false;
			}
		}
		return true;
	}
}
