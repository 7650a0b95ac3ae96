/*
 * Decodes an optional long key, a nullable string and an unsigned short and passes them to a
 * property table. updateMusicVolume computes nine values from a sine table for the projection
 * setup.
 */
package unnamed;

public class VarBitEntry extends ColumnCodec {

    public static int sweepCounter;
    static Model3[] widgetPool;
    int groupId;
    String label;
    long hashKey = -1L;
    final FrameSequence owner;

    VarBitEntry(FrameSequence owner) {
        this.owner = owner;
        this.label = null;
        this.groupId = 0;
    }

    @Override
    void readFrom(PacketBuffer2 buffer, byte unused) {
        // A first byte of 255 means there is no key and hashKey keeps -1; any other byte is
        // stepped back over and read as the start of the long key.
        if (buffer.readUnsignedByte(113095286) != 255) {
            --buffer.position;
            this.hashKey = buffer.readLong(2045646917);
        }

        this.label = buffer.readNullableCString((byte) 0);
        this.groupId = buffer.readUnsignedShort(-1464522442);
    }

    @Override
    void writeTo(PropertyTable table, byte unused) {
        table.addEntry(this.hashKey, this.label, this.groupId, -2031994000);
    }

    public static int signum(int value, int unused) {
        return value > 0 ? 1 : (value < 0 ? -1 : 0);
    }

    static void updateMusicVolume(int offset, int volume, int unused) {
        int[] volumesList = new int[9];

		for(int i = 0; i < volumesList.length; ++i) {
			int angle = 128 + 32 * i + 15;
			int speed = Bounds.computeSpeed(angle, -955120926);
			int sine = GraphicsRasterizer.sinTable[angle];
			// volume must be nonzero because it divides offset below. volume - 334, clamped to
			// 0..100, picks a point between zoomDefault and zoomMax; 384 gives the midpoint.
			int saturated = volume - 334;
			if(saturated < 0) {
				saturated = 0;
			} else if(saturated > 100) {
				saturated = 100;
			}

			volumesList[i] = (speed * (client.zoomDefault + saturated * (client.zoomMax - client.zoomDefault) / 100) / 256
					* sine) >> 16;
		}

		SceneBuilder.setupProjection(volumesList, 500, 800, offset * 334 / volume, 334);
	}
}
