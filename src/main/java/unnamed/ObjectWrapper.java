/*
 * Keeps a plain object under a key, returning it from getValue, while isReady always answers
 * false.
 */
package unnamed;

public class ObjectWrapper extends ResourceSlot {
   Object value;

   ObjectWrapper(Object value, int key) {
      super(key);
      this.value = value;
   }

   @Override
   Object getValue() {
      return this.value;
   }

   @Override
   boolean isReady() {
      return false;
   }
}
