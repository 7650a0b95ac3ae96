package unnamed;

public class BitMath {
	// Same as MaterialOpcode.getLookupValue: the mask of the low bits.
	static int maskFor(int bits, int unused) {
		return MaterialOpcode.getLookupValue(bits, unused);
	}
}
