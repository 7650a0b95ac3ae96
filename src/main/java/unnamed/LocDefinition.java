/*
 * Describes an object type identified by typeId, decoded from an opcode stream that ends at a zero
 * byte. Some opcodes store values in fields; others read their bytes and drop them so the next
 * opcode starts in the right place. computeBounds derives a bounding box from the decoded points.
 * getModel picks one of two ids and loads a Model3 through a static cache shared by all instances
 * and keyed by that id.
 */
package unnamed;

public class LocDefinition extends KeyedNode {
	public static LruCache definitionCache = new LruCache(256);
	public int mapScene;
	public boolean hasAmbient;
	public RotationType rotationType;
	public int configId;
	public String description;
	int sizeX;
	public String name;
	int minY;
	int[] extraInts;
	public int mapIcon;
	int maxX;
	/**
	 * Fixed at construction; getTypeId returns it.
	 */
	public final int typeId;
	int maxY;
	byte[] extraBytes;
	public int ambientSound;
	public boolean collidable;
	public String[] actions;
	int[] points;
	static LocDefinition[] instances;
	public Orientation orientation;
	int minX;

	LocDefinition(int typeId) {
		// configId and sizeX are kept multiplied by a constant, both here and in decodeProperty,
		// and getModel multiplies by other constants before using them, so their raw field values
		// are not the decoded ids.
		this.configId = -1 * -1162693119;
		this.sizeX = -1 * -1697338597;
		this.mapScene = 0;
		this.collidable = true;
		this.hasAmbient = false;
		this.actions = new String[5];
		// The bounds start inverted so the first point in computeBounds replaces them; when there
		// are no points they stay at these extremes.
		this.minX = Integer.MAX_VALUE;
		this.minY = Integer.MAX_VALUE;
		this.maxX = Integer.MIN_VALUE;
		this.maxY = Integer.MIN_VALUE;
		this.rotationType = RotationType.DEFAULT;
		this.orientation = Orientation.DEFAULT;
		this.ambientSound = -1;
		this.typeId = typeId;
	}

	void decode(PacketBuffer2 buffer, byte unused) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-1832531060);
			if (opcode == 0) {
				return;
			}

			this.decodeProperty(buffer, opcode, 1492165512);
		}
	}

	void decodeProperty(PacketBuffer2 buffer, int opcode, int unused) {
		if (opcode == 1) {
			this.configId = buffer.readSmartOrMinusOne((byte) 35) * -1162693119;
		} else if (2 == opcode) {
			this.sizeX = buffer.readSmartOrMinusOne((byte) 17) * -1697338597;
		} else if (opcode == 3) {
			this.name = buffer.readCString(1224435060);
		} else if (4 == opcode) {
			this.mapIcon = buffer.readMedium(1211267053);
		} else if (5 == opcode) {
			// This value is read and discarded only to advance past it; opcodes 8, 18, 21 to 25
			// and 28 do the same.
			buffer.readMedium(-497645309);
		} else if (6 == opcode) {
			this.mapScene = buffer.readUnsignedByte(-1361595737);
		} else if (opcode == 7) {
			// A clear bit 0 turns collision off and a set bit 1 turns ambient on; for example,
			// flags 2 gives collidable false and hasAmbient true.
			int flags = buffer.readUnsignedByte(-247932773);
			if ((flags & 1) == 0) {
				this.collidable = false;
			}

			if ((flags & 2) == 2) {
				this.hasAmbient = true;
			}
		} else if (opcode == 8) {
			buffer.readUnsignedByte(-852483952);
		} else if (opcode >= 10 && opcode <= 14) {
			// Opcodes 10 to 14 fill action slots 0 to 4.
			this.actions[opcode - 10] = buffer.readCString(1224435060);
		} else {
			int count;
			int index;
			if (15 == opcode) {
				count = buffer.readUnsignedByte(-535206795);
				// count (x, y) pairs of signed shorts are stored flat, so points has 2*count
				// entries; then one int is skipped, a byte-sized count of ints follows, and count
				// bytes come last.
				this.points = new int[2 * count];

				for (index = 0; index < 2 * count; ++index) {
					this.points[index] = buffer.readShort(1508875562);
				}

				buffer.readInt(-1323828313);
				this.extraInts = new int[buffer.readUnsignedByte(-911176435)];

				for (index = 0; index < this.extraInts.length; ++index) {
					this.extraInts[index] = buffer.readInt(-1942317710);
				}

				this.extraBytes = new byte[count];

				for (index = 0; index < count; ++index) {
					this.extraBytes[index] = buffer.readByte((byte) 127);
				}
			} else if (16 != opcode) {
				if (opcode == 17) {
					this.description = buffer.readCString(1224435060);
				} else if (18 == opcode) {
					buffer.readSmartOrMinusOne((byte) 32);
				} else if (opcode == 19) {
					this.ambientSound = buffer.readUnsignedShort(1518616156);
				} else if (opcode == 21) {
					buffer.readInt(-1012581632);
				} else if (22 == opcode) {
					buffer.readInt(-1261292481);
				} else if (23 == opcode) {
					buffer.readUnsignedByte(-681888691);
					buffer.readUnsignedByte(-665895308);
					buffer.readUnsignedByte(-1345212940);
				} else if (24 == opcode) {
					buffer.readShort(1070893002);
					buffer.readShort(327303850);
				} else if (opcode == 25) {
					buffer.readSmartOrMinusOne((byte) -22);
				} else if (28 == opcode) {
					buffer.readUnsignedByte(-1856299012);
				} else if (29 == opcode) {
					// The byte read is resolved by ObjectFinder.findById against the three listed
					// constants; opcodes 29 and 30 list them in different orders.
					this.rotationType = (RotationType) ObjectFinder.findById(
							new RotationType[] { RotationType.ALTERNATE, RotationType.EXTENDED, RotationType.DEFAULT },
							buffer.readUnsignedByte(-1661943009), 285155448);
				} else if (30 == opcode) {
					this.orientation = (Orientation) ObjectFinder.findById(
							new Orientation[] { Orientation.DEFAULT, Orientation.EXTENDED, Orientation.ALTERNATE },
							buffer.readUnsignedByte(-635822684), 285155448);
				}
			}
		}

	}

	void computeBounds(int unused) {
		if (null != this.points) {
			// Steps two entries at a time, with x at index and y at index+1; for example, points
			// {3,-2, 5,4} gives minX 3, maxX 5, minY -2, maxY 4, and calling again with the same
			// points leaves the bounds unchanged.
			for (int index = 0; index < this.points.length; index += 2) {
				if (this.points[index] < this.minX) {
					this.minX = this.points[index];
				}

				if (this.points[index] > this.maxX) {
					this.maxX = this.points[index];
				}

				if (this.points[index + 1] < this.minY) {
					this.minY = this.points[1 + index];
				}

				if (this.points[index + 1] > this.maxY) {
					this.maxY = this.points[index + 1];
				}
			}
		}

	}

	/**
	 * @param useAlt if false, use configId. If true, use sizeX
	 */
	public Model3 getModel(boolean useAlt, int unused) {
		return this.loadModel(useAlt ? 1394980627 * this.sizeX : this.configId * -961459711, 1995009325);
	}

	Model3 loadModel(int id, int unused) {
		// A negative id means no model. A cache hit returns the cached Model3; on a miss
		// Tier.decodeSprite builds one, and only a non-null result is cached, so a failed load is
		// tried again on the next call.
		if (id < 0) {
			return null;
		} else {
			Model3 model = (Model3) definitionCache.getNode(id);
			if (model != null) {
				return model;
			} else {
				model = Tier.decodeSprite(AbstractComponentOp.scriptContext, id, 0, -2013610782);
				if (null != model) {
					definitionCache.putNode(model, id);
				}

				return model;
			}
		}
	}

	public int getTypeId(int unused) {
		return this.typeId;
	}
}
