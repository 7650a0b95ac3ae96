/*
 * Moves a point along the circular arc through a start, middle and end point while also
 * interpolating a scalar from startValue to endValue. The constructor solves the arc once, finding
 * its centre, radius and start and end angles. After that, getX and getY map the inherited
 * progress onto the angle between those two ends.
 */
package unnamed;

public class ArcInterpolation extends Interpolation {
	public static boolean debugEnabled;

	int startValue = 0;

	int endValue = 0;

	double centerX = 0.0;

	double centerY = 0.0;

	double radius = 0.0;

	double startAngle = 0.0;

	double endAngle = 0.0;

	@Override
	public int getX(int check) {
		// getValue(byte) is the inherited progress fraction, distinct from this class's
		// getValue(int). The byte cast is what selects it.
		double angle = this.getValue((byte)-3) * (this.endAngle - this.startAngle) + this.startAngle;
		return (int)Math.round(this.centerX + this.radius * Math.cos(angle));
	}

	@Override
	public int getY(int check) {
		double progress = this.getValue((byte)37);
		double angle = (this.endAngle - this.startAngle) * progress + this.startAngle;
		return (int)Math.round(this.centerY + this.radius * Math.sin(angle));
	}

	@Override
	public int getValue(int check) {
		// Scales the progress between startValue and endValue. For example, 10 to 30 at progress
		// 0.5 gives 20.
		return (int)Math.round(this.getValue((byte)77) * (double)(this.endValue - this.startValue) + this.startValue);
	}

	public ArcInterpolation(int startX, int startY, int startValue, int endX, int endY, int endValue, int midX, int midY, int start, int duration) {
		super(start, duration);
		this.startValue = startValue;
		this.endValue = endValue;
		// Collinear points give no circle; the arc stays at the end point
		if ((endX - midX) * (midY - startY) == (endY - midY) * (midX - startX)) {
			// Radius and both angles stay 0 here, so getX and getY return the end point at every
			// progress.
			this.centerX = (double)endX;
			this.centerY = (double)endY;
		} else {
			// Circle centre where the perpendicular bisectors of both chords meet
			double firstChordMidX = (float)(midX + startX) / 2.0;
			double firstChordMidY = (float)(startY + midY) / 2.0;
			double secondChordMidX = (float)(endX + midX) / 2.0;
			double secondChordMidY = (float)(midY + endY) / 2.0;
			double firstSlope = (double)(midX - startX) * -1.0 / (double)(midY - startY);
			double secondSlope = (double)(endX - midX) * -1.0 / (double)(endY - midY);
			// Example: start (0,0), mid (1,1) and end (2,0) give slopes -1 and 1, centre (1,0) and
			// radius 1. The angles are start π, mid π/2 and end 0, and since mid lies between them
			// the sweep runs from π down to 0.
			this.centerX = (firstSlope * firstChordMidX - secondSlope * secondChordMidX + secondChordMidY - firstChordMidY) / (firstSlope - secondSlope);
			this.centerY = firstChordMidY + firstSlope * (this.centerX - firstChordMidX);
			this.radius = Math.sqrt(Math.pow(this.centerX - (double)startX, 2.0) + Math.pow(this.centerY - (double)startY, 2.0));
			this.startAngle = Math.atan2((double)startY - this.centerY, (double)startX - this.centerX);
			double midAngle = Math.atan2((double)midY - this.centerY, (double)midX - this.centerX);
			this.endAngle = Math.atan2((double)endY - this.centerY, (double)endX - this.centerX);
			boolean midBetween = this.startAngle <= midAngle && midAngle <= this.endAngle || this.endAngle <= midAngle && midAngle <= this.startAngle;
			// Take the other way round so the arc passes through the middle point
			if (!midBetween) {
				// Shifting the end angle by a full turn toward the start's side sends the sweep
				// around the other way, so it reaches the middle point.
				this.endAngle += (double)(this.startAngle - this.endAngle > 0.0 ? 2 : -2) * 3.141592653589793;
			}
		}
	}

	/**
	 * Takes a 3×3 weighted average of hashNoise: 1/16 per corner, 1/8 per side and 1/4 for the
	 * centre, weights that sum to 1. Each group is divided after summing, so integer truncation
	 * happens three times.
	 */
	static final int smoothSample(int x, int y, short check) {
		int corners = IndexComparator.hashNoise(x - 1, y - 1, (byte)3) + IndexComparator.hashNoise(x + 1, y - 1, (byte)57) + IndexComparator.hashNoise(x - 1, y + 1, (byte)-27) + IndexComparator.hashNoise(x + 1, y + 1, (byte)45);
		int sides = IndexComparator.hashNoise(x - 1, y, (byte)-2) + IndexComparator.hashNoise(x + 1, y, (byte)-39) + IndexComparator.hashNoise(x, y - 1, (byte)66) + IndexComparator.hashNoise(x, y + 1, (byte)104);
		int center = IndexComparator.hashNoise(x, y, (byte)43);
		return corners / 16 + sides / 8 + center / 4;
	}
}
