package unnamed;

/**
 * Pairs an ordinal with a priority. map ignores its argument and always returns the priority.
 */
public class ObjectType implements IntSource {

   static final ObjectType TYPE_ONE_ONE = new ObjectType(1, 1);
   static final ObjectType TYPE_THREE_TWO = new ObjectType(3, 2);
   static final ObjectType TYPE_TWO_THREE = new ObjectType(2, 3);
   static final ObjectType TYPE_ZERO_TEN = new ObjectType(0, 10);
   final int ordinal;
   final int priority;


   ObjectType(int ordinal, int priority) {
      this.ordinal = ordinal;
      this.priority = priority;
   }

   @Override
   public int map(byte unused) {
      return this.priority;
   }

   // Asks to join the chat channel of the given name; sendPacket, with no name, leaves it.
   static final void joinChannel(String name, int unused) {
      PoolEntry packet = LocType.createLoader(ModelType.modelType29, client.connection.sessionId, -2054601886);
      packet.payload.writeByte(Widget.lengthWithTerminator(name, (byte) 1), (byte) -36);
      packet.payload.writeCString(name, (byte) 0);
      client.connection.send(packet, 323122426);
   }

   // Sends the channel packet with an empty name (a single 0 length byte).
   static final void sendPacket(int unused) {
      PoolEntry packet = LocType.createLoader(ModelType.modelType29, client.connection.sessionId, -2054601886);
      packet.payload.writeByte(0, (byte) -36);
      client.connection.queuePacket(packet, 323122426);
   }
}
