/*
 * Decodes a definition from an opcode byte stream and turns it into a Model2 in one of two ways:
 * by merging the models listed in frameIds, or by merging those named in the five slots. Callers
 * poll allFramesLoaded or allSlotsLoaded against the shared static indexHandle archive, then call
 * the matching build method. Both build methods apply the same recolor and retexture pairs
 * afterwards.
 */
package unnamed;

public class AnimationDefinition extends KeyedNode {
	int[] frameIds;
	short[] offsetsY;

	short[] offsetsX;
	/**
	 * Five model ids, where -1 means the slot is empty; opcodes 60 onward fill them and buildSlots
	 * merges them.
	 */
	int[] slots;

	public boolean looping;
	public static int frameCount;
	public int priority;
	static DelayedSink archive;
	static CacheArchive dataHandle;
	short[] scaleY;
	public static LruCache cache = new LruCache(64);
	static CacheArchive indexHandle;

	short[] scaleX;

	AnimationDefinition() {
		// priority stays -1 unless opcode 1 sets it, and every slot starts empty.
		this.priority = -1;
		this.slots = new int[] { -1, -1, -1, -1, -1 };
		this.looping = false;
	}

	void decode(PacketBuffer2 buffer, byte unused) {
		while (true) {
			// Each property is a one-byte opcode followed by its payload, and opcode 0 ends the
			// definition, so any field not named in the stream keeps its constructor default.
			int opcode = buffer.readUnsignedByte(-750868112);
			if (0 == opcode) {
				return;
			}

			this.decodeProperty(buffer, opcode, (byte) 66);
		}
	}

	void decodeProperty(PacketBuffer2 buffer, int opcode, byte unused) {
		if (opcode == 1) {
			this.priority = buffer.readUnsignedByte(-1017708986);
		} else {
			int count;
			if (2 == opcode) {
				count = buffer.readUnsignedByte(-980017494);
				// A one-byte count is followed by that many unsigned shorts; if opcode 2 repeats,
				// the array is replaced rather than appended to.
				this.frameIds = new int[count];

				for (int index = 0; index < count; ++index) {
					this.frameIds[index] = buffer.readUnsignedShort(-1199835955);
				}
			} else if (opcode == 3) {
				this.looping = true;
			} else {
				int index;
				if (40 == opcode) {
					count = buffer.readUnsignedByte(-916436464);
					// Both arrays share one count and are read interleaved, first X then Y for
					// each index, so the build methods can pair them by index; each unsigned short
					// is narrowed to short, so 65535 becomes -1.
					this.offsetsX = new short[count];
					this.offsetsY = new short[count];

					for (index = 0; index < count; ++index) {
						this.offsetsX[index] = (short) buffer.readUnsignedShort(1247695550);
						this.offsetsY[index] = (short) buffer.readUnsignedShort(1562719982);
					}
				} else if (opcode == 41) {
					count = buffer.readUnsignedByte(-1020892085);
					this.scaleX = new short[count];
					this.scaleY = new short[count];

					for (index = 0; index < count; ++index) {
						this.scaleX[index] = (short) buffer.readUnsignedShort(-1687373743);
						this.scaleY[index] = (short) buffer.readUnsignedShort(-1779332598);
					}
				} else if (opcode >= 60 && opcode < 70) {
					// Opcode 60 writes slots[0], 61 writes slots[1], and so on.
					this.slots[opcode - 60] = buffer.readUnsignedShort(-710918155);
				}
			}
		}

	}

	public boolean allFramesLoaded(byte unused) {
		if (null == this.frameIds) {
			return true;
		} else {
			// The loop keeps going after a miss, so isFileReady is still called for every frame
			// id; it returns true when no frame list was decoded.
			boolean loaded = true;

			for (int index = 0; index < this.frameIds.length; ++index) {
				if (!indexHandle.isFileReady(this.frameIds[index], 0, 1245598703)) {
					loaded = false;
				}
			}

			return loaded;
		}
	}

	public Model2 buildFrames(int unused) {
		if (null == this.frameIds) {
			return null;
		} else {
			// Returns null when frameIds was never decoded. A single part is returned as it is,
			// and several parts are merged with the Model2 array constructor.
			Model2[] parts = new Model2[this.frameIds.length];

			for (int index = 0; index < this.frameIds.length; ++index) {
				parts[index] = Model2.loadFromArchive(indexHandle, this.frameIds[index], 0);
			}

			Model2 model;
			if (parts.length == 1) {
				model = parts[0];
			} else {
				model = new Model2(parts, parts.length);
			}

			// Recolor pairs run before retexture pairs, each in decode order.
			if (this.offsetsX != null) {
				for (int index = 0; index < this.offsetsX.length; ++index) {
					model.recolorFaces(this.offsetsX[index], this.offsetsY[index]);
				}
			}

			if (null != this.scaleX) {
				for (int index = 0; index < this.scaleX.length; ++index) {
					model.retextureFaces(this.scaleX[index], this.scaleY[index]);
				}
			}

			return model;
		}
	}

	public boolean allSlotsLoaded(int unused) {
		boolean loaded = true;

		for (int index = 0; index < 5; ++index) {
			// Empty slots are skipped, so a definition with no slots counts as loaded.
			if (-1 != this.slots[index] && !indexHandle.isFileReady(this.slots[index], 0, 930152044)) {
				loaded = false;
			}
		}

		return loaded;
	}

	public Model2 buildSlots(byte unused) {
		// Loaded parts are packed at the front and partCount tells the constructor how many are
		// valid; unlike buildFrames, this always builds a new Model2, even from one part or none.
		Model2[] parts = new Model2[5];
		int partCount = 0;

		int slot;
		for (slot = 0; slot < 5; ++slot) {
			if (-1 != this.slots[slot]) {
				parts[partCount++] = Model2.loadFromArchive(indexHandle, this.slots[slot], 0);
			}
		}

		Model2 model = new Model2(parts, partCount);
		int index;
		if (this.offsetsX != null) {
			for (index = 0; index < this.offsetsX.length; ++index) {
				model.recolorFaces(this.offsetsX[index], this.offsetsY[index]);
			}
		}

		if (this.scaleX != null) {
			for (index = 0; index < this.scaleX.length; ++index) {
				model.retextureFaces(this.scaleX[index], this.scaleY[index]);
			}
		}

		return model;
	}

	// PlayerAppearance's names for the four methods above.
	boolean isLoaded(byte unused) {
		return this.allFramesLoaded(unused);
	}

	Model2 getModel(int unused) {
		return this.buildFrames(unused);
	}

	boolean isHeadLoaded(int unused) {
		return this.allSlotsLoaded(unused);
	}

	Model2 getHeadModel(byte unused) {
		return this.buildSlots(unused);
	}
}
