/*
 * Six singleton instances that are told apart only by reference, plus a static that clears
 * ConfigDefinition's cache.
 */
package unnamed;

/**
 * The six layer constants WorkerTask.getLayers lists; they differ only by identity. The static
 * drops the enum definitions when the world resets.
 */
public class NodeFactory {

	static final NodeFactory first = new NodeFactory();
	static final NodeFactory second = new NodeFactory();
	static final NodeFactory third = new NodeFactory();
	static final NodeFactory fourth = new NodeFactory();
	static final NodeFactory fifth = new NodeFactory();
	static final NodeFactory sixth = new NodeFactory();

	static void resetFactory(int dummy) {
		ConfigDefinition.cache.clear();
	}
}
