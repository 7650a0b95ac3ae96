package unnamed;

public class SpriteCache {

   /**
    * The tables of the last sprite file SpriteLoader decoded, one entry per frame. The names are
    * shifted from what they hold: yOffsets holds the x offsets, xOffsets the widths, widths the
    * heights and heights the shared palette (the y offsets are ModelFlags.offsetsY, the full
    * size EntityMarker.regionCount by LongCodec.lastResult). pixelRows holds each frame's
    * palette indices. Every field is static; the class keeps no per-instance state.
    */
   public static byte[][] pixelRows;
   public static int[] widths;
   public static int[] heights;
   public static int[] xOffsets;
   public static int[] yOffsets;
   public static int count;
}
