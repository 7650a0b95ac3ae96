/*
 * LinkNode that carries a single long payload for keyed lists.
 */
package unnamed;

public class LongNode extends LinkNode {
	public long value;

	public LongNode(long value) {
		this.value = value;
	}
}
