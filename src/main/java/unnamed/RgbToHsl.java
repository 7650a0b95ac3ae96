/*
 * Decodes a color definition whose only recognized opcode, 1, sets an RGB value, then converts
 * that value into integer HSL-style components. decodeOpcodes reads until a zero opcode, and
 * postDecode, also reached through applyRgb, runs convertRgbToHsl, so the hsl fields hold results
 * only after that call.
 */
package unnamed;

public class RgbToHsl extends Definition
{

    int rgbValue;
    public int hslLightness;
    public int hslChroma;
    public int hslHue;
    public int hslSaturation;

    static ObjectCache hslCache = new ObjectCache(64);
    static Archive colorStore;

    RgbToHsl()
    {
        rgbValue = 0;
    }

    // Same as postDecode; MayaAnimLoader calls it under this name.
    void applyRgb(int arg)
    {
        postDecode(arg);
    }

    void postDecode(int arg)
    {
        convertRgbToHsl(rgbValue, -1548957414);
    }

    void decodeOpcodes(PacketBuffer2 buffer, int extra, int arg)
    {
        for (; ; )
        {
            int opcode = buffer.readUnsignedByte(-385557186);
            if (0 == opcode)
                return;
            decodeOpcode(buffer, opcode, extra, (short) 128);
        }
    }

    void decodeOpcode(PacketBuffer2 buffer, int opcode, int arg, short check)
    {
        if (opcode == 1)
            rgbValue = buffer.readMedium(-202261130);

    }

    /**
     * Channels are divided by 256, so 255 maps to 0.996, and the hue is found in sixths (0 to 6)
     * and then divided by 6. Saturation and lightness are scaled to 0..255 and clamped; chroma is
     * s times the smaller of l and 1 - l times 512, kept at least 1, and the hue is scaled by
     * chroma. For 0xFF0000: l = 0.498, s = 1 and h = 0, giving saturation 255 (clamped from 256),
     * lightness 127, chroma 255 and hue 0.
     */
    void convertRgbToHsl(int rgb, int arg)
    {
        double red = (rgb >> 16 & 0xff) / 256.0;
        double green = (rgb >> 8 & 0xff) / 256.0;
        double blue = (rgb & 0xff) / 256.0;

        double min = red;
        if (green < min)
            min = green;
        if (blue < min)
            min = blue;

        double max = red;
        if (green > max)
            max = green;
        if (blue > max)
            max = blue;

        double h = 0.0;
        double s = 0.0;
        double l = (min + max) / 2.0;

        if (min != max)
        {
            if (l < 0.5D)
                s = (max - min) / (max + min);
            if (l >= 0.5D)
                s = (max - min) / (2.0 - max - min);
            if (red == max)
                h = (green - blue) / (max - min);
            else if (green == max)
                h = 2.0 + (blue - red) / (max - min);
            else if (blue == max)
                h = 4.0 + (red - green) / (max - min);
        }
        h /= 6.0;
        hslSaturation = (int) (s * 256.0);
        hslLightness = (int) (l * 256.0);
        if (hslSaturation < 0)
            hslSaturation = 0;
        else if (hslSaturation > 255)
            hslSaturation = 255;

        if (hslLightness < 0)
            hslLightness = 0;
        else if (hslLightness > 255)
            hslLightness = 255;

        if (l > 0.5D)
            hslChroma = (int) (s * (1.0 - l) * 512.0);
        else
            hslChroma = (int) (s * l * 512.0);
        if (hslChroma < 1)
            hslChroma = 1;

        hslHue = (int) (hslChroma * h);
    }

    static final void refreshClientState(byte b)
    {
        // Stamps inventoryCycle with the current cycle counter and raises
        // MaterialOpcode.flushPending.
        client.inventoryCycle = client.cycleCounter;
        MaterialOpcode.flushPending = true;
    }


}
