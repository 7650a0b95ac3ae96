/*
 * Moves a point in a straight line from start to end while interpolating a scalar over the same
 * progress. For example, start (0,0) and end (10,20) at progress 0.25 give x 3 (Math.round rounds
 * 2.5 up) and y 5.
 */
package unnamed;

public class LineInterpolation extends Interpolation {
	int startX = 0;

	int startY = 0;

	int startValue = 0;

	int endX = 0;

	int endY = 0;

	int endValue = 0;

	@Override
	public int getX(int check) {
		return (int)Math.round(this.getValue((byte)-46) * (double)(this.endX - this.startX) + this.startX);
	}

	@Override
	public int getY(int check) {
		return (int)Math.round(this.getValue((byte)99) * (double)(this.endY - this.startY) + this.startY);
	}

	@Override
	public int getValue(int check) {
		// The byte argument selects the inherited progress, not this getValue(int).
		double progress = this.getValue((byte)76);
		return (int)Math.round(this.startValue + progress * (double)(this.endValue - this.startValue));
	}

	public LineInterpolation(int startX, int startY, int startValue, int endX, int endY, int endValue, int start, int duration) {
		super(start, duration);
		this.startX = startX;
		this.startY = startY;
		this.startValue = startValue;
		this.endX = endX;
		this.endY = endY;
		this.endValue = endValue;
	}
}
