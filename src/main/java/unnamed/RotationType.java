package unnamed;

/**
 * How a map label or icon sits across its point: id 0 starts at the point (anchor 1, extends
 * right), 1 ends at it (anchor 0, extends left), 2 is centred on it. The cache gives the id.
 */
public final class RotationType implements IntSource {
	static final RotationType ALTERNATE = new RotationType(0, 1);
	static final RotationType EXTENDED = new RotationType(1, 0);
	static final RotationType DEFAULT = new RotationType(2, 2);
	final int id;
	final int anchor;

	RotationType(int id, int anchor) {
		this.id = id;
		this.anchor = anchor;
	}

	@Override
	public int map(byte dummy) {
		return this.id;
	}
}
