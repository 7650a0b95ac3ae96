/*
 * Holds definition values decoded from an opcode stream and turns up to two sprite ids into Model3
 * objects. decode must run first so that animId and secondaryAnimId hold ids. Both getters then
 * share modelCache and modelArchive, so a sprite id used as both primary and secondary is decoded
 * once.
 */
package unnamed;

public class ActorDefinition extends KeyedNode {

	/** Set by opcode 7; -1 when absent. */
	int animId;

	/** Set by opcodes 4 and 11. */
	public int animFrame;

	public int colorTint;

	public int widthScale;

	public int ambient;

	public int contrast;

	public int brightness;

	public int priority;

	/** The archive the sprites are loaded from. */
	public static Archive modelArchive;

	public static LruCache tableCache;

	public static CacheArchive textureArchive;

	/** Cache of loaded sprites, keyed by sprite id. */
	static LruCache modelCache = new LruCache(64);

	public int sizeScale;

	/** Set by opcode 8; -1 when absent. */
	int secondaryAnimId;

	/**
	 * These defaults apply when the stream omits an opcode; -1 in both id fields makes the getters
	 * return null until opcodes 7 or 8 set them.
	 */
	public ActorDefinition() {
		this.brightness = 255;
		this.colorTint = 255;
		this.animFrame = -1;
		this.sizeScale = 1;
		this.ambient = 70;
		this.animId = -1;
		this.secondaryAnimId = -1;
		this.contrast = 30;
		this.priority = 0;
	}

	static {
		tableCache = new LruCache(64);
	}

	/**
	 * Builds a new 17-element array on each call, in KIND_0 to KIND_16 order; the argument is not
	 * read.
	 */
	public static StatKind[] getStatKinds(int unused) {
		return new StatKind[]{StatKind.KIND_0, StatKind.KIND_1, StatKind.KIND_2, StatKind.KIND_3, StatKind.KIND_4,
				StatKind.KIND_5, StatKind.KIND_6, StatKind.KIND_7, StatKind.KIND_8, StatKind.KIND_9, StatKind.KIND_10,
				StatKind.KIND_11, StatKind.KIND_12, StatKind.KIND_13, StatKind.KIND_14, StatKind.KIND_15, StatKind.KIND_16};
	}

	/**
	 * Reads one opcode byte at a time until a zero byte and hands each nonzero opcode to
	 * decodeOpcode, which must consume exactly that opcode's operand bytes or every later opcode
	 * is misaligned.
	 */
	public void decode(PacketBuffer2 buffer, int unused) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-1766457662);
			if (opcode == 0) {
				return;
			}
			decodeOpcode(buffer, opcode, -2057188465);
		}
	}

	/**
	 * Opcodes 1 and 6 read a value and drop it. Opcodes 4 and 11 both write animFrame, so
	 * whichever comes later in the stream wins. Any other opcode reads no further bytes.
	 */
	void decodeOpcode(PacketBuffer2 buffer, int opcode, int extra) {
		if (1 == opcode) {
			buffer.readUnsignedShort(2145040206);
		} else if (opcode == 2) {
			this.brightness = buffer.readUnsignedByte(-569306527);
		} else if (3 == opcode) {
			this.colorTint = buffer.readUnsignedByte(63106606);
		} else if (4 == opcode) {
			this.animFrame = 0;
		} else if (opcode == 5) {
			this.ambient = buffer.readUnsignedShort(167997417);
		} else if (6 == opcode) {
			buffer.readUnsignedByte(-180981044);
		} else if (opcode == 7) {
			this.animId = buffer.readSmartOrMinusOne((byte) 4);
		} else if (opcode == 8) {
			this.secondaryAnimId = buffer.readSmartOrMinusOne((byte) -38);
		} else if (opcode == 11) {
			this.animFrame = buffer.readUnsignedShort(47016038);
		} else if (14 == opcode) {
			this.contrast = buffer.readUnsignedByte(-290717751);
		} else if (opcode == 15) {
			this.priority = buffer.readUnsignedByte(-1973383379);
		}
	}

	public Model3 getAnimation(int unused) {
		if (animId < 0) {
			return null;
		}
		// A failed decode is not cached, so the archive is asked again on the next call for the
		// same id.
		Model3 cached = (Model3) modelCache.getNode(animId);
		if (cached != null) {
			return cached;
		}
		Model3 decoded = Tier.decodeSprite(modelArchive, animId, 0, -2013610782);
		if (decoded != null) {
			modelCache.putNode(decoded, animId);
		}
		return decoded;
	}

	public Model3 getSecondaryAnimation(int unused) {
		if (secondaryAnimId < 0) {
			return null;
		}
		Model3 cached = (Model3) modelCache.getNode(secondaryAnimId);
		if (cached != null) {
			return cached;
		}
		Model3 decoded = Tier.decodeSprite(modelArchive, secondaryAnimId, 0, -2013610782);
		if (null != decoded) {
			modelCache.putNode(decoded, secondaryAnimId);
		}
		return decoded;
	}
}
