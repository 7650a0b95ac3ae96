/*
 * A PacketBuffer subclass that only passes its size to the parent constructor.
 */
package unnamed;

// The payload buffer that the outgoing packet pool allocates (LocType.createLoader); it is a
// PacketBuffer of the given size.
public class Packet2 extends PacketBuffer {

	public Packet2(int size) {
		super(size);
	}
}
