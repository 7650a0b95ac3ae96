/*
 * A Skeleton subclass that passes its size, buffer and flag straight to Skeleton.
 */
package unnamed;

// A skeleton bone as a NodeTable (the skeleton set of a frame archive) creates and holds it; the
// bone itself is Skeleton.
public class Mapping extends Skeleton {

	public Mapping(int size, PacketBuffer2 buffer, boolean flag) {
		super(size, buffer, flag);
	}
}
