/*
 * Subclasses decide where the array is kept; init only forwards to write, so both names store the
 * same way.
 */
package unnamed;

/**
 * A byte array kept by a ByteStorage: write stores it, read returns it.
 */
public abstract class ScriptBase {
	abstract byte[] read(int unused);

	abstract void write(byte[] value, int unused);

	// Same as write; WidgetAnimator stores the array under this name.
	void init(byte[] value, int unused) {
		this.write(value, unused);
	}
}
