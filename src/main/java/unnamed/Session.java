package unnamed;

/**
 * The drag timer (SpriteLimits.maxExtent) under the name SortedRecordComparator reads it by.
 */
class Session extends SpriteLimits {
}
