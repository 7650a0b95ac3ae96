/*
 * Builds insert-after from NodeList's linkBefore by linking node ahead of after.next.
 */
package unnamed;

// The list of a Progress: a NodeList that can also link a node in after another.
public class EntryList extends NodeList {

	static void insertAfter(LinkNode node, LinkNode after) {
		linkBefore(node, after.next);
	}
}
