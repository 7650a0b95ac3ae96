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

   /**
    * Builds a packet carrying the single byte -36 and sends it on the client connection.
    */
   static final void sendPacket(int unused) {
      PoolEntry packet = LocType.createLoader(ModelType.modelType29, client.connection.socketStream, -2054601886);
      packet.payload.writeByte(0, (byte) -36);
      client.connection.queuePacket(packet, 323122426);
   }
}
