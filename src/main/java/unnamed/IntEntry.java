/*
 * Reads an unsigned 16-bit index and, when applied, removes that entry from a PropertyTable; a
 * static helper clears ObjectDefinition's two model caches.
 */
package unnamed;

public class IntEntry extends ColumnCodec {
	int intValue;
	final FrameSequence owner;
	IntEntry(FrameSequence parent) {
		super();
		// Until readFrom runs the index stays -1, which removeAt rejects with an exception.
		this.intValue = -1;
		this.owner = parent;
	}

	@Override
	void readFrom(PacketBuffer2 buffer, byte dummy) {
		this.intValue = buffer.readUnsignedShort(182480995);
	}

	@Override
	void writeTo(PropertyTable sink, byte dummy) {
		sink.removeAt(this.intValue, -1019322995);
	}

	public static void clearCaches(int dummy) {
		ObjectDefinition.modelCache.clear();
		ObjectDefinition.modelDataCache.clear();
	}
}
