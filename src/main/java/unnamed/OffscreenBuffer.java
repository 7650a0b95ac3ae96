/*
 * Backs an AWT BufferedImage with a plain int pixel array, so pixels written into the array show
 * up in the image, and copies that image onto a Component. plot draws the whole image at a point,
 * fillRect draws it at the origin limited to a rectangle, and a drawing failure asks the component
 * to repaint.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public final class OffscreenBuffer extends Rasterizer2 {

   final void setComponent(Component component, byte unused) {
      this.component = component;
   }

   OffscreenBuffer(int width, int height, Component component, boolean withDepth) {
      this.width = width;
      this.height = height;
      // One int more than width * height; depth, when requested, gets the same length.
      this.pixels = new int[1 + width * height];
      if(withDepth) {
         this.depth = new float[width * height + 1];
      }

      DataBufferInt dataBuffer = new DataBufferInt(this.pixels, this.pixels.length);
      // Packed 32-bit ints with red, green and blue in the high, middle and low bytes, and no
      // alpha mask.
      ColorModel colorModel = new DirectColorModel(32, 16711680, 65280, 255);
      // The raster wraps the same array, so drawing into pixels needs no copy into the image.
      WritableRaster raster = Raster.createWritableRaster(colorModel.createCompatibleSampleModel(this.width, this.height), dataBuffer, null);
      this.image = new BufferedImage(colorModel, raster, false, new Hashtable());
      this.setComponent(component, (byte) -110);
      this.flushToCanvas(1370361703);
   }

   @Override
   public final void plot(int x, int y, short unused) {
      // A fresh Graphics is taken from the component on each call.
      Graphics graphics = this.component.getGraphics();
      this.drawTo(graphics, x, y, (byte)98);
   }

   final void drawClipped(Graphics graphics, int x, int y, int width, int height, int unused) {
      try {
         Shape oldClip = graphics.getClip();
         graphics.clipRect(x, y, width, height);
         // The image stays at the origin; only the clip limits which part is drawn, and the old
         // clip is put back.
         graphics.drawImage(this.image, 0, 0, this.component);
         graphics.setClip(oldClip);
      } catch (Exception e) {
         this.component.repaint();
      }

   }

    @Override
    public final void fillRect(int x, int y, int width, int height, int unused) {
      Graphics graphics = this.component.getGraphics();
      this.drawClipped(graphics, x, y, width, height, 1720170055);
   }

   final void drawTo(Graphics graphics, int x, int y, byte unused) {
      try {
         graphics.drawImage(this.image, x, y, this.component);
      } catch (Exception e) {
         this.component.repaint();
      }

   }

   Component component;
   Image image;
}
