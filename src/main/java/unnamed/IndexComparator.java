/*
 * Sorts SortNode objects by slotIndex in either direction. Also holds two helpers: one sets the
 * archives ObjectDefinition reads from, and the other hashes a coordinate pair.
 */
package unnamed;

import java.util.Comparator;

public class IndexComparator implements Comparator {
   final boolean ascending;
   static int sortCounter = 0;

   public IndexComparator(boolean ascending) {
      this.ascending = ascending;
   }

   int compareByIndex(SortNode first, SortNode second, byte ignored) {
      // Both indices are scaled by the same constant before subtracting; ascending only flips the
      // operand order.
      return this.ascending?first.slotIndex * 819600821 - second.slotIndex * 819600821:second.slotIndex * 819600821 - first.slotIndex * 819600821;
   }

   @Override
   public int compare(Object first, Object second) {
      return this.compareByIndex((SortNode)first, (SortNode)second, (byte)8);
   }

   @Override
   public boolean equals(Object other) {
      return super.equals(other);
   }

   public static void setTargets(Archive indexStore, Archive archiveStore, int ignored) {
      ObjectDefinition.indexStore = indexStore;
      ObjectDefinition.archiveStore = archiveStore;
   }

   // Deterministic pseudo-random value in 0..255 for a coordinate pair.
   static final int hashNoise(int x, int y, byte ignored) {
      int hash = y * 57 + x;
      hash ^= hash << 13;
      hash = hash * (789221 + hash * hash * 15731) + 1376312589;
      // The & 255 keeps bits 19..26 and drops the sign bits left by the arithmetic shift, so
      // negative hashes still give 0..255.
      return hash >> 19 & 255;
   }
}
