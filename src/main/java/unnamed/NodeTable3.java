/*
 * Hash table of LinkNode entries keyed by long, where each bucket is a circular doubly linked list
 * headed by a sentinel node. put appends a node to its bucket's tail, and get scans one bucket.
 * first and next walk all buckets in order, sharing bucketIndex and nextNode as cursor state, so
 * only one walk can run at a time.
 */
package unnamed;

public final class NodeTable3 {
    int bucketCount;
    int bucketIndex = 0;
    LinkNode nextNode;
    LinkNode cursor;
    LinkNode[] buckets;

    /**
     * bucketCount must be a power of two, because the bucket index is the key masked with
     * bucketCount - 1; other sizes leave some buckets unreachable.
     */
    public NodeTable3(int bucketCount) {
        this.bucketCount = bucketCount;
        this.buckets = new LinkNode[bucketCount];

        for(int index = 0; index < bucketCount; ++index) {
            LinkNode bucket = this.buckets[index] = new LinkNode();
            bucket.next = bucket;
            bucket.previous = bucket;
        }

    }

    // Same as get; StyleDefinition reads the item containers under this name.
    public LinkNode getNode(long key) {
        return this.get(key);
    }

    public LinkNode get(long key) {
        // Example: 16 buckets and key 37 give bucket 37 & 15 = 5.
        LinkNode bucket = this.buckets[(int) (key & (long)(this.bucketCount - 1))];

        for(this.cursor = bucket.next; this.cursor != bucket; this.cursor = this.cursor.next) {
            if(this.cursor.key == key) {
                LinkNode found = this.cursor;
                // After a hit, cursor points at the following node; after a miss it is null.
                this.cursor = this.cursor.next;
                return found;
            }
        }

        this.cursor = null;
        return null;
    }

    public void put(LinkNode node, long key) {
        // A node still linked elsewhere is detached first. Keys are not checked for duplicates, so
        // the same key put twice leaves two nodes, and get returns the older one.
        if(node.previous != null) {
            node.unlink();
        }

        LinkNode bucket = this.buckets[(int) (key & (long)(this.bucketCount - 1))];
        node.previous = bucket.previous;
        node.next = bucket;
        node.previous.next = node;
        node.next.previous = node;
        node.key = key;
    }

    // Same as first; AccountRecord walks client.openInterfaces under this name.
    public LinkNode getFirst() {
        return this.first();
    }

    // Same as next; AccountRecord walks client.openInterfaces under this name.
    public LinkNode getNext() {
        return this.next();
    }

    public LinkNode first() {
        this.bucketIndex = 0;
        return this.next();
    }

    public LinkNode next() {
        // Continues inside the current bucket; reaching the sentinel of bucket bucketIndex - 1
        // means that bucket is used up.
        if(this.bucketIndex > 0 && this.nextNode != this.buckets[this.bucketIndex - 1]) {
            LinkNode node = this.nextNode;
            this.nextNode = node.next;
            return node;
        } else {
            // Moves on to the next non-empty bucket and returns its first node, or null once every
            // bucket is done.
            while(this.bucketIndex < this.bucketCount) {
                LinkNode candidate = this.buckets[this.bucketIndex++].next;
                if(candidate != this.buckets[this.bucketIndex - 1]) {
                    this.nextNode = candidate.next;
                    return candidate;
                }
            }

            return null;
        }
    }
}
