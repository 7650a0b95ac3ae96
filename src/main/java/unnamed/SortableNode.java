/*
 * A node ordered by its required primary key, with an optional alternative key; the name getters
 * return an empty string for a missing key.
 */
package unnamed;

public class SortableNode implements Comparable {

   EncodedName key;
   EncodedName altKey;

   SortableNode() {
   }

   public EncodedName getKey(int unused) {
      return this.key;
   }

   public String getKeyName(int unused) {
      return null == this.key?"":this.key.getName(-955227925);
   }

   public String getAltKeyName(int unused) {
      return null == this.altKey?"":this.altKey.getName(-955227925);
   }

   void setKeys(EncodedName key, EncodedName altKey, int unused) {
      if(null == key) {
         throw new NullPointerException();
      } else {
         this.key = key;
         this.altKey = altKey;
      }
   }

   public int compareKeys(SortableNode other, int unused) {
      return this.key.compareEncoded(other.key, (byte) 81);
   }

   @Override
   public int compareTo(Object other) {
      // Throws ClassCastException for any other type, and this node needs a non-null key.
      return this.compareKeys((SortableNode)other, 615597391);
   }
}
