/*
 * Holds display state for a linked node (visibility, an alpha that starts at 76, frame and offset
 * counters, arguments, a label and two widget references) and renders item icons. createItemIcon
 * normalizes its stack mode, looks up a cache under a packed key, and may swap in a count-based
 * variant definition. It can recursively render an underlay or overlay icon, then redirects the
 * rasterizer into a fresh 36x32 image and draws the model, outline, shadow and stack text.
 * Afterwards it restores the caller's render target. updateWildernessFlag sets client.mxFlag from
 * the local player's position against fixed rectangles.
 */
package unnamed;

public class ItemIconRenderer extends LinkNode
{
    boolean			visible;
    int				alpha		= 76;
    int				frameCount;
    int				frameIndex;
    int				offsetX;
    int				offsetY;
    int				anchorX;
    int				anchorY;
    Object[]		args;
    String			label;
    Widget			modelCache;
    Widget			model;

    /**
     * Each setter stores its value directly; the trailing parameter is ignored.
     */
    public void setArgs(Object[] args, int dummy)
    {
        this.args = args;
    }

    public void setAlpha(int alpha, byte dummy)
    {
        this.alpha = alpha;
    }

    public void setModel(Widget model, int dummy)
    {
        this.model = model;
    }

    // Renders an item's icon into a 36x32 image; results are cached unless isOfferSlot is set
    public static final Model3 createItemIcon(int id, int stackable, int outline, int shadow, int stackMode, boolean isOfferSlot, int dummy)
    {
        // A count of -1 suppresses stack text; mode 2 survives only when the count is exactly 1,
        // otherwise it drops to mode 1.
        if(-1 == stackable)
        {
            stackMode = 0;
        }
        else if(2 == stackMode && 1 != stackable)
        {
            stackMode = 1;
        }

        // Packs the inputs into one key: id in the low bits, count from bit 16, outline from bit
        // 38, mode from bit 40, shadow from bit 42. For id 995, count 1 and the rest 0, the key is
        // 995 + 65536 = 66531. isOfferSlot is not part of the key, so offer-slot renders skip both
        // the lookup and the store.
        long cacheKey = id + ((long)stackable << 16) + ((long)outline << 38) + ((long)stackMode << 40) + ((long)shadow << 42);
        if(!isOfferSlot)
        {
            Model3 icon = (Model3)Template.cacheC.get(cacheKey);
            if(null != icon)
            {
                return icon;
            }
        }

        Template itemDef = LoaderUtil.loadDefinition(id, 647265843);
        // Scans all 10 thresholds and keeps the last one the count reaches, skipping zero entries.
        // With minimums {2,3,...} and a count of 3, index 1 wins. When variantIds is present,
        // variantMinCounts must hold at least 10 entries.
        if(stackable > 1 && null != itemDef.variantIds)
        {
            int realItemId = -1;
            for(int i = 0; i < 10; ++i)
            {
                if(stackable >= itemDef.variantMinCounts[i] && 0 != itemDef.variantMinCounts[i])
                {
                    realItemId = itemDef.variantIds[i];
                }
            }

            if(realItemId != -1)
            {
                itemDef = LoaderUtil.loadDefinition(realItemId, 1653342327);
            }
        }

        AnimatedModel animatedModel = itemDef.getModel(1, (byte)25);
        // Returning here happens before any render state is changed, so nothing needs restoring.
        if(null == animatedModel)
        {
            return null;
        }
        else
        {
            Model3 itemMainModel = null;
            // Only the first matching case applies. The note case renders its item at count 10
            // with outline 1, uncached. The placeholder case passes mode 0, so it draws no stack
            // text.
            if(itemDef.noteModelId != -1)
            {
                itemMainModel = createItemIcon(itemDef.noteItemId, 10, 1, 0, 0, true, 68240290);
                if(itemMainModel == null)
                {
                    return null;
                }
            }
            else if(itemDef.placeholderModelId != -1)
            {
                itemMainModel = createItemIcon(itemDef.placeholderItemId, stackable, outline, shadow, 0, false, 277675018);
                if(null == itemMainModel)
                {
                    return null;
                }
            }
            else if(-1 != itemDef.boughtModelId)
            {
                itemMainModel = createItemIcon(itemDef.boughtItemId, stackable, 0, 0, 0, false, -2061060037);
                if(itemMainModel == null)
                {
                    return null;
                }
            }

            // Saves the caller's target buffer, size and depth so that they can be rebound after
            // drawing.
            int[] pixelBuffer = Graphics2.savedPixels;
            int bufferWidth = Graphics2.savedWidth;
            int bufferHeight = Graphics2.savedHeight;
            float[] depth = Graphics2.savedDepth;
            int[] graphisState = new int[4];
            Graphics2.saveState(graphisState);
            Model3 iconImage = new Model3(36, 32);
            // Directs all further drawing into the icon's pixels, with no depth buffer.
            GraphicsRasterizer.drawBlock(iconImage.pixels, 36, 32, null);
            Graphics2.resetState();
            GraphicsRasterizer.resetViewport();
            GraphicsRasterizer.drawBackground(16, 16);
            GraphicsRasterizer.renderTarget.enabled = false;
            // The bought icon is drawn before the model, so it sits underneath.
            if(itemDef.boughtModelId != -1)
            {
                itemMainModel.draw(0, 0);
            }
            int zoom = itemDef.zoom;
            // With zoom 1000, an offer slot gives 1500 and outline 2 gives 1040.
            if(isOfferSlot)
            {
                zoom = (int)((double)zoom * 1.5D);
            }
            else if(2 == outline)
            {
                zoom = (int)((double)zoom * 1.04D);
            }
            // The trig tables are fixed-point with 16 fractional bits; an entry of 32768 with zoom
            // 1000 yields 500.
            int sinResult = zoom * GraphicsRasterizer.sinTable[itemDef.angle] >> 16;
            int cosResult = zoom * GraphicsRasterizer.cosTable[itemDef.angle] >> 16;
            animatedModel.computeBounds();
            animatedModel.animate(0, itemDef.translateX, itemDef.translateY, itemDef.angle, itemDef.tilt, itemDef.shiftY + (sinResult + animatedModel.height / 2), cosResult + itemDef.shiftY);
            if(itemDef.placeholderModelId != -1)
            {
                itemMainModel.draw(0, 0);
            }

            // Outline 2 applies both tints in turn, first 1 and then 16777215.
            if(outline >= 1)
            {
                iconImage.tint(1);
            }
            if(outline >= 2)
            {
                iconImage.tint(16777215);
            }
            if(0 != shadow)
            {
                iconImage.shade(shadow);
            }

            // Rebinding here leaves the note overlay outside the outline and shadow effects.
            GraphicsRasterizer.drawBlock(iconImage.pixels, 36, 32, null);
            if(-1 != itemDef.noteModelId)
            {
                itemMainModel.draw(0, 0);
            }
            if(stackMode == 1 || stackMode == 2 && itemDef.stackable == 1)
            {
                Sprite font = AreaBounds.sharedPool;
                String stackSizeText;
                // Example: 2500000 shows as 2500 plus the thousand suffix, and 25000000 shows as
                // 25 plus the million suffix.
                if(stackable < 100000)
                {
                    stackSizeText = "<col=ffff00>" + stackable + "</col>";
                }
                else if(stackable < 10000000)
                {
                    stackSizeText = "<col=ffffff>" + stackable / 1000 + ColorFormat.thousandSuffix + "</col>";
                }
                else
                {
                    stackSizeText = "<col=00ff80>" + stackable / 1000000 + ColorFormat.millionSuffix + "</col>";
                }

                font.drawString(stackSizeText, 0, 9, 16776960, 1);
            }

            if(!isOfferSlot)
            {
                Template.cacheC.put(iconImage, cacheKey);
            }

            // Restores the saved target and state so the caller's drawing continues where it left
            // off.
            GraphicsRasterizer.drawBlock(pixelBuffer, bufferWidth, bufferHeight, depth);
            Graphics2.restoreState(graphisState);
            GraphicsRasterizer.resetViewport();
            GraphicsRasterizer.renderTarget.enabled = true;
            return iconImage;
        }
    }

    static final void updateWildernessFlag(int dummy0, int dummy1, int dummy2, int dummy3, int dummy4)
    {
        client.mxFlag = 0;

        // find player location and store it in variables
        int mapSquareX = CameraState.baseX + (Projectile.localPlayer.tileX >> 7);
        int mapSquareY = (Projectile.localPlayer.tileY >> 7) + Bounds.baseY;

        // set the flag when the player is inside one of these regions
        if(mapSquareX >= 3053 && mapSquareX <= 3156 && mapSquareY >= 3056 && mapSquareY <= 3136)
        {
            client.mxFlag = 1;
        }

        if(mapSquareX >= 3072 && mapSquareX <= 3118 && mapSquareY >= 9492 && mapSquareY <= 9535)
        {
            client.mxFlag = 1;
        }

        // this region clears the flag again
        if(1 == client.mxFlag && mapSquareX >= 3139 && mapSquareX <= 3199 && mapSquareY >= 3008 && mapSquareY <= 3062)
        {
            client.mxFlag = 0;
        }
    }
}
