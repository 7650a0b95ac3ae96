/*
 * Turns off ImageIO's disk cache once, when the class loads.
 */
package unnamed;

import javax.imageio.ImageIO;

public class ImageSetup {

    public static BrushRenderer imageRef;

    static {
        ImageIO.setUseCache(false);
    }

}
