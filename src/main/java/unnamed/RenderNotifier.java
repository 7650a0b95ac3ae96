/*
 * Forwards notifyListeners to MenuAlign.notifyListeners with the argument unchanged; it holds no
 * state.
 */
package unnamed;

/**
 * Flushes the input listeners before drawing (see MenuAlign.notifyListeners).
 */
public class RenderNotifier {

	// Same as MenuAlign.notifyListeners; Resampler calls it under this name.
	static void notifyListeners(int unused) {
		MenuAlign.notifyListeners(unused);
	}
}
