/*
 * Holds entries in parallel arrays indexed 0..count-1 (optional long and string keys, a flag byte,
 * packed int bits, an extra int and a boolean). It also keeps a smaller extra list of keys counted
 * by extraCount and a keyed map of int, long and string nodes. The constructor fills everything
 * through read, which accepts versions 1 to 6. The add, remove and set methods then edit the
 * table. Flag bytes 126 and 125 mark the primary and second slots, which updateHeadFlags
 * recomputes. A static helper decodes the local player's start position from a bit stream.
 */
package unnamed;

public class PropertyTable {
	public byte	levelCode;
	int flags;
	public byte	typeCode;
	public byte	subType;
	public byte	groupCode;
	public String label;
	public byte byteValues[];
	/**
	 * Cached order from sortedKeys; any add or remove resets it to null.
	 */
	int sortedIndex[];
	int intValues[];
	public int extraInts[];
	public boolean boolValues[];
	public boolean enabled;
	/**
	 * Index of an entry flagged 125, or -1 when there is none.
	 */
	public int secondSlot;
	public int count;
	public int extraCount;
	/**
	 * Index of the entry flagged 126, or -1 when the table is empty.
	 */
	public int primarySlot;
	/**
	 * Set from bit 1 of read's field mask; while set, every addEntry and addExtra key must be
	 * above 0, and while clear it must be 0 or less.
	 */
	boolean hasLongs;
	long pendingLong;
	long longValues[];
	long extraLongs[];
	public String stringValues[];
	public String extraStrings[];
	/**
	 * Set from bit 2 of the field mask; while set, entries need a non-empty string, and while
	 * clear they need null or an empty string.
	 */
	boolean hasStrings;
	int revision;
	/**
	 * Keyed values, created with 4 buckets by the first setter call or sized by read.
	 */
	NodeTableIterable nodeMap;

	static final void readLocalPlayerSync(PacketBuffer packet, int dummy) {
		packet.startBitAccess(-1703567761);
		int index = client.localPlayerIndex;
		client.players[index] = Projectile.localPlayer = new Player();
		Player localPlayer = Projectile.localPlayer;
		localPlayer.seed = index;
		// Plane sits in bits 28-29, tile x in bits 14-27 and tile y in bits 0-13; for example,
		// 0x10004002 gives plane 1, x 1, y 2.
		int packed = packet.readBits(30, (byte) 46);
		byte plane = (byte) (packed >> 28);
		int tileX = packed >> 14 & 16383;
		int tileY = packed & 16383;
		localPlayer.pathXs[0] = tileX - CameraState.baseX;
		// The scene position is 128 units per tile plus 64 per unit of model size, so path x 10
		// with size 1 gives 1280 + 64 = 1344.
		localPlayer.tileX = (localPlayer.pathXs[0] << 7) + (localPlayer.getModelSize(-52698941) << 6);
		localPlayer.pathYs[0] = tileY - Bounds.baseY;
		localPlayer.tileY = (localPlayer.pathYs[0] << 7) + (localPlayer.getModelSize(-52698941) << 6);
		localPlayer.pathDirection = plane;
		EventQueue2.plane = plane;
		if(ScriptRunner.tileModels[index] != null) {
			localPlayer.decodeAppearance(ScriptRunner.tileModels[index], (byte) 0);
		}
		// The local index is recorded first in tileRotations, and every other index goes to
		// tileHeights in the loop below.
		ScriptRunner.tileCount = 0;
		ScriptRunner.tileRotations[ScriptRunner.tileCount++] = index;
		ScriptRunner.scriptBytes[index] = 0;
		ScriptRunner.tileIndex = 0;
		// Each slot from 1 to 2047 except the local one reads one 18-bit record; the loop never
		// reads slot 0.
		for(int i = 1; i < 2048; ++i) {
			if(i != index) {
				// 18 bits: 2 bits plane, 8 bits region x, 8 bits region y
				int packedRegion = packet.readBits(18, (byte) 66);
				int regionPlane = packedRegion >> 16;
				int regionX = packedRegion >> 8 & 255;
				int regionY = packedRegion & 255;
				// Repacked into the layout of the 30-bit position: plane at bit 28, region x at
				// bit 14, region y at bit 0.
				ScriptRunner.tileFlags[i] = (regionPlane << 28) + (regionX << 14) + regionY;
				ScriptRunner.tileOverlays[i] = 0;
				ScriptRunner.tileUnderlays[i] = -1;
				ScriptRunner.tileHeights[ScriptRunner.tileIndex++] = i;
				ScriptRunner.scriptBytes[i] = 0;
			}
		}
		packet.endBitAccess(-1761710862);
	}

	/**
	 * Defaults are set before read, so a table that reads no entries still reports -1 for both
	 * slots.
	 */
	public PropertyTable(PacketBuffer2 buffer) {
		label = null;
		flags = 0;
		revision = 0;
		primarySlot = -1;
		secondSlot = -1;
		read(buffer, -934182859);
	}

	/**
	 * Replaces each per-entry array with one of the requested length and copies the first count
	 * elements across; the long and string arrays are handled only when their flag is set.
	 * requested must be at least count, or the copy throws.
	 */
	void ensureCapacity(int requested, int dummy) {
		if(this.hasLongs) {
			if(null != this.longValues)
				System.arraycopy(this.longValues, 0, this.longValues = new long[requested], 0, this.count);
			else
				this.longValues = new long[requested];
		}
		if(this.hasStrings) {
			if(null != this.stringValues)
				System.arraycopy(this.stringValues, 0, this.stringValues = new String[requested], 0, this.count);
			else
				this.stringValues = new String[requested];
		}
		if(null != this.byteValues)
			System.arraycopy(this.byteValues, 0, this.byteValues = new byte[requested], 0, this.count);
		else
			this.byteValues = new byte[requested];
		if(null != this.intValues)
			System.arraycopy(this.intValues, 0, this.intValues = new int[requested], 0, this.count);
		else
			this.intValues = new int[requested];
		if(null != this.extraInts)
			System.arraycopy(this.extraInts, 0, this.extraInts = new int[requested], 0, this.count);
		else
			this.extraInts = new int[requested];
		if(null != this.boolValues)
			System.arraycopy(this.boolValues, 0, this.boolValues = new boolean[requested], 0, this.count);
		else
			this.boolValues = new boolean[requested];
	}

	/**
	 * Does the same growth for the extra list, which stores only keys and copies extraCount
	 * elements.
	 */
	void ensureExtraCapacity(int requested, int dummy) {
		if(this.hasLongs) {
			if(null != this.extraLongs)
				System.arraycopy(this.extraLongs, 0, this.extraLongs = new long[requested], 0, this.extraCount);
			else
				this.extraLongs = new long[requested];
		}
		if(this.hasStrings) {
			if(null != this.extraStrings)
				System.arraycopy(this.extraStrings, 0, this.extraStrings = new String[requested], 0, this.extraCount);
			else
				this.extraStrings = new String[requested];
		}
	}

	public int indexOf(String s, int dummy) {
		// Null or empty input returns -1 without searching; otherwise the match is exact and
		// case-sensitive.
		if (s == null || s.length() == 0) {
			return -1;
		}
		int i = 0;
		while(i < count) {
			if(this.stringValues[i].equals(s)) {
				return i;
			}
			i++;
		}
		return -1;
	}

	/**
	 * The mask keeps bits 0 to bitCount inclusive, and the result is shifted right by offset. For
	 * example, 0b110100 with offset 2 and bitCount 4 gives 0b10100 >>> 2 = 5.
	 */
	public int getBits(int index, int offset, int bitCount, byte dummy) {
		int mask = 0;
		// 1 << 32 would wrap to 1 << 0 in Java, so the full mask is set directly for 31.
		if (bitCount == 31)
			mask = -1;
		else
			mask = (1 << 1 + bitCount) - 1;
		return (this.intValues[index] & mask) >>> offset;
	}

	/**
	 * Returns null when the map is absent, the key is missing or the node is not an IntValue.
	 */
	public Integer lookupInt(int index, int dummy) {
		if(this.nodeMap == null)
			return null;
		LinkNode node = this.nodeMap.get(index);
		if(node != null && node instanceof IntValue)
			return new Integer(((IntValue) node).value);
		else
			return null;
	}

	/**
	 * Lowercased copies are passed with the identity index array to Template.sort, so the order
	 * ignores case; null strings stay null. The result is reused until an add or remove clears it.
	 */
	public int[] sortedKeys(int dummy) {
		if (this.sortedIndex == null) {
			String t[] = new String[this.count];
			this.sortedIndex = new int[this.count];
			for(int i = 0; i < this.count; ++i) {
				t[i] = this.stringValues[i];
				if (t[i] != null) {
					t[i] = t[i].toLowerCase();
				}
				this.sortedIndex[i] = i;
			}
			Template.sort(t, this.sortedIndex, 0, t.length - 1, (short) 17315);
		}
		return this.sortedIndex;
	}

	/**
	 * An empty string counts as no string; key kinds that differ from hasLongs or hasStrings
	 * throw.
	 */
	void addEntry(long longKey, String stringKey, int extra, int dummy) {
		if(null != stringKey && stringKey.length() == 0) {
			stringKey = null;
		}
		if(longKey > 0L != this.hasLongs) {
			throw new RuntimeException("");
		}
		if(this.hasStrings != (stringKey != null)) {
			throw new RuntimeException("");
		}
		// Growth is triggered only by a missing or full key array, and then every array grows to
		// count + 5; for example, count 5 with length 5 becomes length 10.
		if(longKey > 0L && (null == this.longValues || this.count >= this.longValues.length) || stringKey != null && (null == this.stringValues || this.count >= this.stringValues.length)) {
			this.ensureCapacity(this.count + 5, 71230525);
		}
		if(null != this.longValues)
			this.longValues[this.count] = longKey;
		if(null != this.stringValues)
			this.stringValues[this.count] = stringKey;
		// The first entry added while there is no primary becomes primary with flag 126; later
		// entries get 0.
		if(-1 == this.primarySlot) {
			this.primarySlot = this.count;
			this.byteValues[this.count] = 126;
		} else
			this.byteValues[this.count] = 0;
		this.intValues[this.count] = 0;
		this.extraInts[this.count] = extra;
		this.boolValues[this.count] = false;
		++this.count;
		this.sortedIndex = null;
	}

	/**
	 * Later entries shift down by one in every array. Removing the last entry drops all arrays and
	 * resets both slots; otherwise the slots are recomputed.
	 */
	void removeAt(int index, int dummy) {
		if(index < 0 || index >= this.count) {
			throw new RuntimeException("");
		}
		--this.count;
		this.sortedIndex = null;
		if(0 == this.count) {
			this.longValues = null;
			this.stringValues = null;
			this.byteValues = null;
			this.intValues = null;
			this.extraInts = null;
			this.boolValues = null;
			this.primarySlot = -1;
			this.secondSlot = -1;
		} else {
			System.arraycopy(this.byteValues, 1 + index, this.byteValues, index, this.count - index);
			System.arraycopy(this.intValues, 1 + index, this.intValues, index, this.count - index);
			System.arraycopy(this.extraInts, index + 1, this.extraInts, index, this.count - index);
			System.arraycopy(this.boolValues, index + 1, this.boolValues, index, this.count - index);
			if(null != this.longValues)
				System.arraycopy(this.longValues, index + 1, this.longValues, index, this.count - index);
			if(null != this.stringValues)
				System.arraycopy(this.stringValues, index + 1, this.stringValues, index, this.count - index);
			this.updateHeadFlags(131438815);
		}
	}

	/**
	 * Primary becomes the first entry with the highest flag and is rewritten to 126. Second is the
	 * first later 125, or a 125 best that a higher flag displaced. For example, flags [125, 0,
	 * 126] give primary 2 and second 0.
	 */
	void updateHeadFlags(int dummy) {
		if(0 == this.count) {
			this.primarySlot = -1;
			this.secondSlot = -1;
		} else {
			this.primarySlot = -1;
			this.secondSlot = -1;
			int best = 0;
			byte bestFlag = this.byteValues[0];
			for(int i = 1; i < this.count; ++i) {
				if(this.byteValues[i] > bestFlag) {
					if(125 == bestFlag) {
						this.secondSlot = best;
					}
					best = i;
					bestFlag = this.byteValues[i];
				} else if(-1 == this.secondSlot && this.byteValues[i] == 125) {
					this.secondSlot = i;
				}
			}
			this.primarySlot = best;
			if(this.primarySlot != -1)
				this.byteValues[this.primarySlot] = 126;
		}
	}

	/**
	 * Uses the same key rules as addEntry and grows the extra key arrays by 5 when they are
	 * missing or full.
	 */
	void addExtra(long longKey, String stringKey, int dummy) {
		if(stringKey != null && stringKey.length() == 0) {
			stringKey = null;
		}
		if(longKey > 0L != this.hasLongs) {
			throw new RuntimeException("");
		} else if(null != stringKey != this.hasStrings) {
			throw new RuntimeException("");
		}
		if(longKey > 0L && (this.extraLongs == null || this.extraCount >= this.extraLongs.length) || null != stringKey && (this.extraStrings == null || this.extraCount >= this.extraStrings.length)) {
			this.ensureExtraCapacity(this.extraCount + 5, -1091401330);
		}
		if(this.extraLongs != null) {
			this.extraLongs[this.extraCount] = longKey;
		}
		if(this.extraStrings != null) {
			this.extraStrings[this.extraCount] = stringKey;
		}
		++this.extraCount;
	}

	void removeExtra(int index, int dummy) {
		// index is not checked and must be below extraCount; removing the last extra entry drops
		// both arrays.
		--this.extraCount;
		if(0 == this.extraCount) {
			this.extraLongs = null;
			this.extraStrings = null;
		} else {
			if(null != this.extraLongs)
				System.arraycopy(this.extraLongs, 1 + index, this.extraLongs, index, this.extraCount - index);
			if(this.extraStrings != null)
				System.arraycopy(this.extraStrings, 1 + index, this.extraStrings, index, this.extraCount - index);
		}
	}

	/**
	 * Returns the changed index or -1. It refuses 126 and 127, a change to the primary while no
	 * second slot holds at least 125, and an unchanged value.
	 */
	int setFlagValue(int index, byte value, int dummy) {
		if(value == 126 || 127 == value) {
			return -1;
		} else if(this.primarySlot == index && (-1 == this.secondSlot || this.byteValues[this.secondSlot] < 125)) {
			return -1;
		} else if(this.byteValues[index] == value) {
			return -1;
		} else {
			this.byteValues[index] = value;
			updateHeadFlags(340832796);
			return index;
		}
	}

	/**
	 * Demotes the current primary to 125 as second and promotes index to 126 without rescanning;
	 * returns false if index is already primary or holds 126.
	 */
	boolean moveHead(int index, int dummy) {
		if(this.primarySlot == index || 126 == this.byteValues[index]) {
			return false;
		}
		this.byteValues[this.primarySlot] = 125;
		this.secondSlot = this.primarySlot;
		this.byteValues[index] = 126;
		this.primarySlot = index;
		return true;
	}

	int setBool(int index, boolean flag, int dummy) {
		if(this.boolValues[index] == flag) {
			return -1;
		} else {
			this.boolValues[index] = flag;
			return index;
		}
	}

	/**
	 * Writes value into bits offset to bitCount of the entry's int. For example, offset 2 and
	 * bitCount 4 give mask 0b11100, so value 3 becomes 0b01100; bits of value beyond the range are
	 * dropped. Returns -1 when those bits already match.
	 */
	int setBits(int index, int value, int offset, int bitCount, byte dummy) {
		int mask = 0;
		if (bitCount == 31)
			mask = -1;
		else
			mask = (1 << 1 + bitCount) - 1;
		mask ^= (1 << offset) - 1;
		int shifted = value << offset & mask;
		if((this.intValues[index] & mask) == shifted) {
			return -1;
		} else {
			this.intValues[index] = this.intValues[index] & ~mask | shifted;
			return index;
		}
	}

	/**
	 * An existing int node is updated in place, and a node of another type is unlinked and
	 * replaced; returns false only when the int was already equal.
	 */
	boolean setInt(int key, int value, byte dummy) {
		if(null != this.nodeMap) {
			LinkNode node = this.nodeMap.get(key);
			if(null != node) {
				if(node instanceof IntValue) {
					IntValue intValue = (IntValue) node;
					if(value == intValue.value) {
						return false;
					}
					intValue.value = value;
					return true;
				}
				node.unlink();
			}
		} else {
			this.nodeMap = new NodeTableIterable(4);
		}
		this.nodeMap.put(new IntValue(value), key);
		return true;
	}

	/**
	 * Uses the same mask as setBits on the map's int. A new or replacing node holds only the
	 * shifted bits, with every other bit 0.
	 */
	boolean setBitRange(int key, int value, int offset, int bitCount, byte dummy) {
		int mask = 0;
		if (bitCount == 31)
			mask = -1;
		else
			mask = (1 << 1 + bitCount) - 1;
		mask ^= (1 << offset) - 1;
		int shifted = value << offset & mask;
		if(null != this.nodeMap) {
			LinkNode node = this.nodeMap.get(key);
			if(node != null) {
				if(node instanceof IntValue) {
					IntValue intValue = (IntValue) node;
					if((intValue.value & mask) == shifted) {
						return false;
					}
					intValue.value &= ~mask;
					intValue.value |= shifted;
					return true;
				}
				node.unlink();
			}
		} else {
			this.nodeMap = new NodeTableIterable(4);
		}
		this.nodeMap.put(new IntValue(shifted), key);
		return true;
	}

	boolean setLong(int key, long value) {
		if(this.nodeMap != null) {
			LinkNode node = this.nodeMap.get(key);
			if(node != null) {
				if(node instanceof LongNode) {
					LongNode longNode = (LongNode) node;
					if(value == longNode.value)
						return false;
					longNode.value = value;
					return true;
				}
				node.unlink();
			}
		} else {
			this.nodeMap = new NodeTableIterable(4);
		}
		this.nodeMap.put(new LongNode(value), key);
		return true;
	}

	/**
	 * Null is stored as an empty string and longer strings are cut to 80 characters; an existing
	 * string node is swapped for a new node under the same key.
	 */
	boolean setString(int key, String value, byte dummy) {
		if(value == null) {
			value = "";
		} else if(value.length() > 80) {
			value = value.substring(0, 80);
		}
		if(this.nodeMap != null) {
			LinkNode node = this.nodeMap.get(key);
			if(null != node) {
				if(node instanceof ObjectNode) {
					ObjectNode objectNode = (ObjectNode) node;
					if(objectNode.value instanceof String) {
						if(value.equals(objectNode.value)) {
							return false;
						}
						objectNode.unlink();
						this.nodeMap.put(new ObjectNode(value), objectNode.key);
						return true;
					}
				}
				node.unlink();
			}
		} else {
			this.nodeMap = new NodeTableIterable(4);
		}
		this.nodeMap.put(new ObjectNode(value), key);
		return true;
	}

	/**
	 * Any version outside 1 to 6 throws with the version as its message. From 2 each entry has an
	 * int, from 3 a keyed map follows, 4 and up skip one int in the header, 5 adds the extra int
	 * per entry and 6 the boolean.
	 */
	void read(PacketBuffer2 buffer, int dummy) {
		int version = buffer.readUnsignedByte(-89234491);
		if(version < 1 || version > 6) {
			throw new RuntimeException("" + version);
		}
		int fieldMask = buffer.readUnsignedByte(-41577174);
		if((fieldMask & 1) != 0) {
			this.hasLongs = true;
		}
		if(0 != (fieldMask & 2)) {
			this.hasStrings = true;
		}
		if(!this.hasLongs) {
			this.longValues = null;
			this.extraLongs = null;
		}
		if(!this.hasStrings) {
			this.stringValues = null;
			this.extraStrings = null;
		}
		this.flags = buffer.readInt(-867445232);
		this.revision = buffer.readInt(-127189141);
		// A nonzero revision from versions 1 to 3 is shifted by a fixed offset.
		if(version <= 3 && this.revision != 0) {
			this.revision += 16912800;
		}
		this.count = buffer.readUnsignedShort(-565978568);
		this.extraCount = buffer.readUnsignedByte(-768577151);
		this.label = buffer.readCString(1224435060);
		if(version >= 4) {
			buffer.readInt(-316786776);
		}
		this.enabled = buffer.readUnsignedByte(-1374496965) == 1;
		this.typeCode = buffer.readByte((byte) 103);
		this.subType = buffer.readByte((byte) 16);
		this.groupCode = buffer.readByte((byte) 6);
		this.levelCode = buffer.readByte((byte) 99);
		int i;
		// Existing arrays are kept when already long enough and replaced only when shorter than
		// count.
		if(this.count > 0) {
			if(this.hasLongs && (null == this.longValues || this.longValues.length < this.count)) {
				this.longValues = new long[this.count];
			}
			if(this.hasStrings && (null == this.stringValues || this.stringValues.length < this.count)) {
				this.stringValues = new String[this.count];
			}
			if(null == this.byteValues || this.byteValues.length < this.count) {
				this.byteValues = new byte[this.count];
			}
			if(null == this.intValues || this.intValues.length < this.count) {
				this.intValues = new int[this.count];
			}
			if(this.extraInts == null || this.extraInts.length < this.count) {
				this.extraInts = new int[this.count];
			}
			if(this.boolValues == null || this.boolValues.length < this.count) {
				this.boolValues = new boolean[this.count];
			}
			for(i = 0; i < this.count; ++i) {
				if(this.hasLongs) {
					this.longValues[i] = buffer.readLong(2045646917);
				}
				if(this.hasStrings) {
					this.stringValues[i] = buffer.readNullableCString((byte) 0);
				}
				this.byteValues[i] = buffer.readByte((byte) 62);
				if(version >= 2) {
					this.intValues[i] = buffer.readInt(-822331698);
				}
				if(version >= 5) {
					this.extraInts[i] = buffer.readUnsignedShort(-56853090);
				} else {
					this.extraInts[i] = 0;
				}
				if(version >= 6) {
					this.boolValues[i] = buffer.readUnsignedByte(-1201465850) == 1;
				} else {
					this.boolValues[i] = false;
				}
			}
			// Recomputes both slots from the stored flags, which also rewrites the primary's flag
			// to 126.
			this.updateHeadFlags(1955875345);
		}
		if(this.extraCount > 0) {
			if(this.hasLongs && (this.extraLongs == null || this.extraLongs.length < this.extraCount)) {
				this.extraLongs = new long[this.extraCount];
			}
			if(this.hasStrings && (null == this.extraStrings || this.extraStrings.length < this.extraCount)) {
				this.extraStrings = new String[this.extraCount];
			}
			for(i = 0; i < this.extraCount; ++i) {
				if(this.hasLongs) {
					this.extraLongs[i] = buffer.readLong(2045646917);
				}
				if(this.hasStrings) {
					this.extraStrings[i] = buffer.readNullableCString((byte) 0);
				}
			}
		}
		if(version >= 3) {
			i = buffer.readUnsignedShort(-710394234);
			if(i > 0) {
				// Below 16 entries the bucket count comes from TileLoadTask.nextPowerOfTwo(i);
				// from 16 up it is capped at 16.
				this.nodeMap = new NodeTableIterable(i < 16 ? TileLoadTask.nextPowerOfTwo(i, -732926769) : 16);
				while(i-- > 0) {
					// top 2 bits select the value type, the low 30 bits are the key
					int header = buffer.readInt(-898828226);
					int key = header & 1073741823;
					// Type 3 matches no branch, so no value is read or stored for that header.
					int type = header >>> 30;
					if(type == 0) {
						int intValue = buffer.readInt(-1851137342);
						this.nodeMap.put(new IntValue(intValue), key);
					} else if(1 == type) {
						long longValue = buffer.readLong(2045646917);
						this.nodeMap.put(new LongNode(longValue), key);
					} else if(type == 2) {
						String s = buffer.readCString(1224435060);
						this.nodeMap.put(new ObjectNode(s), key);
					}
				}
			}
		}
	}
}
