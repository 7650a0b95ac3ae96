package unnamed;

public final class LinkedQueue {

    /**
     * A circular list with a sentinel. It is empty when the sentinel links to itself.
     */
    public LinkedQueue() { this.sentinel = new KeyedNode(); this.sentinel.after = this.sentinel; this.sentinel.before = this.sentinel; }

    public void addFirst(KeyedNode node) {
        // A node already in a list is detached first, so it is never in two lists at once.
        if (node.before != null) {
            node.detach();
        }

        // The node goes just before the sentinel, the end farthest from getFirst.
        node.before = this.sentinel.before;
        node.after = this.sentinel;
        node.before.after = node;
        node.after.before = node;
    }

    public void addLast(KeyedNode node) {
        if (node.before != null) {
            node.detach();
        }

        // The node goes directly after the sentinel, so getFirst returns the node most recently
        // added here.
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

    KeyedNode sentinel;
}
