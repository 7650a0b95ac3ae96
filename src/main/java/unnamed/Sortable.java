package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

/**
 * A game world of the world list (the list's entries are ActionTables, a Sortable): its id,
 * property flags (kind), host (text), activity (label), location (min) and player count (max,
 * -1 when offline). The world list reader and the sort know these under other names too, set
 * once by setAliases. Statics: the list and its sort keys, the one-time password typed on the
 * login screen, the easing curves of Interpolator, the bound of curve tangents, and the reply to
 * a reflection check.
 */
public class Sortable {

	static String activeSort = "";
	// The world list; items is the same array, which GameUtil sorts. readIndex is the next entry
	// ComponentOps.pollBuffer returns.
	static ActionTable[] entries;
	static Sortable[] items;
	static int readIndex;
	// The sort keys of the list in order (see TilePos.compareBy) and, for each, 1 when reversed.
	static int[] keys = {1, 2, 3, 0};
	static int[] values = {1, 1, 1, 1};
	int id;
	int kind;
	String text;
	String label;
	int min;
	int max;
	// The position in the list as loaded.
	int index;
	// As read by UrlDefinitionLoader, and the names the sort reads.
	int checksum;
	String nameText;
	String textValue;
	int flags;
	int offset;
	int order;
	int count;
	int rank;

	// Copies what UrlDefinitionLoader read to the names the rest of the client reads.
	void setAliases() {
		this.kind = this.checksum;
		this.text = this.nameText;
		this.label = this.textValue;
		this.min = this.count = this.flags;
		this.max = this.rank = this.offset;
		this.order = this.id;
	}

	// The world property flags, bits 0 to 3.
	boolean testA(int dummy) {
		return (this.kind & 1) != 0;
	}

	boolean testB(int dummy) {
		return (this.kind & 2) != 0;
	}

	boolean testC(byte dummy) {
		return (this.kind & 4) != 0;
	}

	boolean testD(byte dummy) {
		return (this.kind & 8) != 0;
	}

	/**
	 * The eased progress of step out of steps: curve 0 is linear, then come the in, out and
	 * in-out forms of the sine, quadratic, cubic, quartic, quintic, exponential, circular, back
	 * and elastic curves (1 to 27).
	 */
	static double interpolate(int step, int steps, int curve, byte dummy) {
		double t = steps <= 0 ? 1.0D : (double) step / steps;
		if (curve == 0) {
			return t;
		}
		int family = (curve - 1) / 3;
		int form = (curve - 1) % 3;
		if (form == 0) {
			return ease(family, t);
		} else if (form == 1) {
			return 1.0D - ease(family, 1.0D - t);
		} else {
			return t < 0.5D ? ease(family, 2.0D * t) / 2.0D : 1.0D - ease(family, 2.0D - 2.0D * t) / 2.0D;
		}
	}

	// The ease-in form of a curve family, from 0 at t 0 to 1 at t 1.
	static double ease(int family, double t) {
		switch (family) {
			case 0:
				return 1.0D - Math.cos(t * Math.PI / 2.0D);
			case 1:
				return t * t;
			case 2:
				return t * t * t;
			case 3:
				return t * t * t * t;
			case 4:
				return t * t * t * t * t;
			case 5:
				return t == 0.0D ? 0.0D : Math.pow(2.0D, 10.0D * t - 10.0D);
			case 6:
				return 1.0D - Math.sqrt(1.0D - t * t);
			case 7:
				return 2.70158D * t * t * t - 1.70158D * t * t;
			default:
				return t == 0.0D || t == 1.0D ? t : -Math.pow(2.0D, 10.0D * t - 10.0D) * Math.sin((t * 10.0D - 10.75D) * (2.0D * Math.PI / 3.0D));
		}
	}

	/**
	 * Moves a pair of normalised tangent lengths onto the edge of the region where the curve
	 * stays monotonic, x² + xy + y² - 2x - 2y + 1 <= 0: along the line from its centre (2/3, 2/3).
	 */
	static void constrain(float[] values, int dummy) {
		double dx = values[0] - 2.0D / 3.0D;
		double dy = values[1] - 2.0D / 3.0D;
		double t = Math.sqrt(1.0D / 3.0D / (dx * dx + dx * dy + dy * dy));
		values[0] = (float) (2.0D / 3.0D + t * dx);
		values[1] = (float) (2.0D / 3.0D + t * dy);
	}

	// An argument's classes must be in java.lang (strings, boxed numbers, arrays of them or of
	// primitives); any other class is refused and the entry's status is -20.
	static final ObjectInputFilter ARGUMENT_FILTER = ObjectInputFilter.Config.createFilter("java.lang.*;!*");

	/**
	 * Writes the reply to a reflection check: per entry a status byte (0 when it worked, else the
	 * error found) and the value read. Operation 0 reads an int field, 1 sets it, 2 reads the
	 * field's modifiers, 3 calls the method with its serialised arguments and 4 reads the method's
	 * modifiers.
	 */
	static void writeData(GameState check, PacketBuffer buf, int dummy) {
		buf.writeInt(check.sizeX, 0);
		for (int i = 0; i < check.planeCount; i++) {
			if (check.lengths[i] != 0) {
				buf.writeByte(check.lengths[i], (byte) 0);
				continue;
			}
			try {
				int op = check.opcodeOffsets[i];
				if (op == 0) {
					int value = check.fields[i].getInt(null);
					buf.writeByte(0, (byte) 0);
					buf.writeInt(value, 0);
				} else if (op == 1) {
					check.fields[i].setInt(null, check.values[i]);
					buf.writeByte(0, (byte) 0);
				} else if (op == 2) {
					buf.writeByte(0, (byte) 0);
					buf.writeInt(check.fields[i].getModifiers(), 0);
				} else if (op == 3) {
					byte[][] serialized = check.tileHeights[i];
					Object[] args = new Object[serialized.length];
					for (int a = 0; a < args.length; a++) {
						try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(serialized[a]))) {
							in.setObjectInputFilter(ARGUMENT_FILTER);
							args[a] = in.readObject();
						}
					}
					Object result = check.methods[i].invoke(null, args);
					if (result == null) {
						buf.writeByte(0, (byte) 0);
					} else if (result instanceof Number) {
						buf.writeByte(1, (byte) 0);
						buf.writeLong(((Number) result).longValue());
					} else if (result instanceof String) {
						buf.writeByte(2, (byte) 0);
						buf.writeCString((String) result, (byte) 0);
					} else {
						buf.writeByte(4, (byte) 0);
					}
				} else if (op == 4) {
					buf.writeByte(0, (byte) 0);
					buf.writeInt(check.methods[i].getModifiers(), 0);
				}
			} catch (ClassNotFoundException e) {
				buf.writeByte(-10, (byte) 0);
			} catch (IllegalAccessException e) {
				buf.writeByte(-12, (byte) 0);
			} catch (java.lang.reflect.InvocationTargetException e) {
				buf.writeByte(-13, (byte) 0);
			} catch (Throwable e) {
				buf.writeByte(-20, (byte) 0);
			}
		}
	}
}
