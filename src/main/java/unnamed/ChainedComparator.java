package unnamed;

import java.util.Comparator;

public abstract class ChainedComparator implements Comparator {

   static StreamFactory lookupCache;
   Comparator next;

   protected ChainedComparator() {
   }

   // appends the comparator at the end of the chain
   final void chain(Comparator comparator, byte unused) {
      if(this.next == null) {
         this.next = comparator;
      } else if(this.next instanceof ChainedComparator) {
         ChainedComparator chained = (ChainedComparator)this.next;
         chained.chain(comparator, (byte) 51);
      }

   }

   // Same as compareNodes; the list comparators call it under this name.
   protected final int compareNext(SortableNode a, SortableNode b, int d) {
      return compareNodes(a, b, d);
   }

   /**
    * Delegates to the next link; with no next link all nodes compare equal.
    */
   protected final int compareNodes(SortableNode first, SortableNode second, int unused) {
      if(null == this.next) {
         return 0;
      } else {
         return this.next.compare(first, second);
      }
   }

   @Override
   public boolean equals(Object other) {
      return super.equals(other);
   }
}
