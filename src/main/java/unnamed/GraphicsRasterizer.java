/*
 * Static rasterizer state: 2048-entry sine and cosine tables, reciprocal tables, a 65536-entry
 * colour palette, one shared ClipBox render target and two rasterizers drawing into it. Triangle
 * and span calls are forwarded to whichever rasterizer is active, and setAccelerated picks the
 * alternate one only when Graphics2 has an accelerator handle. setViewport fills the render
 * target's row table with the starting offset of each row in a pixel array of width
 * Graphics2.stride, and drawBackground reads that table back.
 */
package unnamed;

public class GraphicsRasterizer {
   
   public static int[] sinTable;
   
   /**
    * 512 packed HSL indices times 128 lightness steps each fill all 65536 entries.
    */
   public static int[] colorPalette = new int[65536];
   
   public static int[] cosTable;
   
   public static ClipBox renderTarget;
   
   /**
    * reciprocal15[i] is 32768/i and reciprocal16[i] is 65536/i; index 0 stays 0 in both.
    */
   static int[] reciprocal15 = new int[512];
   
   static int[] reciprocal16 = new int[2048];
   
   static Rasterizer activeRasterizer;
   
   static final Rasterizer alternateRasterizer;
   
   static final Rasterizer defaultRasterizer;
   
   static {
      sinTable = new int[2048];
      cosTable = new int[2048];

      int i;
      for(i = 1; i < 512; ++i) {
         reciprocal15[i] = 32768 / i;
      }

      for(i = 1; i < 2048; ++i) {
         reciprocal16[i] = 65536 / i;
      }

      for(i = 0; i < 2048; ++i) {
         // 0.0030679615 is 2π/2048, so index 2048 would be a full turn; values are scaled by
         // 65536, making index 512 give sin 65536.
         sinTable[i] = (int)(65536.0D * Math.sin((double)i * 0.0030679615D));
         cosTable[i] = (int)(65536.0D * Math.cos((double)i * 0.0030679615D));
      }

      renderTarget = new ClipBox();
      // The default rasterizer starts active; both share renderTarget.
      defaultRasterizer = new clearChatState(renderTarget);
      alternateRasterizer = new ClippedRasterizer(renderTarget);
      activeRasterizer = defaultRasterizer;
   }

   /**
    * Acceleration is granted only when requested and a handle exists; any other case reverts to
    * the default.
    */
   public static void setAccelerated(boolean accelerated) {
      if (accelerated && Graphics2.acceleratorHandle != null) {
         activeRasterizer = alternateRasterizer;
      } else {
         activeRasterizer = defaultRasterizer;
      }
   }

   public static void setPixelSink(PixelSink sink) {
      renderTarget.parent = sink;
      // The one sink becomes the target's parent, texture source and scheduler.
      renderTarget.textures = renderTarget.scheduler = sink;
   }

   public static void setBrightness(double brightness) {
      // Rebuilds the whole palette, HSL indices 0 to 511.
      buildPaletteRange(brightness, 0, 512);
   }

   // fills the palette from packed HSL values, 128 lightness steps per hue/saturation pair
   static void buildPaletteRange(double brightness, int start, int end) {
      // Each HSL index owns 128 consecutive entries, so index 3 starts at entry 384.
      int index = start * 128;

      for(int hsl = start; hsl < end; ++hsl) {
         // The upper six bits give hue in 64 steps and the low three bits give saturation in 8
         // steps, each shifted by half a step (1/128 and 1/16).
         double hue = (double)(hsl >> 3) / 64.0D + 0.0078125D;
         double saturation = (double)(hsl & 7) / 8.0D + 0.0625D;

         for(int step = 0; step < 128; ++step) {
            double lightness = (double)step / 128.0D;
            double red = lightness;
            double green = lightness;
            double blue = lightness;
            if(saturation != 0.0D) {
               double upper;
               if(lightness < 0.5D) {
                  upper = lightness * (1.0D + saturation);
               } else {
                  upper = lightness + saturation - lightness * saturation;
               }

               // Standard HSL-to-RGB: each channel moves between lower and upper by its hue
               // position, with red and blue a third of a turn to either side of green.
               double lower = 2.0D * lightness - upper;
               double redHue = hue + 0.3333333333333333D;
               if(redHue > 1.0D) {
                  --redHue;
               }

               double greenHue = hue;
               double blueHue = hue - 0.3333333333333333D;
               if(blueHue < 0.0D) {
                  ++blueHue;
               }

               // Piecewise ramp: rising below 1/6, flat at upper up to 1/2, falling up to 2/3,
               // then lower.
               if(6.0D * redHue < 1.0D) {
                  red = lower + (upper - lower) * 6.0D * redHue;
               } else if(2.0D * redHue < 1.0D) {
                  red = upper;
               } else if(3.0D * redHue < 2.0D) {
                  red = lower + (upper - lower) * (0.6666666666666666D - redHue) * 6.0D;
               } else {
                  red = lower;
               }

               if(6.0D * greenHue < 1.0D) {
                  green = lower + (upper - lower) * 6.0D * greenHue;
               } else if(2.0D * greenHue < 1.0D) {
                  green = upper;
               } else if(3.0D * greenHue < 2.0D) {
                  green = lower + (upper - lower) * (0.6666666666666666D - greenHue) * 6.0D;
               } else {
                  green = lower;
               }

               if(6.0D * blueHue < 1.0D) {
                  blue = lower + (upper - lower) * 6.0D * blueHue;
               } else if(2.0D * blueHue < 1.0D) {
                  blue = upper;
               } else if(3.0D * blueHue < 2.0D) {
                  blue = lower + (upper - lower) * (0.6666666666666666D - blueHue) * 6.0D;
               } else {
                  blue = lower;
               }
            }

            red *= 256.0D;
            green *= 256.0D;
            blue *= 256.0D;
            int rgb = ((int)red << 16) + ((int)green << 8) + (int)blue;
            rgb = gammaCorrect(rgb, brightness);
            // Zero is replaced by 1, so no palette entry is ever 0.
            if(rgb == 0) {
               rgb = 1;
            }

            colorPalette[index++] = rgb;
         }
      }

   }

   /**
    * Each channel is taken to 0..1 by /256, raised to gamma and scaled back; gamma 0.5 turns
    * channel 64 (0.25) into 128.
    */
   static int gammaCorrect(int rgb, double gamma) {
      double red = (double)(rgb >> 16) / 256.0D;
      double green = (double)(rgb >> 8 & 255) / 256.0D;
      double blue = (double)(rgb & 255) / 256.0D;
      red = Math.pow(red, gamma);
      green = Math.pow(green, gamma);
      blue = Math.pow(blue, gamma);
      int redValue = (int)(red * 256.0D);
      int greenValue = (int)(green * 256.0D);
      int blueValue = (int)(blue * 256.0D);
      return (redValue << 16) + (greenValue << 8) + blueValue;
   }

   static int getClipLeft() {
      return renderTarget.halfWidth;
   }

   static int getClipTop() {
      return renderTarget.halfHeight;
   }

   static int getClipRight() {
      return renderTarget.westEdge;
   }

   static int getClipBottom() {
      return renderTarget.eastEdge;
   }

   static int getClipWidth() {
      return renderTarget.southEdge;
   }

   static int getClipHeight() {
      return renderTarget.northEdge;
   }

   public static int getPixelOffset() {
      return renderTarget.capacity;
   }

   static int getViewWidth() {
      return renderTarget.width;
   }

   public static void drawBlock(int[] pixels, int offset, int length, float[] depth) {
      // Without a depth array the alternate rasterizer is dropped for the default one, and that
      // choice persists after the call.
      if(depth == null && activeRasterizer == alternateRasterizer) {
         activeRasterizer = defaultRasterizer;
      }
      activeRasterizer.renderSpan(pixels, offset, length, depth);
   }

   public static void resetViewport() {
      setViewport(Graphics2.clipLeft, Graphics2.clipTop, Graphics2.clipRight, Graphics2.clipBottom);
   }

   /**
    * Sets size and row offsets; the row table grows to the next power of two only when shorter
    * than the height. With top 10, left 5 and stride 765, row 0 starts at 7655.
    */
   static void setViewport(int left, int top, int right, int bottom) {
      renderTarget.width = right - left;
      renderTarget.height = bottom - top;
      resetBuffer();
      if(renderTarget.buffer.length < renderTarget.height) {
         renderTarget.buffer = new int[TileLoadTask.nextPowerOfTwo(renderTarget.height, -1024928652)];
      }

      int offset = top * Graphics2.stride + left;

      for(int row = 0; row < renderTarget.height; ++row) {
         renderTarget.buffer[row] = offset;
         offset += Graphics2.stride;
      }

   }

   public static void resetBuffer() {
      renderTarget.centerOnSize();
   }

   public static void drawBackground(int value, int mode) {
      // Row and column are recovered from the first row offset by dividing by the stride and
      // taking the remainder.
      int start = renderTarget.buffer[0];
      int row = start / Graphics2.stride;
      int column = start - row * Graphics2.stride;
      renderTarget.setViewport(value, column, mode, row);
   }

   public static void fillRegion(int x, int y, int value) {
      renderTarget.flagOutOfRange(x, y, value);
   }

   static void drawGouraudTriangle(int x0, int y0, int x1, int y1, int x2, int y2, float z0, float z1, float z2, int color0, int color1, int color2) {
      activeRasterizer.drawGouraud(x0, y0, x1, y1, x2, y2, z0, z1, z2, color0, color1, color2);
   }

   public static void drawFlatTriangle(int x0, int y0, int x1, int y1, int x2, int y2, float z0, float z1, float z2, int color) {
      activeRasterizer.drawFlatTriangle(x0, y0, x1, y1, x2, y2, z0, z1, z2, color);
   }

   static void drawTexturedTriangle(int x0, int y0, int x1, int y1, int x2, int y2, float z0, float z1, float z2, int color0, int color1, int color2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int textureId) {
      activeRasterizer.drawTexturedTriangle(x0, y0, x1, y1, x2, y2, z0, z1, z2, color0, color1, color2, texX0, texX1, texX2, texY0, texY1, texY2, texZ0, texZ1, texZ2, textureId);
   }

   static void drawShadedTexturedTriangle(int x0, int y0, int x1, int y1, int x2, int y2, float z0, float z1, float z2, int color0, int color1, int color2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int textureId) {
      activeRasterizer.drawTexturedAffine(x0, y0, x1, y1, x2, y2, z0, z1, z2, color0, color1, color2, texX0, texX1, texX2, texY0, texY1, texY2, texZ0, texZ1, texZ2, textureId);
   }

   static void drawTexturedTriangleBytes(int x0, int y0, int x1, int y1, int x2, int y2, float z0, float z1, float z2, int color0, int color1, int color2, byte shade0, byte shade1, byte shade2, byte shade3) {
      activeRasterizer.drawShaded(x0, y0, x1, y1, x2, y2, z0, z1, z2, color0, color1, color2, shade0, shade1, shade2, shade3);
   }

   static void drawTriangleBytes(int x0, int y0, int x1, int y1, int x2, int y2, float z0, float z1, float z2, int color, byte shade0, byte shade1, byte shade2, byte shade3) {
      activeRasterizer.drawFlat(x0, y0, x1, y1, x2, y2, z0, z1, z2, color, shade0, shade1, shade2, shade3);
   }
}
