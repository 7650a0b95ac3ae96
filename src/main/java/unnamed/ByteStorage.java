package unnamed;

/**
 * Keeps one byte array outside the Java heap (ScriptRunner holds it in a direct buffer); the
 * cache stores large groups this way and reads them back with read. It is the ScriptBase that
 * WidgetAnimator creates.
 */
public abstract class ByteStorage extends ScriptBase {
}
