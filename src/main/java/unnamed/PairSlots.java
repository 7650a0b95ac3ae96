/*
 * Keeps eight parallel id and value slots, seeded from an ObjectDefinition, with -1 marking an
 * empty slot.
 */
package unnamed;

public class PairSlots {
   int[] ids = new int[8];
   short[] values = new short[8];

   /**
    * Copies as many pairs as getRecolorSrc has entries, then fills the rest with -1; for example,
    * 3 pairs leave slots 3 to 7 at -1. More than 8 entries would make arraycopy throw.
    */
   public PairSlots(ObjectDefinition od) {
      int offset = 0;
      if (od.hasRecolorTables((byte) 162)) {
         offset = od.getRecolorSrc(-1005789568).length;
         System.arraycopy(od.getRecolorSrc(-1735505146), 0, this.ids, 0, offset);
         System.arraycopy(od.getRetextureDst(1843796190), 0, this.values, 0, offset);
      }
      for (int i = offset; i < 8; i++) {
         this.ids[i] = -1;
         this.values[i] = (short) -1;
      }
   }

   public int[] getIds(int ignored) {
      return this.ids;
   }
   public short[] getValues(int ignored) {
      return this.values;
   }
   public void setEntry(int index, int id, short value, int unusedParam) {
      this.ids[index] = id;
      this.values[index] = value;
   }
   public void setArrays(int[] ids, short[] values, int unusedParam) {
      this.ids = ids;
      this.values = values;
   }

}
