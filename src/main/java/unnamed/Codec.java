/*
 * Converts one value type to and from a PacketBuffer2.
 */
package unnamed;

public interface Codec {
    Object decode(PacketBuffer2 buffer, int ignored);

    void encode(Object value, PacketBuffer2 buffer, byte ignored);
}
