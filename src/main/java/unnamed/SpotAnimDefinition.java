/*
 * Decodes spot animation definitions from an opcode stream and turns them into transformed models;
 * it also holds two separate static routines, one that builds a name-based request packet and one
 * that runs script opcodes 3600 to 3657. Models are built by running decodeOpcodes, then getModel,
 * which calls loadModel to fetch or build the recolored base model in the shared modelCache and
 * then animates, scales and rotates it. The script routine reads and writes the shared ScriptStack
 * int and string stacks. It acts on SceneHelper.manager's primary and secondary lists and on
 * StringCodec.current.
 */
package unnamed;

public class SpotAnimDefinition extends KeyedNode {

	/**
	 * Cache of built models, keyed by {@link #cacheKey}.
	 */
	static LruCache modelCache;

	/**
	 * The archive the models are loaded from.
	 */
	static CacheArchive modelArchive;

	static CacheArchive textureArchive;

	static int[][] lookupTable;

	static Alignment2 sceneState;

	static LruCache tableCache;

	/**
	 * Scale on the x and z axes; 128 leaves the model unscaled.
	 */
	int resizeX;

	/**
	 * Added to 64 to form the first buildRenderModel argument; read from one unsigned byte, so 0
	 * to 255.
	 */
	int rotationOffset;

	/**
	 * Rotation in degrees: 0, 90, 180 or 270.
	 */
	int rotation;

	/**
	 * Added to 850 to form the second buildRenderModel argument; read from one unsigned byte, so 0
	 * to 255.
	 */
	int offsetY;

	/**
	 * Scale on the y axis; 128 leaves the model unscaled.
	 */
	int resizeY;

	/**
	 * The id of the model in {@link #modelArchive}.
	 */
	int modelId;

	/**
	 * The key of the built model in {@link #modelCache}.
	 */
	int cacheKey;

	/**
	 * Replacement colors paired by index with recolorSource; opcode 40 fills both arrays with the
	 * same length.
	 */
	short[] recolorFrom;

	/**
	 * Paired by index with recolorTarget from opcode 41 and passed as the first argument of
	 * retexture.
	 */
	short[] retextureFrom;

	short[] recolorSource;

	short[] recolorTarget;

	/**
	 * The animation id, or -1 for none.
	 */
	public int animationId;

	/**
	 * Constructs a default {@link SpotAnimDefinition} instance.
	 */
	SpotAnimDefinition() {
		// With -1, getModel takes the copy path; with both resize fields at 128, getModel skips
		// scaling.
		animationId = -1;
		resizeX = 128;
		resizeY = 128;
		rotation = 0;
		rotationOffset = 0;
		offsetY = 0;
	}

	static {
		// Definition tables get a 64-entry cache, and built models a 30-entry one.
		tableCache = new LruCache(64);
		modelCache = new LruCache(30);
	}

	/**
	 * Writes a 0 byte, then a size-counted body: priority, prefix id, sub index, optional suffix
	 * digits, the encoded remaining name and, only for the HIGH priority value, flags. Known
	 * prefixes are removed from name before encoding. Matching is case-insensitive, and the first
	 * prefix in the chain that matches wins.
	 */
	public static PoolEntry buildRequest(int priority, String name, SortDirection direction, int flags, byte tag) {
		PoolEntry request = LocType.createLoader(ModelType.modelType25, client.connection.sessionId, -2054962622);
		request.payload.writeByte(0, (byte) -98);
		// start marks the first body byte so writeSizeByte can later record the body length; the
		// leading 0 byte is outside that count.
		int start = request.payload.position;
		request.payload.writeByte(priority, (byte) -46);
		// lower is used only for matching; substring is applied to name, so the remainder keeps
		// its original case.
		String lower = name.toLowerCase();
		int prefixId = 0;
		byte[] suffixBytes = null;
		// Prefix ids 0 to 12 come from this fixed list; the digit form further down yields 13 to
		// 20.
		if (lower.startsWith(ColorFormat.PREFIX_0)) {
			prefixId = 0;
			name = name.substring(ColorFormat.PREFIX_0.length());
		} else if (lower.startsWith(ColorFormat.PREFIX_1)) {
			prefixId = 1;
			name = name.substring(ColorFormat.PREFIX_1.length());
		} else if (lower.startsWith(ColorFormat.PREFIX_2)) {
			prefixId = 2;
			name = name.substring(ColorFormat.PREFIX_2.length());
		} else if (lower.startsWith(ColorFormat.PREFIX_3)) {
			prefixId = 3;
			name = name.substring(ColorFormat.PREFIX_3.length());
		} else if (lower.startsWith(ColorFormat.PREFIX_4)) {
			prefixId = 4;
			name = name.substring(ColorFormat.PREFIX_4.length());
		} else if (lower.startsWith(ColorFormat.PREFIX_5)) {
			prefixId = 5;
			name = name.substring(ColorFormat.PREFIX_5.length());
		} else if (lower.startsWith(ColorFormat.PREFIX_6)) {
			prefixId = 6;
			name = name.substring(ColorFormat.PREFIX_6.length());
		} else if (lower.startsWith(ColorFormat.PREFIX_7)) {
			prefixId = 7;
			name = name.substring(ColorFormat.PREFIX_7.length());
		} else if (lower.startsWith(ColorFormat.PREFIX_8)) {
			prefixId = 8;
			name = name.substring(ColorFormat.PREFIX_8.length());
		} else if (lower.startsWith(ColorFormat.PREFIX_9)) {
			prefixId = 9;
			name = name.substring(ColorFormat.PREFIX_9.length());
		} else if (lower.startsWith(ColorFormat.PREFIX_10)) {
			prefixId = 10;
			name = name.substring(ColorFormat.PREFIX_10.length());
		} else if (lower.startsWith(ColorFormat.PREFIX_11)) {
			prefixId = 11;
			name = name.substring(ColorFormat.PREFIX_11.length());
		} else if (lower.startsWith(ColorFormat.PREFIX_12)) {
			prefixId = 12;
			name = name.substring(ColorFormat.PREFIX_12.length());
		} else if (lower.startsWith(ColorFormat.HEX_PREFIX)) {
			// Reads up to 8 digits (0-9, a-z) ending in ':'; any other input yields null
			int digitBase = 48;
			int letterBase = 87;
			int prefixLength = ColorFormat.HEX_PREFIX.length();
			int count = 0;
			byte[] buffer = new byte[8];
			byte[] result;
			// Stops on a colon, the end of input, a ninth digit or a character outside 0-9 and
			// a-z; a colon with no digits before it also yields null.
			while (true) {
				int pos = count + prefixLength;
				if (pos >= lower.length()) {
					result = null;
					break;
				}
				char ch = lower.charAt(pos);
				if (':' == ch) {
					if (0 == count) {
						result = null;
					} else {
						byte[] copy = new byte[count];
						System.arraycopy(buffer, 0, copy, 0, count);
						result = copy;
					}
					break;
				}
				if (count == buffer.length) {
					result = null;
					break;
				}
				char digit;
				if (ch >= '0' && ch <= '9') {
					digit = (char) (ch - digitBase);
				} else if (ch >= 'a' && ch <= 'z') {
					digit = (char) (ch - letterBase);
				} else {
					result = null;
					break;
				}
				buffer[count++] = (byte) digit;
			}
			suffixBytes = result;
			if (suffixBytes != null) {
				// For the digits "3b" before the colon, suffixBytes is {3, 11}, prefixId becomes
				// 14, and name loses the prefix, both digits and the colon.
				prefixId = suffixBytes.length + 12;
				name = name.substring(ColorFormat.HEX_PREFIX.length() + suffixBytes.length + 1);
			}
		}
		// The sub prefix is matched after the first prefix is removed, so both can appear in
		// sequence; subIndex stays 0 when none match.
		String lowerRest = name.toLowerCase();
		int subIndex = 0;
		if (lowerRest.startsWith(ColorFormat.SUBPREFIX_1)) {
			subIndex = 1;
			name = name.substring(ColorFormat.SUBPREFIX_1.length());
		} else if (lowerRest.startsWith(ColorFormat.SUBPREFIX_2)) {
			subIndex = 2;
			name = name.substring(ColorFormat.SUBPREFIX_2.length());
		} else if (lowerRest.startsWith(ColorFormat.SUBPREFIX_3)) {
			subIndex = 3;
			name = name.substring(ColorFormat.SUBPREFIX_3.length());
		} else if (lowerRest.startsWith(ColorFormat.SUBPREFIX_4)) {
			subIndex = 4;
			name = name.substring(ColorFormat.SUBPREFIX_4.length());
		} else if (lowerRest.startsWith(ColorFormat.SUBPREFIX_5)) {
			subIndex = 5;
			name = name.substring(ColorFormat.SUBPREFIX_5.length());
		}
		request.payload.writeByte(prefixId, (byte) -103);
		request.payload.writeByte(subIndex, (byte) -50);
		// The suffix digits go on the wire only when clientRevision is at least 214, yet prefixId
		// carries their count in either case.
		if (null != suffixBytes && client.clientRevision >= 214) {
			for (int index = 0; index < suffixBytes.length; index++) {
				request.payload.writeByte(suffixBytes[index], (byte) -79);
			}
		}
		ModelHolder.writeEncoded(request.payload, name, (byte) 16);
		if (priority == Priority2.HIGH.map((byte) -35)) {
			request.payload.writeByte(flags, (byte) -73);
		}
		// Must come last, because it records every body byte written since start.
		request.payload.writeSizeByte(request.payload.position - start, -1152757774);
		return request;
	}

	/**
	 * Stops at a zero opcode; decodeOpcode reads each opcode's operands, and unknown opcodes read
	 * nothing more.
	 */
	void decodeOpcodes(PacketBuffer2 buffer, int unused) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-134387883);
			if (0 == opcode) {
				return;
			}
			decodeOpcode(buffer, opcode, -2099355738);
		}
	}

	void decodeOpcode(PacketBuffer2 buffer, int opcode, int extra) {
		if (1 == opcode) {
			this.modelId = buffer.readUnsignedShort(1789262339);
		} else if (2 == opcode) {
			this.animationId = buffer.readUnsignedShort(1887959029);
		} else if (opcode == 4) {
			this.resizeX = buffer.readUnsignedShort(-867375879);
		} else if (5 == opcode) {
			this.resizeY = buffer.readUnsignedShort(-1292721423);
		} else if (6 == opcode) {
			this.rotation = buffer.readUnsignedShort(1347912716);
		} else if (opcode == 7) {
			this.rotationOffset = buffer.readUnsignedByte(-1373550069);
		} else if (8 == opcode) {
			this.offsetY = buffer.readUnsignedByte(-1864936439);
		} else if (40 == opcode) {
			// A count byte is followed by that many pairs of shorts, source first; the short cast
			// turns values above 32767 negative.
			int count = buffer.readUnsignedByte(-414399735);
			this.recolorSource = new short[count];
			this.recolorFrom = new short[count];
			for (int index = 0; index < count; index++) {
				this.recolorSource[index] = (short) buffer.readUnsignedShort(-146752038);
				this.recolorFrom[index] = (short) buffer.readUnsignedShort(-529618901);
			}
		} else if (opcode == 41) {
			// Same layout as opcode 40, filling retextureFrom and recolorTarget.
			int count = buffer.readUnsignedByte(-1048162257);
			this.retextureFrom = new short[count];
			this.recolorTarget = new short[count];
			for (int index = 0; index < count; index++) {
				this.retextureFrom[index] = (short) buffer.readUnsignedShort(1506752342);
				this.recolorTarget[index] = (short) buffer.readUnsignedShort(-1243039110);
			}
		}
	}

	/**
	 * Returns the model, animated to the given frame when an animation is set, then scaled and rotated.
	 * @return The transformed model.
	 */
	public final AnimatedModel getModel(int frame, int extra) {
		// loadModel returns the cached base; scaling and rotation below act on oriented, which
		// comes from the animation lookup or from base.copy(true).
		AnimatedModel base = loadModel((byte) 117);
		if (base == null) {
			return null;
		}
		AnimatedModel oriented;
		// Animating needs both an animation id and a frame; if either is -1, the copy path is
		// taken.
		if (-1 != this.animationId && frame != -1) {
			// FloorState.lookup resolves the animation, and apply produces the frame-posed model
			// from base.
			oriented = FloorState.lookup(this.animationId, 549101457).apply(base, frame, 1339225887);
		} else {
			oriented = base.copy(true);
		}
		if (128 != this.resizeX || this.resizeY != 128) {
			// resizeX is passed for both x and z, so the two horizontal axes always share one
			// factor.
			oriented.scale(this.resizeX, this.resizeY, this.resizeX);
		}
		// Each case adds quarter turns, and 270 applies three; any other nonzero value matches no
		// case and leaves the model unrotated.
		if (0 != this.rotation) {
			if (this.rotation == 90) {
				oriented.rotateQuarter();
			}
			if (180 == this.rotation) {
				oriented.rotateQuarter();
				oriented.rotateQuarter();
			}
			if (this.rotation == 270) {
				oriented.rotateQuarter();
				oriented.rotateQuarter();
				oriented.rotateQuarter();
			}
		}
		return oriented;
	}

	/**
	 * Returns the base model from {@link #modelCache}, building and caching it when missing.
	 * @return The model, or {@code null} if it cannot be loaded from the archive.
	 */
	public final AnimatedModel loadModel(byte unused) {
		// Lookup uses cacheKey rather than modelId, and a cached entry already includes this
		// definition's recolors and the two offsets.
		AnimatedModel animated = (AnimatedModel) modelCache.getNode(this.cacheKey);
		if (null == animated) {
			Model2 model = Model2.loadFromArchive(modelArchive, this.modelId, 0);
			// A missing model returns null without caching anything, so later calls try the
			// archive again.
			if (null == model) {
				return null;
			}
			// Recoloring and retexturing happen before buildRenderModel, so they are part of the
			// cached model and run once per cache miss.
			if (this.recolorSource != null) {
				for (int i = 0; i < this.recolorSource.length; i++) {
					model.recolorFaces(this.recolorSource[i], this.recolorFrom[i]);
				}
			}
			if (this.retextureFrom != null) {
				for (int i = 0; i < this.retextureFrom.length; i++) {
					model.retexture(this.retextureFrom[i], this.recolorTarget[i]);
				}
			}
			// For example, rotationOffset 10 and offsetY 20 give 74 and 870 as the first two
			// arguments; the last three stay fixed at -30, -50 and -30.
			animated = model.buildRenderModel(64 + this.rotationOffset, this.offsetY + 850, -30, -50, -30);
			modelCache.putNode(animated, this.cacheKey);
		}
		return animated;
	}

	/**
	 * Runs a script opcode of the 3600 range.
	 * @return 1 when the opcode was handled, 2 otherwise.
	 */
	static int executeScriptOp(int opcode, ComponentDef component, boolean unused, int extra) {
		// Pops ints through ScriptStack.intSp and strings through FlagEntry.pendingTotal by
		// decrementing first and then reading. It pushes by incrementing and then writing at the
		// new top minus one. Failed lookups push "" or 0 instead of the value, so the number of
		// values pushed does not depend on whether data was found.
		if (opcode == 3600) {
			// -2 and -1 signal manager states 0 and 1; any other state pushes the size of the
			// primary list.
			if (SceneHelper.manager.state == 0) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = -2;
			} else if (1 == SceneHelper.manager.state) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = -1;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = SceneHelper.manager.primary.size(-2104439808);
			}
			return 1;
		} else if (opcode == 3601) {
			// The popped index is checked against the manager being ready and the primary list
			// range; a miss still pushes two empty strings, so the string stack grows by two
			// either way.
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			if (SceneHelper.manager.isReady(-151991990) && index >= 0 && index < SceneHelper.manager.primary.size(-1441638981)) {
				EntryComparator entry = (EntryComparator) SceneHelper.manager.primary.get(index, (byte) -75);
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = entry.getName(1410115840);
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = entry.getAltName(153403834);
			} else {
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
			}
			return 1;
		} else if (opcode == 3602) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			// 3602 and 3603 push the count and bias of the indexed entry, or 0 when the check
			// fails.
			if (SceneHelper.manager.isReady(-1689355426) && index >= 0 && index < SceneHelper.manager.primary.size(1304162605)) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = ((SortNode) SceneHelper.manager.primary.get(index, (byte) -90)).count;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
			}
			return 1;
		} else if (opcode == 3603) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			if (SceneHelper.manager.isReady(1071778402) && index >= 0 && index < SceneHelper.manager.primary.size(584908086)) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = ((SortNode) SceneHelper.manager.primary.get(index, (byte) -14)).bias;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
			}
			return 1;
		} else if (3604 == opcode) {
			// The string is popped first, then the int.
			Bootstrap.applySetting(ScriptStack.stringStack[--FlagEntry.pendingTotal], ScriptStack.intStack[--ScriptStack.intSp], -560521371);
			return 1;
		} else if (opcode == 3605) {
			String name = ScriptStack.stringStack[--FlagEntry.pendingTotal];
			SceneHelper.manager.select(name, 1535555082);
			return 1;
		} else if (opcode == 3606) {
			String name = ScriptStack.stringStack[--FlagEntry.pendingTotal];
			SceneHelper.manager.remove(name, (byte) 0);
			return 1;
		} else if (3607 == opcode) {
			String name = ScriptStack.stringStack[--FlagEntry.pendingTotal];
			SceneHelper.manager.toggle(name, (short) 16949);
			return 1;
		} else if (opcode == 3608) {
			String name = ScriptStack.stringStack[--FlagEntry.pendingTotal];
			SceneHelper.manager.setEnabled(name, true, -1138743001);
			return 1;
		} else if (3609 == opcode) {
			// The popped name is normalized and paired with CollisionMap2.lastTile before the
			// lookup, and the boolean result is pushed as 1 or 0; 3623 does the same with
			// containsEntry.
			String name = TextHelper.normalize(ScriptStack.stringStack[--FlagEntry.pendingTotal], (byte) -1);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = SceneHelper.manager.hasEntry(new EncodedName(name, CollisionMap2.lastTile), false, (short) -29781)
					? 1
					: 0;
			return 1;
		} else if (opcode == 3611) {
			// Opcodes 3611 to 3627 that read StringCodec.current push "" or 0 when it is null.
			if (StringCodec.current != null) {
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = StringCodec.current.text;
			} else {
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
			}
			return 1;
		} else if (opcode == 3612) {
			if (StringCodec.current != null) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = StringCodec.current.size(1237109519);
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
			}
			return 1;
		} else if (opcode == 3613) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			if (StringCodec.current != null && index < StringCodec.current.size(1262141072)) {
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = StringCodec.current.get(index, (byte) -44).getKey(-830991264)
						.getName(-955227925);
			} else {
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
			}
			return 1;
		} else if (opcode == 3614) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			if (StringCodec.current != null && index < StringCodec.current.size(23979001)) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = ((SortNode) StringCodec.current.get(index, (byte) -37)).getCount(-1081684215);
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
			}
			return 1;
		} else if (opcode == 3615) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			if (StringCodec.current != null && index < StringCodec.current.size(86214522)) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = ((SortNode) StringCodec.current.get(index, (byte) -103)).bias;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
			}
			return 1;
		} else if (3616 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = null != StringCodec.current ? (int) StringCodec.current.lastId : 0;
			return 1;
		} else if (3617 == opcode) {
			Model.sendChat(ScriptStack.stringStack[--FlagEntry.pendingTotal], 2119265268);
			return 1;
		} else if (3618 == opcode) {
			// Pushes current.index multiplied by the fixed constant, or 0 when there is no
			// current.
			ScriptStack.intStack[++ScriptStack.intSp - 1] = null != StringCodec.current ? -993674261 * StringCodec.current.index : 0;
			return 1;
		} else if (3619 == opcode) {
			ObjectType.joinChannel(ScriptStack.stringStack[--FlagEntry.pendingTotal], 1677894938);
			return 1;
		} else if (3620 == opcode) {
			ObjectType.sendPacket(-1069312243);
			return 1;
		} else if (opcode == 3621) {
			// Pushes -1 when the manager is not ready; otherwise it pushes the size of the
			// secondary list.
			if (!SceneHelper.manager.isReady(-1742805337)) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = -1;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = SceneHelper.manager.secondary.size(-2073655415);
			}
			return 1;
		} else if (opcode == 3622) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			if (SceneHelper.manager.isReady(1440030216) && index >= 0 && index < SceneHelper.manager.secondary.size(-1536716748)) {
				PriorityItem item = (PriorityItem) SceneHelper.manager.secondary.get(index, (byte) -69);
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = item.getName(1994842513);
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = item.getAltName(213153888);
			} else {
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
			}
			return 1;
		} else if (opcode == 3623) {
			String name = TextHelper.normalize(ScriptStack.stringStack[--FlagEntry.pendingTotal], (byte) -1);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = SceneHelper.manager.containsEntry(new EncodedName(name, CollisionMap2.lastTile), 918458512)
					? 1
					: 0;
			return 1;
		} else if (3624 == opcode) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			// Pushes 1 only when the entry key equals the name in Projectile.localPlayer.
			if (null != StringCodec.current && index < StringCodec.current.size(-1027708292) && StringCodec.current.get(index, (byte) -122).getKey(-830991264)
					.equals(Projectile.localPlayer.name)) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 1;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
			}
			return 1;
		} else if (3625 == opcode) {
			if (StringCodec.current != null && null != StringCodec.current.owner) {
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = StringCodec.current.owner;
			} else {
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
			}
			return 1;
		} else if (opcode == 3626) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			// The entry is cast to ToggleInput; 3626 tests isCurrentEnabled and 3627 tests
			// isPendingEnabled, pushing 1 or 0.
			if (StringCodec.current != null && index < StringCodec.current.size(1685934058)
					&& ((ToggleInput) StringCodec.current.get(index, (byte) -107)).isCurrentEnabled(1080675170)) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 1;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
			}
			return 1;
		} else if (opcode == 3627) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			if (StringCodec.current != null && index < StringCodec.current.size(-938344582)
					&& ((ToggleInput) StringCodec.current.get(index, (byte) -16)).isPendingEnabled((byte) 44)) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 1;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
			}
			return 1;
		} else if (opcode == 3628) {
			// 3628 and 3640 clear the comparator of the primary and secondary lists, and 3644 does
			// the same for current.
			SceneHelper.manager.primary.clearComparator(734956571);
			return 1;
		} else if (opcode == 3629) {
			// Each sorting opcode pops one int and treats only 1 as true, then hands sortWith a
			// comparator chosen by the opcode.
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			SceneHelper.manager.primary.sortWith(new OrderedComparator(flag), 2050132295);
			return 1;
		} else if (3630 == opcode) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			SceneHelper.manager.primary.sortWith(new ArchiveReader(flag), 2060403114);
			return 1;
		} else if (3631 == opcode) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			SceneHelper.manager.primary.sortWith(new SortedRecordComparator(flag), 2104002419);
			return 1;
		} else if (3632 == opcode) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			SceneHelper.manager.primary.sortWith(new IndexComparator(flag), 2141231565);
			return 1;
		} else if (3633 == opcode) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			SceneHelper.manager.primary.sortWith(new NonZeroEntryComparator(flag), 2047188190);
			return 1;
		} else if (3634 == opcode) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			SceneHelper.manager.primary.sortWith(new MapDecoder(flag), 2140899151);
			return 1;
		} else if (opcode == 3635) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			SceneHelper.manager.primary.sortWith(new PlaneComparator(flag), 2057893331);
			return 1;
		} else if (opcode == 3636) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			SceneHelper.manager.primary.sortWith(new GameStateController(flag), 2116488501);
			return 1;
		} else if (opcode == 3637) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			SceneHelper.manager.primary.sortWith(new DepthComparator(flag), 2147340216);
			return 1;
		} else if (3638 == opcode) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			SceneHelper.manager.primary.sortWith(new EntryOrderComparator(flag), 2044021257);
			return 1;
		} else if (3639 == opcode) {
			// 3639 sorts the primary list; 3643 and 3655 do the same for the secondary list and
			// current.
			SceneHelper.manager.primary.sort(-1192556032);
			return 1;
		} else if (opcode == 3640) {
			SceneHelper.manager.secondary.clearComparator(734956571);
			return 1;
		} else if (opcode == 3641) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			SceneHelper.manager.secondary.sortWith(new OrderedComparator(flag), 2125575946);
			return 1;
		} else if (3642 == opcode) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			SceneHelper.manager.secondary.sortWith(new ArchiveReader(flag), 2043799813);
			return 1;
		} else if (3643 == opcode) {
			SceneHelper.manager.secondary.sort(-1192556032);
			return 1;
		} else if (3644 == opcode) {
			if (null != StringCodec.current) {
				StringCodec.current.clearComparator(734956571);
			}
			return 1;
		} else if (3645 == opcode) {
			// The flag is popped before the null check, so the int stack stays balanced even when
			// there is no current.
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			if (null != StringCodec.current) {
				StringCodec.current.sortWith(new OrderedComparator(flag), 2115899490);
			}
			return 1;
		} else if (3646 == opcode) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			if (StringCodec.current != null) {
				StringCodec.current.sortWith(new ArchiveReader(flag), 2066860670);
			}
			return 1;
		} else if (opcode == 3647) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			if (StringCodec.current != null) {
				StringCodec.current.sortWith(new SortedRecordComparator(flag), 2076236582);
			}
			return 1;
		} else if (opcode == 3648) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			if (StringCodec.current != null) {
				StringCodec.current.sortWith(new IndexComparator(flag), 2083050108);
			}
			return 1;
		} else if (3649 == opcode) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			if (StringCodec.current != null) {
				StringCodec.current.sortWith(new NonZeroEntryComparator(flag), 2144700368);
			}
			return 1;
		} else if (3650 == opcode) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			if (null != StringCodec.current) {
				StringCodec.current.sortWith(new MapDecoder(flag), 2057235717);
			}
			return 1;
		} else if (3651 == opcode) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			if (null != StringCodec.current) {
				StringCodec.current.sortWith(new PlaneComparator(flag), 2030176228);
			}
			return 1;
		} else if (opcode == 3652) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			if (StringCodec.current != null) {
				StringCodec.current.sortWith(new GameStateController(flag), 2066897843);
			}
			return 1;
		} else if (3653 == opcode) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			if (StringCodec.current != null) {
				StringCodec.current.sortWith(new DepthComparator(flag), 2120808293);
			}
			return 1;
		} else if (3654 == opcode) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			if (StringCodec.current != null) {
				StringCodec.current.sortWith(new EntryOrderComparator(flag), 2060681515);
			}
			return 1;
		} else if (3655 == opcode) {
			if (StringCodec.current != null) {
				StringCodec.current.sort(-1192556032);
			}
			return 1;
		} else if (opcode == 3656) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			// 3656 and 3657 use MessageFormatter as the comparator, for the primary list and for
			// current.
			SceneHelper.manager.primary.sortWith(new MessageFormatter(flag), 2132171434);
			return 1;
		} else if (3657 == opcode) {
			boolean flag = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			if (StringCodec.current != null) {
				StringCodec.current.sortWith(new MessageFormatter(flag), 2098634998);
			}
			return 1;
		} else {
			// Any other opcode, including 3610, which has no branch, changes nothing and returns
			// 2.
			return 2;
		}
	}
}
