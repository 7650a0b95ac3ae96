/*
 * Keyed node holding a label, offsets, size, pixels, option strings and child tables; all
 * instances share one static LruCache.
 */
package unnamed;

public class ComponentDef extends KeyedNode implements ScriptContext {
	static LruCache cache = new LruCache(128);
	int colorIndex;
	String label;
	int[] offsets;
	int width;
	int height;
	int[] pixels;
	String[] options;
	NodeTableIterable[] children;
	int depth;

	ComponentDef() {}

	NodeTableIterable[]
	newChildren(int size, int unused) {
		return new NodeTableIterable[size];
	}
}
