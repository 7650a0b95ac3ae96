/*
 * Decodes one entry from a packet and applies it to the Requirements record at its index in a
 * HoverState's entries. readFrom must run before apply, since apply uses the decoded index, flag,
 * count and label.
 */
package unnamed;

public class LayoutEntry extends WidgetLookup {
   static String defaultName;
   byte flag;
   int index;
   int count;
   String label;
   final DigitChecker outer;

   public static int indexOfSequence(CharSequence sequence, int radix, int guard) {
     return KeyInputQueue.parseRadixInt(sequence, radix, true, 1273781008);
   }

   LayoutEntry(DigitChecker outer) {
      this.outer = outer;
      this.index = -1;
   }

   @Override
   void readFrom(PacketBuffer2 buffer, int guard) {
      this.index = buffer.readUnsignedShort(-292270511);
      this.flag = buffer.readByte((byte) 15);
      this.count = buffer.readUnsignedShort(1853003018);
      // A long sits between count and label and is read and discarded to keep the stream aligned.
      buffer.readLong(2045646917);
      this.label = buffer.readCString(1224435060);
   }

   @Override
   void apply(HoverState unitChecker, int guard) {
      Requirements unit = (Requirements)unitChecker.entries.get(this.index);
      unit.type = this.flag;
      unit.count = this.count;
      unit.owner = new EncodedName(this.label);
   }
}
