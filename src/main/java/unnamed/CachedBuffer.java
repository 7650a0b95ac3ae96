/*
 * A linked node with no behaviour of its own; whoever queues the request fills its four fields.
 */
package unnamed;

/**
 * A request to the disk cache for RequestWorker: type 0 writes data to store under key, type 1
 * reads it back for request, which client.processFrame hands the data when it is done.
 */
public class CachedBuffer extends LinkNode {

	int type;
	FileStore store;
	ResourceRequest request;
	byte[] data;
}
