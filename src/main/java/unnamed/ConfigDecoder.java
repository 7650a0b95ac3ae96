/*
 * Decodes a stream of opcode-tagged fields into per-slot object arrays and a default id. decodeAll
 * passes each nonzero opcode to decodeOpcode until it reads a zero byte, and getModels then reads
 * a slot back. Opcode 3 fills models and modelTypes side by side, opcode 4 sets defaultId, and any
 * other opcode reads nothing.
 */
package unnamed;

public class ConfigDecoder extends KeyedNode {

   public static CacheArchive store;
   static LruCache cache = new LruCache(64);
   public int defaultId = -1;
   Object[][] models;
   int[][] modelTypes;


   ConfigDecoder() {
   }

   void decodeAll(PacketBuffer2 buffer, int dummy) {
      while(true) {
         int opcode = buffer.readUnsignedByte(-1531171166);
         if(opcode == 0) {
            return;
         }

         this.decodeOpcode(buffer, opcode, -2008706416);
      }
   }

   public Object[] getModels(int index, int dummy) {
      // Returns null until an opcode 3 has been decoded.
      return this.models == null?null:this.models[index];
   }

   void decodeOpcode(PacketBuffer2 buffer, int opcode, int dummy) {
      if(opcode == 3) {
         int count = buffer.readUnsignedByte(-1982080368);
         // The arrays are sized only on the first opcode 3. A later count is read, but the
         // existing arrays are kept, and a slot at or beyond the first count throws.
         if(null == this.models) {
            this.models = new Object[count][];
            this.modelTypes = new int[count][];
         }

         int slot = buffer.readUnsignedByte(-1836883218);

         // A slot value of 255 ends the list.
         while(slot != 255) {
            int length = buffer.readUnsignedByte(-1784637175);
            int[] types = new int[length];

            for(int index = 0; index < length; ++index) {
               types[index] = buffer.readSmartUnsigned(1614771576);
            }

            this.models[slot] = StringOpcode.readObjectArray(buffer, types, (short)180);
            this.modelTypes[slot] = types;
            slot = buffer.readUnsignedByte(-511739763);
         }
      } else if(4 == opcode) {
         this.defaultId = buffer.readVarInt7(1030324949);
      }

   }

   void reset(int dummy) {}
}
