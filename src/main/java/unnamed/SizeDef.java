/*
 * Holds width and height pairs for two size presets, and reads a value packed into bits of a
 * shared variable array through cached BitFlags records.
 */
package unnamed;

public class SizeDef {

	static final SizeDef SMALL = new SizeDef(51, 27, 800, 0, 16, 16);

	static final SizeDef LARGE = new SizeDef(25, 28, 800, 656, 40, 40);

	final int width;

	final int height;

	public static int getPackedValue(int id, byte unused) {
		BitFlags flags;
		// On a cache miss the record is loaded and decoded; a missing file still caches an empty
		// record, so it is not fetched again.
		if (null == (flags = (BitFlags) BitFlags.cache.get(id))) {
			byte[] data = BitFlags.archive.getFile(14, id, -1823546898);
			flags = new BitFlags();
			if (data != null) {
				flags.decode(new PacketBuffer2(data), -2040707648);
			}

			BitFlags.cache.put(flags, id);
		}

		BitFlags entry = flags;
		int baseVar = entry.mask;
		int lowBit = entry.shift;
		int highBit = entry.width;
		int mask = BitMasks.masks[highBit - lowBit];
		// Shift binds tighter than &, so the variable is shifted right by lowBit before the mask
		// picked by the bit span is applied.
		return mask & BitMasks.varValues[baseVar] >> lowBit;
	}

	SizeDef(int arg0, int arg1, int arg2, int arg3, int width, int height) {
		this.width = width;
		this.height = height;
	}

}
