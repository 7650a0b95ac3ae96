/*
 * Interpolates only a scalar between startValue and endValue over Interpolator's timing. For
 * example, 100 to 200 at progress 0.5 gives 150.
 */
package unnamed;

public class RangeInterpolation extends Interpolator {
	int startValue = 0;

	int endValue = 0;

	static ResourceRequest sharedSource;

	public int getValue2(byte check) {
		return (int)Math.round(this.getValue((byte)-36) * (double)(this.endValue - this.startValue) + this.startValue);
	}

	public RangeInterpolation(int startValue, int endValue, int start, int duration) {
		super(start, duration);
		this.startValue = startValue;
		this.endValue = endValue;
	}
}
