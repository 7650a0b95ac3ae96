/*
 * Fixed-capacity key-to-node cache in which nodeTable finds nodes by key, lruQueue orders them by
 * use, and skipCount counts the free slots.
 */
package unnamed;

public final class LruCache {

   int skipCount;
   int capacity;
   NodeStack lruQueue;
   KeyedNode sentinel = new KeyedNode();
   NodeTableIterable nodeTable;

   public LruCache(int capacity) {
      this.lruQueue = new NodeStack();
      this.capacity = capacity;
      this.skipCount = capacity;
      int size = 1;

      // smallest power of two whose double reaches the capacity
      while(size + size < capacity) {
         size += size;
      }

      this.nodeTable = new NodeTableIterable(size);
   }

   /**
    * A hit is pushed onto lruQueue again; a miss returns null and changes nothing.
    */
   public KeyedNode getNode(long key) {
      KeyedNode node = (KeyedNode)this.nodeTable.get(key);
      if(node != null) {
         this.lruQueue.push(node);
      }

      return node;
   }

   /**
    * Unlinks the node from both structures and frees its slot; an absent key is ignored.
    */
   public void removeNode(long key) {
      KeyedNode node = (KeyedNode)this.nodeTable.get(key);
      if(node != null) {
         node.unlink();
         node.detach();
         ++this.skipCount;
      }
   }

   public void putNode(KeyedNode node, long key) {
      // With no free slots, the node lruQueue.pop yields is evicted first, skipping past the
      // sentinel. Example: capacity 2 allows two puts, taking skipCount from 2 to 0, and the third
      // put evicts one node.
      if(this.skipCount == 0) {
         KeyedNode evicted = this.lruQueue.pop();
         evicted.unlink();
         evicted.detach();
         if(evicted == this.sentinel) {
            evicted = this.lruQueue.pop();
            evicted.unlink();
            evicted.detach();
         }
      } else {
         --this.skipCount;
      }

      this.nodeTable.put(node, key);
      this.lruQueue.push(node);
   }

   public void clear() {
      this.lruQueue.clear();
      this.nodeTable.clear();
      // A fresh sentinel and a full skipCount leave the cache behaving as if newly built.
      this.sentinel = new KeyedNode();
      this.skipCount = this.capacity;
   }

   // Same as getNode, putNode and clear; the definition loaders use these names.
   public KeyedNode get(long key) {
      return this.getNode(key);
   }

   public void put(KeyedNode node, long key) {
      this.putNode(node, key);
   }

   public void reset() {
      this.clear();
   }
}
