/*
 * A circular doubly linked list of KeyedNode built around a sentinel, which points to itself when
 * the list is empty. getFirst and removeFirst take the node after the sentinel. first and next
 * walk forward through one shared cursor, so only one walk runs at a time.
 */
package unnamed;

public class LinkedQueue {

    public LinkedQueue() { this.sentinel = new KeyedNode(); this.sentinel.after = this.sentinel; this.sentinel.before = this.sentinel; }

    /**
     * Links the node just before the sentinel, so getFirst reaches it only after every node
     * already present.
     */
    public void addFirst(KeyedNode node) {
        // A node still linked in some list is unlinked first so it never sits in two lists.
        if (node.before != null) {
            node.detach();
        }

        node.before = this.sentinel.before;
        node.after = this.sentinel;
        node.before.after = node;
        node.after.before = node;
    }

    /**
     * Links the node right after the sentinel, so getFirst returns it next.
     */
    public void addLast(KeyedNode node) {
        if (node.before != null) {
            node.detach();
        }

        node.before = this.sentinel;
        node.after = this.sentinel.after;
        node.before.after = node;
        node.after.before = node;
    }

    public KeyedNode getFirst() {
        KeyedNode node = this.sentinel.after;
        if (node == this.sentinel) {
            return null;
        } else {
            return node;
        }
    }

    // Puts node in old's place; the caller then detaches old.
    static void replace(KeyedNode node, KeyedNode old) {
        if (node.before != null) {
            node.detach();
        }

        node.before = old;
        node.after = old.after;
        node.before.after = node;
        node.after.before = node;
    }

    public KeyedNode removeFirst() {
        KeyedNode node = this.getFirst();
        if (node != null) {
            node.detach();
        }

        return node;
    }

    // first and next walk from getFirst to the sentinel; the walk survives detaching the node
    // returned.
    public KeyedNode first() {
        this.cursor = this.sentinel.after;
        return this.next();
    }

    public KeyedNode next() {
        KeyedNode node = this.cursor;
        // A null cursor means no walk has started or the last one has ended.
        if (node == null || node == this.sentinel) {
            this.cursor = null;
            return null;
        }

        this.cursor = node.after;
        return node;
    }

    public void clear() {
        while (this.sentinel.after != this.sentinel) {
            this.sentinel.after.detach();
        }
    }

    KeyedNode sentinel;
    KeyedNode cursor;
}
