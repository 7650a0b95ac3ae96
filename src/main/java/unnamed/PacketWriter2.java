/*
 * A callback that writes its data into a given PacketBuffer2.
 */
package unnamed;

public interface PacketWriter2 {

   void write(PacketBuffer2 buffer, int dummy);
}
