/*
 * Holds a width, height and three offsets plus a flags byte whose low three bits are a mode and
 * whose bit 3 is a flag. The values are read field by field from a buffer or set through setMode
 * and setFlag.
 */
package unnamed;

public class Options {

    public Options() {
    }

    /**
     * Reads a byte of flags, an unsigned short width and four ints. When readExtra is set it also
     * reads one optional integer.
     */
    public Options(PacketBuffer2 buffer, boolean readExtra) {
        this.flags = buffer.readByte((byte) 14);
        this.width = buffer.readUnsignedShort(1229806827);
        this.height = buffer.readInt(-728242088);
        this.offsetX = buffer.readInt(-4417092);
        this.offsetY = buffer.readInt(-361949849);
        this.offsetZ = buffer.readInt(-273923677);
        if (readExtra) {
            Integer value = OptionalEntry.readOptionalInteger(buffer, (short) -6315);
            this.applyValue(value, 2000069701);
        }

    }

    void applyValue(Integer value, int ignored) {
    }

    public int getMode(int ignored) { return this.flags & 7; }

    public int getFlagBit(byte ignored) { return 8 == (this.flags & 8) ? 1 : 0; }

    void setMode(int mode, int ignored) {
        // -8 clears the low three bits; only mode & 7 is kept, so mode 9 stores 1.
        this.flags &= -8;
        this.flags |= mode & 7;
    }

    void setFlag(int flag, int ignored) {
        // -9 clears bit 3; any flag other than 1 leaves it clear.
        this.flags &= -9;
        if (1 == flag) {
            this.flags |= 8;
        }

    }

    byte flags;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int offsetZ;
    static ResourceRequest activeLoader;
}
