/*
 * A record that reads a slot and a boolean from a packet and writes them into a PropertyTable;
 * readFrom must precede writeTo, since the slot starts at -1. Static helpers sit alongside it: a
 * tagged optional-integer decoder, a tile cache reset, a message sender and a keyed-list lookup.
 */
package unnamed;

public class OptionalEntry extends ColumnCodec {
   public static boolean[] enabledFlags;
   boolean enabled;
   int slot;
   final FrameSequence outer;

   /**
    * Reads tags until 255. Tag 0 opens a block of entries, each a zero short then an int, and the
    * block ends with a 255 byte. Any other tag, a nonzero marker or a second value throws. A lone
    * 255 gives null.
    */
   static Integer readOptionalInteger(PacketBuffer2 buf, short guard) {
      int value = 0;
      boolean hasValue = false;

      while(true) {
         int tag = buf.readUnsignedByte(-395981615);
         if(tag == 255) {
            return hasValue?Integer.valueOf(value):null;
         }

         if(tag != 0) {
            throw new IllegalStateException("");
         }

         while(buf.readUnsignedByte(-444797227) != 255) {
            // The byte just read is only a peek; stepping back lets the marker short start at that
            // byte.
            --buf.position;
            int marker = buf.readUnsignedShort(1730815199);
            if(marker != 0) {
               throw new IllegalStateException("");
            }

            if(hasValue) {
               throw new IllegalStateException("");
            }

            value = buf.readInt(-1855589599);
            hasValue = true;
         }
      }
   }

   public static void flush(int guard) {
     MapBuilder.tileCache.reset();
   }

   static final void sendFormattedMessage(String message, byte guard) {
      StyleDefinition.reportErrorMessage(message + ColorFormat.friendListed, (byte) -75);
   }

   OptionalEntry(FrameSequence outer) {
      this.outer = outer;
      this.slot = -1;
   }

   @Override
   void readFrom(PacketBuffer2 buffer, byte guard) {
      this.slot = buffer.readUnsignedShort(-863615371);
      this.enabled = buffer.readUnsignedByte(52336058) == 1;
   }

   @Override
   void writeTo(PropertyTable table, byte guard) {
      table.setBool(this.slot, this.enabled, -676569440);
   }

   static KeyedListTable getOrCreateWidget(int id, byte guard) {
      KeyedListTable table = (KeyedListTable)client.keyedLists.get(id);
      // A table built for an absent id is not put into client.keyedLists here.
      if(null == table) {
         table = new KeyedListTable(GlobalState.gameState, id);
      }

      return table;
   }
}
