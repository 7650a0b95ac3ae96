/*
 * Answers getValue by asking the Counted delegate for the count under the key. The FieldTable
 * constructor wraps its table in an IntKeyedCache to serve as that delegate.
 */
package unnamed;

public class SourceAdapter implements Renderable2 {
	public final Counted delegate;

	public int getValue(int key, int check) {
		return this.delegate.count(key, (byte)-117);
	}

	public SourceAdapter(FieldTable table) {
		this(new IntKeyedCache(table));
	}

	SourceAdapter(IntKeyedCache cache) {
		this.delegate = cache;
	}

	/**
	 * Clears the click state and rebuilds the menu as one default entry at index 0. Setting
	 * menuSize to 1 leaves any later entries unused.
	 */
	static void resetClientState(byte check) {
		Player.clearClickState(-1119568059);
		client.menuActionNames[0] = ColorFormat.defaultActionName;
		client.menuTargets[0] = "";
		client.menuOpcodes[0] = 1006;
		client.entryDisabled[0] = false;
		client.menuSize = 1;
	}
}
