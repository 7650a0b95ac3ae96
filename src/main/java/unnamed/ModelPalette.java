/*
 * Copies the recolorTo and retextureTo arrays of the template loaded for the given id into its own
 * colors and textures arrays, leaving each null when the template reports none. The copies are
 * separate arrays, so later changes to the template's arrays don't reach them.
 */
package unnamed;

public class ModelPalette
{

    public short[] colors;
    public short[] textures;
    static int lastPaletteId;

    ModelPalette(int id)
    {
        Template item = LoaderUtil.loadDefinition(id, -1978265309);
        if (item.hasColors((byte) 10))
        {
            this.colors = new short[item.recolorTo.length];
            System.arraycopy(item.recolorTo, 0, this.colors, 0, this.colors.length);
        }
        if (item.hasTextures(-502325863))
        {
            this.textures = new short[item.retextureTo.length];
            System.arraycopy(item.retextureTo, 0, this.textures, 0, this.textures.length);
        }
    }
}
