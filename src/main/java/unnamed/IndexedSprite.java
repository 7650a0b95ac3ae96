/*
 * Holds a palette-indexed sprite whose pixels are trimmed to width by height and placed at
 * xOffset, yOffset inside fullWidth by fullHeight, and draws it into the inherited pixelBuffer.
 * draw and drawScaled turn the position into a destination index using the inherited pitch. They
 * clip against clipTop, clipBottom, clipLeft and clipRight, then pass the resulting starts and
 * per-row skips to their static loop. In both loops a zero pixel byte leaves the destination
 * untouched and any other byte is looked up in palette, so palette entry 0 is never drawn.
 */
package unnamed;

public final class IndexedSprite extends Graphics2 {

   public byte[] pixels;
   public int[] palette;
   public int width;
   public int height;
   public int xOffset;
   public int yOffset;
   public int fullWidth;
   public int fullHeight;

   // Expands the trimmed pixel data to the full sprite size and clears the offsets.
   public void expandToFull() {
      if(this.width != this.fullWidth || this.height != this.fullHeight) {
         // The new array is zero-filled, so the padding reads as index 0 and stays transparent
         // when drawn. For example, width 2, height 1, both offsets 1 and fullWidth 4 put the two
         // pixels at 5 and 6.
         byte[] padded = new byte[this.fullWidth * this.fullHeight];
         int sourceIndex = 0;

         for(int y = 0; y < this.height; ++y) {
            for(int x = 0; x < this.width; ++x) {
               padded[x + this.xOffset + (y + this.yOffset) * this.fullWidth] = this.pixels[sourceIndex++];
            }
         }

         this.pixels = padded;
         this.width = this.fullWidth;
         this.height = this.fullHeight;
         this.xOffset = 0;
         this.yOffset = 0;
      }
   }

   public void shiftPalette(int red, int green, int blue) {
      for(int index = 0; index < this.palette.length; ++index) {
         // Each channel gets its delta and is clamped to 0..255, so red 240 shifted by +20 gives
         // 255. Bits above the 24 colour bits are dropped when the entry is rebuilt.
         int r = this.palette[index] >> 16 & 255;
         r += red;
         if(r < 0) {
            r = 0;
         } else if(r > 255) {
            r = 255;
         }

         int g = this.palette[index] >> 8 & 255;
         g += green;
         if(g < 0) {
            g = 0;
         } else if(g > 255) {
            g = 255;
         }

         int b = this.palette[index] & 255;
         b += blue;
         if(b < 0) {
            b = 0;
         } else if(b > 255) {
            b = 255;
         }

         this.palette[index] = (r << 16) + (g << 8) + b;
      }

   }

   public void draw(int x, int y) {
      x += this.xOffset;
      y += this.yOffset;
      // destSkip starts as pitch minus width, so writing one row and then adding destSkip lands on
      // the start of the next row.
      int destIndex = x + y * pitch;
      int srcIndex = 0;
      int drawHeight = this.height;
      int drawWidth = this.width;
      int destSkip = pitch - drawWidth;
      int srcSkip = 0;
      int clipped;
      // The top clip skips whole rows in both buffers, and the bottom test below then uses the
      // moved y.
      if(y < clipTop) {
         clipped = clipTop - y;
         drawHeight -= clipped;
         y = clipTop;
         srcIndex += clipped * drawWidth;
         destIndex += clipped * pitch;
      }

      if(y + drawHeight > clipBottom) {
         drawHeight -= y + drawHeight - clipBottom;
      }

      // The left clip skips columns at the start of each row and adds them to both skips, so the
      // rows stay aligned. For example, pitch 100, width 10, x -3 and clipLeft 0 give width 7,
      // srcIndex 3, srcSkip 3 and destSkip 93.
      if(x < clipLeft) {
         clipped = clipLeft - x;
         drawWidth -= clipped;
         x = clipLeft;
         srcIndex += clipped;
         destIndex += clipped;
         srcSkip += clipped;
         destSkip += clipped;
      }

      if(x + drawWidth > clipRight) {
         clipped = x + drawWidth - clipRight;
         drawWidth -= clipped;
         srcSkip += clipped;
         destSkip += clipped;
      }

      if(drawWidth > 0 && drawHeight > 0) {
         drawTransparent(pixelBuffer, this.pixels, this.palette, srcIndex, destIndex, drawWidth, drawHeight, destSkip, srcSkip);
      }

   }

   // Palette index 0 is transparent; the inner loop is unrolled by four pixels.
   static void drawTransparent(int[] dest, byte[] src, int[] palette, int srcIndex, int destIndex, int width, int height, int destSkip, int srcSkip) {
      // The counters run from a negative value up to zero; width 7 gives one block of four pixels
      // and a remainder of three.
      int blocks = -(width >> 2);
      int remainder = -(width & 3);

      for(int row = -height; row < 0; ++row) {
         byte pixel;
         for(int block = blocks; block < 0; ++block) {
            pixel = src[srcIndex++];
            if(pixel != 0) {
               // Masking with 255 turns the signed byte into a palette index from 0 to 255.
               dest[destIndex++] = palette[pixel & 255];
            } else {
               ++destIndex;
            }

            pixel = src[srcIndex++];
            if(pixel != 0) {
               dest[destIndex++] = palette[pixel & 255];
            } else {
               ++destIndex;
            }

            pixel = src[srcIndex++];
            if(pixel != 0) {
               dest[destIndex++] = palette[pixel & 255];
            } else {
               ++destIndex;
            }

            pixel = src[srcIndex++];
            if(pixel != 0) {
               dest[destIndex++] = palette[pixel & 255];
            } else {
               ++destIndex;
            }
         }

         for(int column = remainder; column < 0; ++column) {
            pixel = src[srcIndex++];
            if(pixel != 0) {
               dest[destIndex++] = palette[pixel & 255];
            } else {
               ++destIndex;
            }
         }

         destIndex += destSkip;
         srcIndex += srcSkip;
      }

   }

   public void drawScaled(int x, int y, int scaledWidth, int scaledHeight) {
      int width = this.width;
      int height = this.height;
      int srcX = 0;
      int srcY = 0;
      int fullWidth = this.fullWidth;
      int fullHeight = this.fullHeight;
      // This is the 16.16 source step per destination pixel, so scaledWidth and scaledHeight must
      // be nonzero. fullWidth 30 drawn 20 wide gives 98304, which is 1.5.
      int stepX = (fullWidth << 16) / scaledWidth;
      int stepY = (fullHeight << 16) / scaledHeight;
      if(this.xOffset > 0) {
         // Computes how many destination columns fall in the empty left margin, rounded up, and
         // where the first drawn column lands in the trimmed data. With xOffset 2 and a step of
         // 1.5, skipped is 2 and srcX becomes 65536, which is trimmed column 1 and full column 3.
         int skipped = ((this.xOffset << 16) + stepX - 1) / stepX;
         x += skipped;
         srcX += skipped * stepX - (this.xOffset << 16);
      }

      if(this.yOffset > 0) {
         int skipped = ((this.yOffset << 16) + stepY - 1) / stepY;
         y += skipped;
         srcY += skipped * stepY - (this.yOffset << 16);
      }

      if(width < fullWidth) {
         // Draws only as many columns as map inside the trimmed data, counted from srcX and
         // rounded up.
         scaledWidth = ((width << 16) - srcX + stepX - 1) / stepX;
      }

      if(height < fullHeight) {
         scaledHeight = ((height << 16) - srcY + stepY - 1) / stepY;
      }

      int destIndex = x + y * pitch;
      // destSkip is computed after trimming and before clipping; the right and left clips add to
      // it.
      int destSkip = pitch - scaledWidth;
      if(y + scaledHeight > clipBottom) {
         scaledHeight -= y + scaledHeight - clipBottom;
      }

      // Each clipped row advances srcY by one step, so the visible rows sample the same source
      // rows as without clipping.
      if(y < clipTop) {
         int clipped = clipTop - y;
         scaledHeight -= clipped;
         destIndex += clipped * pitch;
         srcY += stepY * clipped;
      }

      if(x + scaledWidth > clipRight) {
         destSkip += x + scaledWidth - clipRight;
         scaledWidth -= x + scaledWidth - clipRight;
      }

      if(x < clipLeft) {
         int clipped = clipLeft - x;
         scaledWidth -= clipped;
         destIndex += clipped;
         srcX += stepX * clipped;
         destSkip += clipped;
      }

      drawScaledTransparent(pixelBuffer, this.pixels, this.palette, srcX, srcY, destIndex, destSkip, scaledWidth, scaledHeight, stepX, stepY, width);
   }

   // Source coordinates are 16.16 fixed point; palette index 0 is transparent.
   static void drawScaledTransparent(int[] dest, byte[] src, int[] palette, int srcX, int srcY, int destIndex, int destSkip, int width, int height, int stepX, int stepY, int sourceWidth) {
      int startX = srcX;

      for(int row = -height; row < 0; ++row) {
         // The integer part of srcY picks the source row and the integer part of srcX picks the
         // column; srcX is reset at the start of each row.
         int rowOffset = (srcY >> 16) * sourceWidth;

         for(int column = -width; column < 0; ++column) {
            byte pixel = src[(srcX >> 16) + rowOffset];
            if(pixel != 0) {
               dest[destIndex++] = palette[pixel & 255];
            } else {
               ++destIndex;
            }

            srcX += stepX;
         }

         srcY += stepY;
         srcX = startX;
         destIndex += destSkip;
      }

   }
}
