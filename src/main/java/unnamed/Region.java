/*
 * A LinkNode subclass holding the start, end, step and count given to the constructor; cursor
 * starts at zero.
 */
package unnamed;

public class Region extends LinkNode {

	public Region(int start, int end, int step, int count) {
		this.start = -1;
		this.count = 0;
		this.cursor = 0;
		this.step = 0;
		this.end = 0;
		this.start = start;
		this.end = end;
		this.step = step;
		this.count = count;
	}

	public int count;
	public int start;
	public int cursor;
	public int end;
	public int step;
}
