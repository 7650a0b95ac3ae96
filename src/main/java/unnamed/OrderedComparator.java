/*
 * Orders SortableNode objects by their compareKeys result, either ascending or reversed.
 */
package unnamed;

import java.util.Comparator;

public class OrderedComparator implements Comparator {
   final boolean ascending;

   public OrderedComparator(boolean ascending) {
      this.ascending = ascending;
   }

   /**
    * Descending order comes from swapping the operands, not from negating the result.
    */
   int compareByOrder(SortableNode a, SortableNode b, byte ignored) {
      return this.ascending ? a.compareKeys(b, 615597391) : b.compareKeys(a, 615597391);
   }

   /**
    * Any argument that is not a SortableNode throws ClassCastException.
    */
   @Override
   public int compare(Object o1, Object o2) {
      // 96
      return this.compareByOrder((SortableNode) o1, (SortableNode) o2, (byte) 96);
   }

   @Override
   public boolean equals(Object o1) {
      return super.equals(o1);
   }
}
