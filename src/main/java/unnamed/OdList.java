package unnamed;

/**
 * The list from an ORDER_LIST_UPDATE packet: a count, then an id and an amount for each entry.
 */
public class OdList {
	final int[] ids;
	final int[] amounts;

	OdList(PacketBuffer2 buffer, boolean unused) {
		int count = buffer.readUnsignedShort(0);
		this.ids = new int[count];
		this.amounts = new int[count];
		for (int i = 0; i < count; i++) {
			this.ids[i] = buffer.readUnsignedShort(0);
			this.amounts[i] = buffer.readInt(0);
		}
	}
}
