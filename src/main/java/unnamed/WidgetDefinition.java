/*
 * Decodes a widget definition: a message id, a colour, four sprite ids, padding and spacing
 * values, a text template, and a variant table chosen by a size or varp index. resolve picks
 * another definition from that table, and formatText fills in "%1". The getters load sprites and
 * the message box lazily through static caches shared by all instances; the archives must be set
 * first.
 */
package unnamed;

public class WidgetDefinition extends Definition {

	public static Archive spriteArchive;
	public static Archive archive;
	public static Archive fontArchive;
	static int counter;
	static ObjectCache messageCache;
	public int[] variants;
	int sizeIndex;
	int varpIndex;
	public int colour;
	int spriteA;
	int spriteB;
	int spriteC;
	int spriteD;
	int messageId;
	public int height;
	public int offset;
	public int mode;
	String text;
	public int padding;
	public int alignment;
	public int spacing;
	static ObjectCache cache;
	static ObjectCache spriteCache;

	WidgetDefinition() {
		// The colour defaults to white (0xFFFFFF). A sprite or message id of -1 means none, and
		// its getter then returns null.
		this.colour = 16777215;
		this.messageId = -1;
		this.height = 70;
		this.spriteA = -1;
		this.spriteB = -1;
		this.spriteC = -1;
		this.spriteD = -1;
		this.padding = 0;
		this.offset = 0;
		this.mode = -1;
		this.text = "";
		this.alignment = -1;
		this.spacing = 0;
		this.sizeIndex = -1;
		this.varpIndex = -1;
	}

	void readOpcodes(final PacketBuffer2 buffer, final int n) {
		while (true) {
			final int readUnsignedByte = buffer.readUnsignedByte(-1378377517);
			if (0 == readUnsignedByte) {
				break;
			}
			this.readOpcode(buffer, readUnsignedByte, 1692063671);
		}
	}

	void readOpcode(final PacketBuffer2 buffer, final int n, final int n2) {
		if (n == 1) {
			this.messageId = buffer.readSmartOrMinusOne((byte) -18);
		} else if (n == 2) {
			this.colour = buffer.readMedium(1416538049);
		} else if (n == 3) {
			this.spriteA = buffer.readSmartOrMinusOne((byte) -12);
		} else if (4 == n) {
			this.spriteC = buffer.readSmartOrMinusOne((byte) -1);
		} else if (5 == n) {
			this.spriteB = buffer.readSmartOrMinusOne((byte) -12);
		} else if (n == 6) {
			this.spriteD = buffer.readSmartOrMinusOne((byte) -3);
		} else if (n == 7) {
			this.padding = buffer.readShort(1448877145);
		} else if (n == 8) {
			this.text = buffer.readCStringStrict(-1480638125);
		} else if (n == 9) {
			this.height = buffer.readUnsignedShort(836841826);
		} else if (n == 10) {
			this.offset = buffer.readShort(761959299);
		} else if (n == 11) {
			this.mode = 0;
		} else if (n == 12) {
			this.alignment = buffer.readUnsignedByte(-976232394);
		} else if (n == 13) {
			this.spacing = buffer.readShort(-796288558);
		} else if (14 == n) {
			this.mode = buffer.readUnsignedShort(-538564372);
		} else if (17 == n || n == 18) {
			// A stored 65535 means unset and becomes -1, here and for every id below.
			this.sizeIndex = buffer.readUnsignedShort(1386989293);
			if (65535 == this.sizeIndex) {
				this.sizeIndex = -1;
			}
			this.varpIndex = buffer.readUnsignedShort(-1259951368);
			if (65535 == this.varpIndex) {
				this.varpIndex = -1;
			}
			// Opcode 17 leaves the fallback variant at -1; opcode 18 reads it from the stream.
			int unsignedShort = -1;
			if (18 == n) {
				unsignedShort = buffer.readUnsignedShort(-436485083);
				if (65535 == unsignedShort) {
					unsignedShort = -1;
				}
			}
			final int unsignedByte = buffer.readUnsignedByte(-2000207826);
			// The array length is count + 2: slots 0 to count hold the count + 1 ids read from the
			// stream, and the last slot holds the fallback. For example, a count byte of 2 gives
			// length 4, with slot 3 as the fallback.
			this.variants = new int[unsignedByte + 2];
			for (int i = 0; i <= unsignedByte; ++i) {
				this.variants[i] = buffer.readUnsignedShort(-633218006);
				if (65535 == this.variants[i]) {
					this.variants[i] = -1;
				}
			}
			this.variants[unsignedByte + 1] = unsignedShort;
		}
	}

	public final WidgetDefinition resolve(final int n) {
		int n2 = -1;
		// sizeIndex takes precedence over varpIndex. With neither set, n2 stays -1 and the
		// fallback slot is used. variants exists only after opcode 17 or 18.
		if (-1 != this.sizeIndex) {
			n2 = SizeDef.getPackedValue(this.sizeIndex, (byte) -39);
		} else if (-1 != this.varpIndex) {
			n2 = VarpDef.values[this.varpIndex];
		}
		int n3;
		// The bound excludes the fallback slot. With length 4, n2 = 3 or n2 = 7 both pick
		// variants[3].
		if (n2 >= 0 && n2 < this.variants.length - 1) {
			n3 = this.variants[n2];
		} else {
			n3 = this.variants[this.variants.length - 1];
		}
		if (n3 != -1) {
			return PlayerAppearance.loadObjectDef(n3, -2133973537);
		}
		return null;
	}

	public String formatText(final int n, final int n2) {
		String concat;
		// Each pass replaces the first "%1" with HistoryBuffer.formatSigned(n, false, ...) and
		// repeats until none remain; n2 is unused.
		for (concat = this.text; concat.indexOf("%1") >= 0; concat = concat.substring(0, concat.indexOf("%1")) + HistoryBuffer.formatSigned(n, false, (byte) 113) + concat.substring(concat.indexOf("%1") + 2)) {
		}
		return concat;
	}

	public Sprite3 getSpriteA(final int n) {
		// A negative id gives null. Otherwise the sprite is served from spriteCache or decoded
		// from spriteArchive. Only a non-null result is cached, so a failed decode is retried on
		// the next call.
		if (this.spriteA < 0) {
			return null;
		}
		final Sprite3 sprite3 = (Sprite3) WidgetDefinition.spriteCache.getNode(this.spriteA);
		if (sprite3 != null) {
			return sprite3;
		}
		final Sprite3 decodeSprite = Tier.decodeSprite(WidgetDefinition.spriteArchive, this.spriteA, 0, -2013610782);
		if (decodeSprite != null) {
			WidgetDefinition.spriteCache.putNode(decodeSprite, this.spriteA);
		}
		return decodeSprite;
	}

	public Sprite3 getSpriteB(final int n) {
		if (this.spriteB < 0) {
			return null;
		}
		// All four sprite getters share spriteCache keyed by id, so equal ids share one sprite.
		final Sprite3 sprite3 = (Sprite3) WidgetDefinition.spriteCache.getNode(this.spriteB);
		if (null != sprite3) {
			return sprite3;
		}
		final Sprite3 decodeSprite = Tier.decodeSprite(WidgetDefinition.spriteArchive, this.spriteB, 0, -2013610782);
		if (decodeSprite != null) {
			WidgetDefinition.spriteCache.putNode(decodeSprite, this.spriteB);
		}
		return decodeSprite;
	}

	public Sprite3 getSpriteC(final int n) {
		if (this.spriteC < 0) {
			return null;
		}
		final Sprite3 sprite3 = (Sprite3) WidgetDefinition.spriteCache.getNode(this.spriteC);
		if (null != sprite3) {
			return sprite3;
		}
		final Sprite3 decodeSprite = Tier.decodeSprite(WidgetDefinition.spriteArchive, this.spriteC, 0, -2013610782);
		if (decodeSprite != null) {
			WidgetDefinition.spriteCache.putNode(decodeSprite, this.spriteC);
		}
		return decodeSprite;
	}

	public Sprite3 getSpriteD(final int n) {
		if (this.spriteD < 0) {
			return null;
		}
		final Sprite3 sprite3 = (Sprite3) WidgetDefinition.spriteCache.getNode(this.spriteD);
		if (null != sprite3) {
			return sprite3;
		}
		final Sprite3 decodeSprite = Tier.decodeSprite(WidgetDefinition.spriteArchive, this.spriteD, 0, -2013610782);
		if (null != decodeSprite) {
			WidgetDefinition.spriteCache.putNode(decodeSprite, this.spriteD);
		}
		return decodeSprite;
	}

	public MessageBox getMessage(final int n) {
		if (-1 == this.messageId) {
			return null;
		}
		final MessageBox messageBox = (MessageBox) WidgetDefinition.messageCache.getNode(this.messageId);
		if (messageBox != null) {
			return messageBox;
		}
		// Message boxes load from both the sprite and font archives and go into the smaller
		// 20-entry messageCache.
		final MessageBox sprite = Rect.loadSprite(WidgetDefinition.spriteArchive, WidgetDefinition.fontArchive, this.messageId, 0, -1393020123);
		if (null != sprite) {
			WidgetDefinition.messageCache.putNode(sprite, this.messageId);
		}
		return sprite;
	}

	static {
		// Capacities are 64 for definitions, 64 for sprites and 20 for message boxes.
		WidgetDefinition.cache = new ObjectCache(64);
		WidgetDefinition.spriteCache = new ObjectCache(64);
		WidgetDefinition.messageCache = new ObjectCache(20);
	}

	// The same three caches under the names StateReset clears them by (set once, above).
	static final ObjectCache cacheA = WidgetDefinition.cache;
	static final ObjectCache cacheB = WidgetDefinition.spriteCache;
	static final ObjectCache cacheC = WidgetDefinition.messageCache;
}
