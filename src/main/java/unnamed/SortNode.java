/*
 * A sortable node with a count, where -1 marks it unset, and two further int fields.
 */
package unnamed;

public class SortNode extends SortableNode {

   public int count = -1;
   public int slotIndex;
   public int bias;


   SortNode() {
   }

   void setIndexAndSlot(int count, int slot, int unused) {
      this.count = count;
      // The slot is stored multiplied by a constant with int wraparound, not as given.
      this.slotIndex = slot * -1981175651;
   }

   public int getCount(int unused) {
      return this.count;
   }

   public boolean hasCount(int unused) {
      return this.count > 0;
   }
}
