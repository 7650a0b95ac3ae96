/*
 * Supplies threads named for animation loading, and builds one RgbToHsl entry per sequence id,
 * caching each entry after applyRgb has run on it.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

final class MayaAnimLoader implements ThreadFactory {

   static PlacedSprite cacheStore;
   static long lastLoadTime;


   @Override
   public Thread newThread(Runnable runnable) {
      return new Thread(runnable, "OSRS Maya Anim Load");
   }
   
    public static RgbToHsl loadMayaAnim(int sequenceId, byte b) {
	RgbToHsl mayaAnim
	    = (RgbToHsl) RgbToHsl.hslCache.get(sequenceId);
	if (mayaAnim != null)
	    return mayaAnim;
	byte[] data
	    = (RgbToHsl.colorStore.getFile
	       (1,
		sequenceId, -1150222508));
	// Missing file data still yields an entry, left undecoded but passed through applyRgb and
	// cached, so this method never returns null.
	mayaAnim = new RgbToHsl();
	if (data != null)
	    mayaAnim.decodeOpcodes(new PacketBuffer2(data), sequenceId,
				   -302666705);
	mayaAnim.applyRgb(370807324);
	RgbToHsl.hslCache.put(mayaAnim, sequenceId);
	return mayaAnim;
    }
}
