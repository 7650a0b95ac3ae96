package unnamed;

// A skeleton bone as a NodeTable (the skeleton set of a frame archive) creates and holds it; the
// bone itself is Skeleton.
public class Mapping extends Skeleton {

	// NodeTable decodes from a Buffer, which is always a PacketBuffer2.
	public Mapping(int size, Buffer buffer, boolean flag) {
		super(size, (PacketBuffer2) buffer, flag);
	}
}
