/*
 * LinkNode that carries a final Object payload.
 */
package unnamed;

public class ObjectNode extends LinkNode {
	public final Object value;

	public ObjectNode(Object value) {
		this.value = value;
	}
}
