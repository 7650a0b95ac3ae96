/*
 * Walks a RecordStore's records by index from 0 up to its size, returning the cached field when
 * present and otherwise decoding one without caching it; remove is unsupported.
 */
package unnamed;

import java.util.Iterator;

class RecordStoreIterator implements Iterator {
    int position;
    final RecordStore recordStore;

    RecordStoreIterator(RecordStore recordStore) {
        this.recordStore = recordStore;
    }

    @Override
    public boolean hasNext() {
        return this.position < this.recordStore.getSize(-1727561209);
    }

    @Override
    public Object next() {
        int index = ++this.position - 1;
        NoOpField field = (NoOpField)this.recordStore.cache.get((long)index);
        return null != field?field:this.recordStore.createField(index, 2033867333);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
