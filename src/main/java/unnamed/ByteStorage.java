package unnamed;

/**
 * Keeps one byte array outside the Java heap (ScriptRunner holds it in a direct buffer); the
 * cache stores large groups this way and reads them back with read.
 */
public abstract class ByteStorage {
	abstract byte[] read(int unused);

	abstract void write(byte[] value, int unused);
}
