package unnamed;

/**
 * A table of records that can be walked in id order (RecordStore).
 */
public interface RecordCollection extends Iterable {
}
