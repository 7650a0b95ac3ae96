/*
 * A fixed set of shared instances, each pairing an index with a code. getValue and map both return
 * the code, and isLimited checks identity against LIMITED. DEFAULT is built in its own initializer
 * and the other five in the static block.
 */
package unnamed;

public class Category2 implements IntSource {

   public static final Category2 DEFAULT = new Category2(1, 0);
   public static final Category2 LIMITED;
   static final Category2 NONE;
   static final Category2 TWO_WAY;
   static final Category2 THREE_WAY;
   static final Category2 FOUR_WAY;
   final int index;
   final int code;


   Category2(int index, int code) {
      this.index = index;
      this.code = code;
   }

   public int getValue(byte dummy) {
      return this.code;
   }

   // The id ObjectFinder.findById matches, the same as getValue.
   @Override
   public int map(byte dummy) {
      return this.getValue(dummy);
   }

   public boolean isLimited(int dummy) {
      // This is an identity test, so a separately constructed Category2(5, 2) does not count as
      // limited.
      return this == LIMITED;
   }

   static {
      LIMITED = new Category2(5, 2);
      THREE_WAY = new Category2(3, 5);
      NONE = new Category2(0, 6);
      FOUR_WAY = new Category2(4, 7);
      TWO_WAY = new Category2(2, 8);
   }
}
