/*
 * Keeps up to a fixed number of nodes in an array, in insertion order until sorted, and indexes
 * them through two hash maps, one by each node's primary key and one by its optional alternative
 * key. insert creates a node through the subclass's createNode, appends it and links its keys;
 * removal takes it out of both the array and the maps, so the three stay in step. sort orders only
 * the filled part of the array, by the keys' natural order or by a comparator built up through
 * chainComparator.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public abstract class NodeTable2 {

   int size = 0;
   SortableNode[] nodes;
   Comparator comparator = null;
   /**
    * isFull compares size against this; appendNode writes without checking it.
    */
   final int capacity;
   HashMap keyMap;
   HashMap altKeyMap;

   NodeTable2(int capacity) {
      this.capacity = capacity;
      this.nodes = this.createArray(capacity, (byte) 20);
      // Initial map capacity is one eighth of the node capacity; each HashMap grows past it as
      // needed.
      this.keyMap = new HashMap(capacity / 8);
      this.altKeyMap = new HashMap(capacity / 8);
   }

   public void clear(int unused) {
      this.size = 0;
      Arrays.fill(this.nodes, (Object)null);
      this.keyMap.clear();
      this.altKeyMap.clear();
   }

   public int size(int unused) {
      return this.size;
   }

   public boolean isFull(byte unused) {
      return this.capacity == this.size;
   }

   /**
    * A key without an encoded form is never looked up and counts as absent.
    */
   public boolean containsKey(EncodedName key, byte unused) {
      if(!key.hasEncoded(1906568401)) {
         return false;
      } else if(this.keyMap.containsKey(key)) {
         return true;
      } else {
         return this.altKeyMap.containsKey(key);
      }
   }

   /**
    * Looks up the primary key first, then the alternative key.
    */
   public SortableNode find(EncodedName key, int unused) {
      SortableNode node = this.findByKey(key, 672783260);
      return node != null?node:this.findByAltKey(key, -1894630558);
   }

   SortableNode findByKey(EncodedName key, int unused) {
      return !key.hasEncoded(2101149835)?null:(SortableNode)this.keyMap.get(key);
   }

   SortableNode findByAltKey(EncodedName key, int unused) {
      return !key.hasEncoded(-412498171)?null:(SortableNode)this.altKeyMap.get(key);
   }

   /**
    * Only the primary-key map is searched, unlike find.
    */
   public final boolean remove(EncodedName key, int unused) {
      SortableNode node = this.findByKey(key, 672783260);
      if (node == null) {
         return false;
      } else {
         this.removeNode(node, 234991701);
         return true;
      }
   }

   final void removeNode(SortableNode node, int unused) {
      int index = this.indexOf(node, (byte) 3);
      // A node not found in the array leaves both maps untouched.
      if(index == -1) {
         return;
      }

      this.removeAt(index, -2109592658);
      this.unlinkKeys(node, 372054520);
   }

   SortableNode add(EncodedName name, int unused) {
      return this.insert(name, (EncodedName)null, 663056976);
   }

   /**
    * Only the primary key must be new; a duplicate alternative key is taken over by the new node
    * in linkKeys.
    */
   SortableNode insert(EncodedName key, EncodedName altKey, int unused) {
      if(this.findByKey(key, 672783260) != null) {
         throw new IllegalStateException();
      } else {
         SortableNode node = this.createNode(328216456);
         node.setKeys(key, altKey, 635123380);
         this.appendNode(node, -1545395956);
         this.linkKeys(node, -43811008);
         return node;
      }
   }

   public final SortableNode get(int index, byte unused) {
      // Indexes at or past size are rejected even if the array still holds an object there.
      if(index >= 0 && index < this.size) {
         return this.nodes[index];
      } else {
         throw new ArrayIndexOutOfBoundsException(index);
      }
   }

   // Same as chainComparator; the friend, ignore and chat-channel sort script ops call it under
   // this name.
   void sortWith(java.util.Comparator comparator, int unused) {
      this.chainComparator(comparator, unused);
   }

   public final void sort(int unused) {
      if(this.comparator == null) {
         // Natural order uses SortableNode.compareTo, which compares primary keys.
         Arrays.sort(this.nodes, 0, this.size);
      } else {
         Arrays.sort(this.nodes, 0, this.size, this.comparator);
      }

   }

   final void replaceKeys(SortableNode node, EncodedName key, EncodedName altKey, short unused) {
      // Unlinking must come before setKeys: unlinkKeys removes by the node's current keys, so
      // afterwards it would miss the old map entries.
      this.unlinkKeys(node, 1988687755);
      node.setKeys(key, altKey, -693708282);
      this.linkKeys(node, 302673117);
   }

   final int indexOf(SortableNode node, byte unused) {
      for (int i = 0; i < this.size; ++i) {
         if(this.nodes[i] == node) {
            return i;
         }
      }

      return -1;
   }

   final void unlinkKeys(SortableNode node, int unused) {
      // Throws when the primary key is not mapped, which also rejects a node that was never
      // linked.
      if(this.keyMap.remove(node.key) == null) {
         throw new IllegalStateException();
      } else {
         if(node.altKey != null) {
            this.altKeyMap.remove(node.altKey);
         }

      }
   }

   final void appendNode(SortableNode node, int unused) {
      // Size is incremented first, so the node lands at the old size index.
      this.nodes[++this.size - 1] = node;
   }

   final void linkKeys(SortableNode node, int unused) {
      this.keyMap.put(node.key, node);
      if(node.altKey != null) {
         SortableNode previous = (SortableNode)this.altKeyMap.put(node.altKey, node);
         // a node that lost its alternative key to this one no longer owns it
         if(previous != null && previous != node) {
            previous.altKey = null;
         }
      }

   }

   final void removeAt(int index, int unused) {
      --this.size;
      if(index < this.size) {
         // Shifts later nodes down one place; e.g. size 5 and index 1 moves entries 2 to 4 into 1
         // to 3.
         System.arraycopy(this.nodes, index + 1, this.nodes, index, this.size - index);
      }

   }

   public final void clearComparator(int unused) {
      this.comparator = null;
   }

   /**
    * A comparator passed while a comparator that is not a ChainedComparator is already set is
    * ignored.
    */
   public final void chainComparator(Comparator comparator, int unused) {
      if(this.comparator == null) {
         this.comparator = comparator;
      } else if(this.comparator instanceof ChainedComparator) {
         ChainedComparator chained = (ChainedComparator)this.comparator;
         chained.chain(comparator, (byte) 7);
      }

   }

   static final void refreshItem(Actor actor, int height, byte unused) {
      Resampler.projectToScreen(actor.tileX, actor.tileY, height, 1234046468);
   }

   abstract SortableNode createNode(int unused);

   abstract SortableNode[] createArray(int size, byte unused);

}
