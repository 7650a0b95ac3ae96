package unnamed;

/**
 * The comparator chain that SortedRecordComparator extends; it is ChainedComparator.
 */
abstract class EntryComparatorBase extends ChainedComparator {
}
