/*
 * A KeyedNode that either stays empty, for subclasses with their own fields, or reads a name, a
 * label, a model id, a timestamp and two ints from a buffer. In the second case it packs those two
 * ints, together with a caller-given width, into an Options.
 */
package unnamed;

public class Definition extends KeyedNode {

    // The base of the cached config definitions (LocType, ObjectDefinition, ...), which keep
    // their own fields and leave these unset.
    Definition() {
        this.modelId = 0;
        this.timestamp = 0L;
        this.settings = null;
    }

    /**
     * Fields are read in fixed order: two C strings, an unsigned short, a long, then height and
     * offsetX as ints. The Options gets mode 2, and its flag bit is set only when flag is 1.
     */
    Definition(PacketBuffer2 buffer, byte flag, int width) {
        this.name = buffer.readCString(1224435060);
        this.label = buffer.readCString(1224435060);
        this.modelId = buffer.readUnsignedShort(97022192);
        this.timestamp = buffer.readLong(2045646917);
        int height = buffer.readInt(21389730);
        int offsetX = buffer.readInt(-1417821701);
        this.settings = new Options();
        this.settings.setMode(2, 1289606404);
        this.settings.setFlag(flag, -882012274);
        this.settings.height = height;
        this.settings.offsetX = offsetX;
        this.settings.offsetY = 0;
        this.settings.offsetZ = 0;
        this.settings.width = width;
    }

    public String getName(int ignored) { return this.name; }

    public String getLabel(byte ignored) { return this.label; }

    String name;
    String label;
    public final int modelId;
    public final long timestamp;
    public final Options settings;
    public static short[] shortCache;
}
