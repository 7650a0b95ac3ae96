/*
 * Pairs a final int tag with a mutable value and compares by tag and by the value's equals, with a
 * null value equal only to another null value.
 */
package unnamed;

public class TaggedValue {

   public final int tag;
   public Object value;


   public TaggedValue(int tag) {
      this.tag = tag;
   }

   public TaggedValue(int tag, Object value) {
      this.tag = tag;
      this.value = value;
   }

   public int hashCode() {
      // Agrees with equals; tag 2 with a null value hashes to 62.
      return 31 * this.tag + (null == this.value ? 0 : this.value.hashCode());
   }

   public boolean equals(Object other) {
      if(!(other instanceof TaggedValue)) {
         return false;
      } else {
         TaggedValue that = (TaggedValue)other;
         if(null == that.value && null != this.value) {
            return false;
         } else if(null == this.value && null != that.value) {
            return false;
         } else {
            // Both values are null or equal here, and the tags must match; the null checks above
            // keep the equals call off a null value.
            return that.tag == this.tag && (null == that.value || that.value.equals(this.value));
         }
      }
   }
}
