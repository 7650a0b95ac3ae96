/*
 * Walks the heap array of an IndexedHeapQueue in storage order, not priority order, returning each
 * entry's element. next throws ConcurrentModificationException once the queue's modCount differs
 * from the value taken at creation, and remove is unsupported.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class ListIterator implements Iterator {

    ListIterator(IndexedHeapQueue list) {
        this.index = 0;
        this.list = list;
        this.expectedModCount = this.list.modCount;
    }

    @Override
    public boolean hasNext() { return this.index < this.list.count; }

    @Override
    public Object next() {
        if (this.list.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        } else if (this.index < this.list.count) {
            Object value = this.list.heap[this.index].element;
            ++this.index;
            return value;
        } else {
            throw new NoSuchElementException();
        }
    }

    @Override
    public void remove() { throw new UnsupportedOperationException(); }

    /**
     * Returns 2 to the power value/256 + 7: 0 gives 128, 256 gives 256, 512 gives 512.
     */
    static int computeSize(int value, int ignored) { return (int)Math.pow(2.0, (float)value / 256.0f + 7.0f); }

    int index;
    int expectedModCount;
    IndexedHeapQueue list;
    static PropertyTable sharedStream;
}
