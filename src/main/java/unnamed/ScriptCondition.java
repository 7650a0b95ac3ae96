/*
 * Pairs a test type with an operand and applies one of four checks to a ValueTest; a static helper
 * clears four Widget caches.
 */
package unnamed;

public class ScriptCondition {
   int type;
   int operand;
   static Model3 tileTable;
   static ResourceRequest effectTable;

   ScriptCondition(int type, int operand) {
      this.type = type;
      this.operand = operand;
   }

   boolean test(ValueTest value, int dummy) {
      // Null values and unknown types give false; type 4 passes true only when the operand is 1.
      if(value == null) {
         return false;
      } else {
         switch(this.type) {
         case 1:
            return value.compareInts(this.operand, 2106714627);
         case 2:
            return value.checkSignedByte(this.operand, (byte) 100);
         case 3:
            return value.matchChar((char)this.operand, (byte) 4);
         case 4:
            return value.isFlagSet(1 == this.operand, 839410380);
         default:
            return false;
         }
      }
   }

   public static void clearCaches(short dummy) {
      Widget.spriteCache.clear();
      Widget.modelCache.clear();
      Widget.animatedModelCache.clear();
      Widget.baseModelCache.clear();
   }
}
