/*
 * A clearChatState variant whose accept does the depth test.
 */
package unnamed;

/**
 * The backend used while the 2D target has a depth buffer: a pixel is drawn only where it is
 * nearer than what that pixel already shows, and then records its depth (1 / z, 0 for empty).
 */
class ClippedRasterizer extends clearChatState {

	ClippedRasterizer(ClipBox source) {
		super(source);
	}

	@Override
	boolean accept(int index, float depth) {
		// On a tie the new pixel loses: 0.5 over 0.5 is not drawn, but 0.6 over 0.5 is drawn and
		// stored.
		if (depth <= Graphics2.depthBuffer[index]) {
			return false;
		}
		Graphics2.depthBuffer[index] = depth;
		return true;
	}
}
