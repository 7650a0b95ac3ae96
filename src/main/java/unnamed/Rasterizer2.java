/*
 * The base for software drawing targets, holding an int pixel array with its width and height and
 * an optional float depth array. Subclasses supply plot and fillRect, and flushToCanvas passes the
 * pixels, size and depth to Graphics2.flushPixels.
 */
package unnamed;

public abstract class Rasterizer2 {

   public int[] pixels;
   public int width;
   public int height;
   protected float[] depth;


   public final void flushToCanvas(int dummy) {
      Graphics2.flushPixels(this.pixels, this.width, this.height, this.depth);
   }

   protected Rasterizer2() {
   }

   public abstract void plot(int x, int y, short color);

   public abstract void fillRect(int x, int y, int width, int height, int color);

   // The callers' other names for plot, fillRect and flushToCanvas.
   public final void draw(int x, int y, short unused) {
      this.plot(x, y, unused);
   }

   public final void drawAt(int x, int y, short unused) {
      this.plot(x, y, unused);
   }

   public final void flushDirty(int x, int y, short unused) {
      this.plot(x, y, unused);
   }

   public final void markDirty(int x, int y, int width, int height, int unused) {
      this.fillRect(x, y, width, height, unused);
   }

   public final void refresh(int unused) {
      this.flushToCanvas(unused);
   }

   public final void setLowMemory(boolean enabled, int dummy) {
      // The array is sized from width and height at call time, so set those first; passing false
      // drops the array.
      this.depth = enabled?new float[this.width * this.height + 1]:null;
   }
}
