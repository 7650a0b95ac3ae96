/*
 * Turns one cubic Bezier segment into polynomial coefficients stored on a TerrainMesh.
 */
package unnamed;

public class CurveFitter {
	/**
	 * Fits the Bezier segment from (startX, startY) to (endX, endY) with a cubic in
	 * (x - startX) that keeps the end values and the slopes of both handles: minX + lengthX d +
	 * originY d^2 + originX d^3, as CurveType.evaluateCurve reads it.
	 */
	static void fitSegments(TerrainMesh mesh, float startX, float control1X, float control2X, float endX, float startY, float control1Y, float control2Y, float endY, int unused) {
		float span = endX - startX;
		float slope0 = control1X != startX ? (control1Y - startY) / (control1X - startX) : 0.0F;
		float slope1 = endX != control2X ? (endY - control2Y) / (endX - control2X) : 0.0F;
		// A vertical handle gives a slope of 0, and a zero span leaves only the start value and
		// slope0, so nothing is divided by zero.
		float rise = span != 0.0F ? (endY - startY) / span : 0.0F;
		mesh.maxX = startX;
		mesh.minX = startY;
		mesh.lengthX = slope0;
		// These coefficients make the cubic reach endY at endX with slope slope1. For example,
		// start (0,0), end (2,4) and flat handles give rise 2 and the curve 3d² - d³, which is 4
		// at d = 2.
		mesh.originY = span != 0.0F ? (3.0F * rise - 2.0F * slope0 - slope1) / span : 0.0F;
		mesh.originX = span != 0.0F ? (slope0 + slope1 - 2.0F * rise) / (span * span) : 0.0F;
	}
}
