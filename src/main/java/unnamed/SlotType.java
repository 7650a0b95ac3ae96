/*
 * Five fixed constants, each pairing a code 0..4 with a weight that map returns; NONE's weight is
 * -1.
 */
package unnamed;

public class SlotType implements ByteMapper {

	static final SlotType NONE = new SlotType(0, -1);

	static final SlotType SINGLE = new SlotType(1, 1);

	static final SlotType DOUBLE = new SlotType(2, 7);

	static final SlotType TRIPLE = new SlotType(3, 8);

	static final SlotType QUAD = new SlotType(4, 9);

	final int weight;

	final int code;

	SlotType(int code, int weight) {
		this.code = code;
		this.weight = weight;
	}

	@Override
	public int map(byte unused) {
		return weight;
	}
}
