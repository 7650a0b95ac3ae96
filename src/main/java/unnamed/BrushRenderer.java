/*
 * Draws a density map: each point gathered by addPoint is stamped by renderArea as a cached
 * Gaussian-weighted kernel, and the stamps are added into the target's pixel values. Each summed
 * value is then turned into an opaque color from the static palette. Kernels are built once per
 * radius and kept in kernelCache. Stamps add onto whatever the target already holds, and
 * clearPoints empties the point list for the next frame.
 */
package unnamed;

import java.util.HashMap;

public class BrushRenderer {

    public BrushRenderer() {
        this.kernelCache = new HashMap();
        this.tempRect = new Rect(0, 0);
        this.pointXs = new int[2048];
        this.pointYs = new int[2048];
        this.pointCount = 0;
        // The palette is static, so every new renderer rebuilds the one table shared by all
        // instances.
        palette = new int[2000];

        // first 16 entries: hue falls from 240 in steps of 12 with rising lightness
        int index = 0;
        int hue = 240;
        int hueStep = 12;
        while (index < 16) {
            // Entry i uses lightness 0.075 + i*0.425/16, so index 0 is hue 240 and index 15
            // reaches hue 60 with lightness near 0.47.
            int color = BitReader.hslToRgb((float)hue / 360.0f, 0.9998999834060669, (float)index * 0.425f / 16.0f + 0.075f);
            palette[index] = color;
            index++;
            hue -= hueStep;
        }

        // remaining entries: bands that double in length, each with a lower hue
        int tailHue = 48;
        int tailStep = tailHue / 6;
        while (index < palette.length) {
            // Each band runs to twice its start index: 16-31 at hue 48, 32-63 at 40, then 32, 24,
            // 16, 8, and 1024-1999 at hue 0, where the palette length cuts the last band short.
            int bandEnd = index * 2;
            int color = BitReader.hslToRgb((float)tailHue / 360.0f, 0.9998999834060669, 0.5);

            for(; index < bandEnd && index < palette.length; ++index) {
                palette[index] = color;
            }

            tailHue -= tailStep;
        }

    }

    /**
     * Takes weights from ScriptExecutor2.gaussianKernel with sigma radius/3 (radius 18 gives sigma
     * 6). Each cell is row weight times column weight, divided by the centre product and times
     * 256, so the centre cell is 256.
     */
    void buildKernel(int radius, int ignored) {
        int size = 2 * radius + 1;
        double sigma = (double)((float)radius / 3.0f);
        double[] weights = ScriptExecutor2.gaussianKernel(0.0, sigma, radius, (short) 512);
        double peak = weights[radius] * weights[radius];
        int[] values = new int[size * size];
        boolean hasPositive = false;

        for(int row = 0; row < size; ++row) {
            for(int column = 0; column < size; ++column) {
                int value = (int)(weights[column] * weights[row] / peak * 256.0);
                values[column + row * size] = value;
                if (!hasPositive && value > 0) {
                    hasPositive = true;
                }
            }
        }

        Model3 kernel = new Model3(values, size, size);
        this.kernelCache.put(radius, kernel);
    }

    Model3 getKernel(int radius, byte ignored) {
        // Builds the kernel on first use for each radius; later calls return the cached one.
        if (!this.kernelCache.containsKey(radius)) {
            this.buildKernel(radius, 485296313);
        }

        return (Model3)this.kernelCache.get(radius);
    }

    public final void addPoint(int x, int y, int ignored) {
        // Points past the 2048-slot capacity are dropped without notice.
        if (this.pointCount >= this.pointXs.length) {
            return;
        }

        this.pointXs[this.pointCount] = x;
        this.pointYs[this.pointCount] = y;
        ++this.pointCount;
    }

    public final void clearPoints(int ignored) { this.pointCount = 0; }

    public final void renderArea(int originX, int originY, Model3 target, float scale, int ignored) {
        // Scale sets both stamp size and spacing: scale 1 gives radius 18 and a 37x37 stamp.
        int radius = (int)(18.0f * scale);
        Model3 kernel = this.getKernel(radius, (byte) 112);
        int size = 2 * radius + 1;
        Rect bounds = new Rect(0, 0, target.width, target.height);
        Rect clipped = new Rect(0, 0);
        this.tempRect.setSize(size, size, 771042002);
        System.nanoTime();

        for(int index = 0; index < this.pointCount; ++index) {
            int pointX = this.pointXs[index];
            int pointY = this.pointYs[index];
            int left = (int)((float)(pointX - originX) * scale) - radius;
            // Y is flipped so a larger point y lands higher in the image; subtracting radius turns
            // the point into the stamp's top-left corner.
            int top = (int)((float)target.height - (float)(pointY - originY) * scale) - radius;
            this.tempRect.setPosition(left, top, 807273753);
            // Clipping to the target bounds keeps stamps near an edge from writing outside the
            // pixel array.
            this.tempRect.clipTo(bounds, clipped, 999176632);
            this.accumulate(kernel, target, clipped, (short) 223);
        }

        System.nanoTime();
        System.nanoTime();

        for(int index = 0; index < target.pixels.length; ++index) {
            if (target.pixels[index] == 0) {
                // -16777216 is 0xFF000000, opaque black.
                target.pixels[index] = -16777216;
            } else {
                // Adds 63 and then divides by 256, which amounts to rounding sum/256 up once the
                // remainder reaches 193. A lone stamp centre of 256 gives (64+255)/256 = level 1,
                // which is palette[0]. Levels above 2000 clamp to the last entry.
                int level = (64 + target.pixels[index] - 1) / 256;
                if (level <= 0) {
                    target.pixels[index] = -16777216;
                } else {
                    if (level > palette.length) {
                        level = palette.length;
                    }

                    int color = palette[level - 1];
                    target.pixels[index] = -16777216 | color;
                }
            }
        }

        System.nanoTime();
    }

    /**
     * Adds the kernel cells that fall inside area, the stamp rectangle already clipped to the
     * target, row by row. When area starts at x or y 0 the stamp may be cut on that side, so the
     * read starts that many kernel cells in. For example, a 37-wide stamp with 30 visible columns
     * at x 0 starts at kernel column 7.
     */
    void accumulate(Model3 kernel, Model3 target, Rect area, short ignored) {
        if (0 != area.width * -434593771 && 0 != area.height * 102827573) {
            int offsetX = 0;
            int offsetY = 0;
            if (area.x * -434593771 == 0) {
                offsetX = kernel.width - area.width * -434593771;
            }

            if (area.y * 102827573 == 0) {
                offsetY = kernel.height - area.height * 102827573;
            }

            int source = offsetY * kernel.width + offsetX;
            int destination = area.x * -434593771 + target.width * (area.y * 102827573);

            for(int row = 0; row < area.height * 102827573; ++row) {
                for(int column = 0; column < area.width * -434593771; ++column) {
                    int[] targetPixels = target.pixels;
                    int targetIndex = destination++;
                    targetPixels[targetIndex] += kernel.pixels[source++];
                }

                // Skips the kernel cells and target pixels outside the area to reach the start of
                // the next row.
                source += kernel.width - area.width * -434593771;
                destination += target.width - area.width * -434593771;
            }

        }
    }

    final HashMap kernelCache;
    /**
     * A reused stamp rectangle; renderArea sets its size once and moves it for each point.
     */
    Rect tempRect;
    int[] pointXs;
    int[] pointYs;
    int pointCount;
    static int[] palette;
}
