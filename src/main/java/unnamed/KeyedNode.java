/*
 * Node carrying a second pair of links, before and after, separate from LinkNode's next and
 * previous, so it can sit in two lists at once. It also carries a timestamp.
 */
package unnamed;

public class KeyedNode extends LinkNode {
	public long timestamp;

	public KeyedNode before;

	public KeyedNode after;

	/**
	 * Does nothing when before is null. Otherwise it assumes after is non-null, as it is in a
	 * circular list.
	 */
	public void detach() {
		if (this.before == null) {
			;
		} else {
			this.before.after = this.after;
			this.after.before = this.before;
			this.after = null;
			this.before = null;
		}
	}
}
