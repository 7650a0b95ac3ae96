package unnamed;

public class SpriteCache {

   /**
    * Every field is static; the class keeps no per-instance state.
    */
   public static byte[][] pixelRows;
   public static int[] widths;
   public static int[] heights;
   public static int[] xOffsets;
   public static int[] yOffsets;
   public static int count;
}
