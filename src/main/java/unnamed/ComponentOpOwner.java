package unnamed;

/**
 * What an AbstractComponentOp belongs to: the CacheOwner of a loaded (type 11) widget.
 */
interface ComponentOpOwner {
}
