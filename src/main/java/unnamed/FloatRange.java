/*
 * An immutable pair of coefficient array and degree; no code here evaluates it. The array is
 * stored as given, not copied.
 */
package unnamed;

// A polynomial: values[0..offset] are its coefficients, lowest power first, and offset its degree.
public final class FloatRange {
	final float[] values;
	final int offset;

	FloatRange(float[] values, int offset) {
		this.values = values;
		this.offset = offset;
	}
}
