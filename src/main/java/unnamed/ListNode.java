/*
 * Doubly linked node without a key. unlink splices the neighbours together and clears both links,
 * and does nothing when previous is null.
 */
package unnamed;

public class ListNode {
	public ListNode previous;

	public ListNode next;

	public void unlink() {
		if (this.previous == null) {
			;
		} else {
			this.previous.next = this.next;
			this.next.previous = this.previous;
			this.next = null;
			this.previous = null;
		}
	}
}
