/*
 * Abstract linked-list node type adding one integer depth field for subclasses.
 */
package unnamed;

public abstract class AbstractNode extends LinkNode {

	int depth;

	AbstractNode() {
	}
}
