package unnamed;

public class ObjectStore {

	ComponentText cacheTable;
	FontLayout listTable;
	public Object[] slots;
	public Object[] entries;
	public Object[] values;
	public Object[] extras;
	public TextEditor stats = new TextEditor();

	/**
	 * Only the two tables are created here; the slot arrays start null.
	 */
	ObjectStore() {
		this.listTable = new FontLayout();
		this.cacheTable = new ComponentText();
	}
}
