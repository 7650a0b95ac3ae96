/*
 * Serves the records of one archive category as NoOpField objects. Each record is decoded from
 * that category's file with the matching id on first request and kept in a 64-entry ObjectCache.
 * findField checks the cache under its lock and otherwise builds and caches the field, while
 * createField also builds the uncached fields that iteration returns.
 */
package unnamed;

import java.util.Iterator;

public class RecordStore extends FieldTable implements RecordCollection {
    static int instanceCount;
    final int id;
    final ObjectCache cache = new ObjectCache(64);
    final CacheArchive source;

    public static int checkFlag(int value, byte ignored) {
        // Returns 0 for 0 or 1, and -1 for any other value.
        return 0 != value && value != 1 ? -1 : 0;
    }

    public RecordStore(ComponentUtil language, int categoryId, SortDirection sortDirection, CacheArchive source) {
        // Without a source the table is sized 0.
        super(language, sortDirection, source != null ? source.getFileCount(categoryId, -354458842) : 0);
        this.source = source;
        this.id = categoryId;
    }

    @Override
    protected TableField findField(int fieldId, int ignored) {
        NoOpField field;
        synchronized(this.cache) {
            field = (NoOpField)this.cache.get((long)fieldId);
            if(field == null) {
                field = this.createField(fieldId, 2098449899);
                this.cache.put(field, (long)fieldId);
            }
        }

        return field;
    }

    NoOpField createField(int fieldId, int ignored) {
        byte[] data = this.source.getFile(this.id, fieldId, -1137620411);
        NoOpField field = new NoOpField(fieldId);
        // A missing file still yields a NoOpField, left undecoded.
        if(data != null) {
            field.readValue(new PacketBuffer2(data), (byte)-62);
        }

        return field;
    }

    public void clear(int ignored) {
        // Clearing under the same lock keeps it from overlapping a findField lookup.
        synchronized(this.cache) {
            this.cache.clear();
        }
    }

    @Override
    public Iterator iterator() {
        return new RecordStoreIterator(this);
    }

}
