package unnamed;

// The player variables under the name the definitions' var lookups read (see BitMasks).
public class VarpDef {

	// The same array as BitMasks.values.
	static final int[] values = BitMasks.values;
}
