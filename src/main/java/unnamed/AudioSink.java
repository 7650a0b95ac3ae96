/*
 * Base for linked audio nodes: write sends a sample block to writeSamples while enabled is set,
 * and otherwise passes only the count to writeSample.
 */
package unnamed;

public abstract class AudioSink extends LinkNode {

	protected AudioSink() {
		enabled = true;
	}

	int getSampleLimit() {
		return 255;
	}

	final void write(int[] in, int offset, int count) {
		if (enabled) {
			writeSamples(in, offset, count);
		} else {
			writeSample(count);
		}
	}

	protected abstract AudioSink getTarget();

	protected abstract void writeSamples(int[] in, int offset, int count);

	protected abstract void writeSample(int rawPosition);

	protected abstract AudioSink getDelegate();

	protected abstract int getPosition();

	AudioSink parent;

	AbstractNode buffer;

	int offset;

	/**
	 * Volatile, so a change made on another thread is seen by write.
	 */
	volatile boolean enabled;

}
