/*
 * An abstract cache archive that adds no members of its own; its constructor passes both discard
 * flags straight to CacheArchive.
 */
package unnamed;

// The cache archive type that most definition stores and loaders name; every archive the client
// opens is a ResourceRequest, which extends this, so the CacheArchive API is all it needs.
public abstract class Archive extends CacheArchive {

	Archive(boolean discardRaw, boolean discardDecoded) {
		super(discardRaw, discardDecoded);
	}
}
