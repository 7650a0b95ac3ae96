/*
 * Forwards pooled matrix requests to TextRange.obtainPooled under a second name.
 */
package unnamed;

public class MatrixPool {
	// Same as TextRange.obtainPooled; Skeleton takes matrices under this name.
	static Matrix4 obtainPooled(int unused) {
		return TextRange.obtainPooled(unused);
	}
}
