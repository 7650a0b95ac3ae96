/*
 * Bundles four untyped arrays, left null, with a layout, component text and stats editor created
 * at construction.
 */
package unnamed;

public class ObjectStore {

	ComponentText componentText;
	FontLayout layout;
	public Object[] slots;
	public Object[] entries;
	public Object[] values;
	public Object[] extras;
	public TextEditor stats = new TextEditor();

	ObjectStore() {
		this.layout = new FontLayout();
		this.componentText = new ComponentText();
	}
}
