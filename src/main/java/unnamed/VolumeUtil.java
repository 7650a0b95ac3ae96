/*
 * Clamps and stores the volume preference and extracts a two-bit field from cached entries.
 */
package unnamed;

public class VolumeUtil
{
	static int volumeLevel;

	static Widget[] modelCache;

	static IndexedSprite[] sceneObjects;

	static final void setVolumeClamped(int volume, byte unused)
	{
		// Clamped to 0..127, so 200 stores 127 and -5 stores 0.
		int clamped = Math.min(Math.max(volume, 0), 127);
		Bootstrap.preferences.setVolume(clamped, -530057745);
	}

	public static int getLayerBits(int index, byte unused)
	{
		// Bits 14 and 15 of the entry, giving 0 to 3.
		return (int) (GameUtil.cacheBuffer[index] >>> 14 & 3L);
	}
}
