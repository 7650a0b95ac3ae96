/*
 * Keeps per-instance values copied from a child LocType, refreshed by reloadConfig, and holds a
 * static handler for script opcodes 6500 to 6527. executeCommand works on the shared script
 * stacks: ints in ScriptStack.intStack, sized by ScriptStack.intSp, and strings in
 * ScriptStack.stringStack, sized by FlagEntry.pendingTotal. It pops its arguments, pushes its
 * results, and returns 1 for each opcode it handles or 2 for any other. init stores the two
 * archives that LazyLoader.loadDefinition later reads from SpotAnimDefinition.
 */
package unnamed;

public final class ScriptCommands extends LinkNode {

	static NodeList stateHolder = new NodeList();
	VoiceFactory primaryWidget;
	VoiceFactory activeMedia;
	LocType definitionStore;
	int sizeScale;
	int widthTiles;
	int selectedIndex;
	int currentConfigId;
	int pendingCount;
	int heightTiles;
	int activeCount;
	int scrollOffset;
	int visibleCount;
	int lastTag;
	int[] extraData;

	ScriptCommands() {
	}

	public static void init(CacheArchive textureArchive, CacheArchive modelArchive, int dummy) {
		SpotAnimDefinition.textureArchive = textureArchive;
		SpotAnimDefinition.modelArchive = modelArchive;
	}

	void reloadConfig(byte dummy) {
		// The old id is kept so the step at the end can tell whether activeMedia must be released.
		int previousConfigId = this.currentConfigId;
		LocType locType = definitionStore.getChildLocType(1104836478);

		// Copies the child's values, or resets to -1 and zeros when there is no child. sizeScale
		// is frames times 128, so 3 frames give 384.
		if (locType != null) {
			this.currentConfigId = locType.sequenceId;
			sizeScale = locType.sequenceFrames * 128;
			widthTiles = locType.minDelay;
			heightTiles = locType.maxDelay;
			extraData = locType.morphTargets;
		} else {
			this.currentConfigId = -1;
			sizeScale = 0;
			widthTiles = 0;
			heightTiles = 0;
			extraData = null;
		}

		// Media goes back to AnimationDefinition.archive only when the config id changed, so an
		// unchanged id keeps it.
		if (this.currentConfigId != previousConfigId && null != activeMedia) {
			AnimationDefinition.archive.drainSink(activeMedia);
			activeMedia = null;
		}
	}

	static Category[] getSupportedModes(int dummy) {
		// Builds a new array on each call, always holding these five categories in this order.
		return new Category[]{ Category.ZERO, Category.ONE, Category.TWO, Category.THREE, Category.FOUR };
	}

	static int executeCommand(int opcode, ComponentDef component, boolean isStatic, int bitmask) {
		// Pushes use ++sp - 1, which writes at the old top and leaves the size one higher; pops
		// use --sp, which lowers the size and then reads that slot.
		if (6500 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = UrlDefinitionLoader.loadDefinitions(-1872612673) ? 1 : 0;
			return 1;
		} else if (6501 == opcode) {
			ActionTable action = runFrame.getCurrentEntry(1813917490);

			// Pushes four ints (id, kind, min, max) and two strings (label, text) onto their
			// separate stacks. With no entry it pushes the placeholders -1, 0, empty, 0, 0, empty
			// instead.
			if (null != action) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = action.id;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = action.kind;
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = action.label;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = action.min;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = action.max;
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = action.text;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = -1;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
			}

			return 1;
		} else if (6502 == opcode) {
			ActionTable action = ComponentOps.pollBuffer((byte) -10);
			// Same six-value layout as opcode 6501, taken from ComponentOps.pollBuffer.
			if (action != null) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = action.id;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = action.kind;
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = action.label;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = action.min;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = action.max;
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = action.text;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = -1;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
			}

			return 1;
		} else if (opcode == 6506) {
			int id = ScriptStack.intStack[--ScriptStack.intSp];
			ActionTable action = null;

			// Linear search over the first ActionTable.count entries; the first entry with a
			// matching id wins.
			for (int j = 0; j < ActionTable.count; j++) {
				if (id == ActionTable.entries[j].id) {
					action = ActionTable.entries[j];
					break;
				}
			}

			if (null != action) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = action.id;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = action.kind;
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = action.label;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = action.min;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = action.max;
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = action.text;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = -1;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
			}

			return 1;
		} else if (6507 == opcode) {
			// Drops four ints at once and reads them in push order: with a size of 10 they come
			// from slots 6 to 9, and the size ends at 6.
			ScriptStack.intSp -= 4;
			int first
					= ScriptStack.intStack[ScriptStack.intSp];
			int firstEnabled
					= ScriptStack.intStack[1 + ScriptStack.intSp];
			int second = ScriptStack.intStack[2 + ScriptStack.intSp];
			int secondEnabled
					= ScriptStack.intStack[3 + ScriptStack.intSp];
			WaveFlusher.forEachSoundSlot(first, 1 == firstEnabled,
					second,
					1 == secondEnabled, (byte) 1);
			return 1;
		} else if (6511 == opcode) {
			int id = ScriptStack.intStack[--ScriptStack.intSp];

			// Here the popped value is an index, checked against ActionTable.count before use, and
			// out-of-range values push the placeholders.
			if (id >= 0 && id < ActionTable.count) {
				ActionTable action = ActionTable.entries[id];
				ScriptStack.intStack[++ScriptStack.intSp - 1] = action.id;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = action.kind;
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = action.label;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = action.min;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = action.max;
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = action.text;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = -1;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
			}

			return 1;
		} else if (6512 == opcode) {
			// Only an exact 1 turns member mode on; any other value turns it off.
			client.memberMode = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			return 1;
		} else if (6513 == opcode) {
			// Pops the definition id, pushed first, and the style id, pushed second.
			ScriptStack.intSp -= 2;
			int defId = ScriptStack.intStack[ScriptStack.intSp];
			int styleId = ScriptStack.intStack[1 + ScriptStack.intSp];
			StyleDefinition style = RotationUtil.getStyle(styleId, -1738793856);
			// A text style pushes a string and passes style.name along; any other style pushes an
			// int and passes style.size. Opcodes 6513 to 6516 differ only in which loader supplies
			// the definition.
			if (style.hasText(1266933024)) {
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = Rect.loadDefinition(defId, -1734602365).getParamString(styleId, style.name, 1456645230);
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = Rect.loadDefinition(defId, -1771808936).getParamInt(styleId, style.size, -1524676663);
			}

			return 1;
		} else if (6514 == opcode) {
			ScriptStack.intSp -= 2;
			int defId = ScriptStack.intStack[ScriptStack.intSp];
			int styleId = ScriptStack.intStack[1 + ScriptStack.intSp];
			StyleDefinition style = RotationUtil.getStyle(styleId, -1999156044);
			if (style.hasText(2007049670)) {
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = ItemDefLoader.loadItemDef(defId, -1680565405).getParamString(styleId, style.name, 153510909);
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = ItemDefLoader.loadItemDef(defId, -1629688418).getParamInt(styleId, style.size, -1117153245);
			}

			return 1;
		} else if (6515 == opcode) {
			ScriptStack.intSp -= 2;
			int defId = ScriptStack.intStack[ScriptStack.intSp];
			int styleId = ScriptStack.intStack[1 + ScriptStack.intSp];
			StyleDefinition style = RotationUtil.getStyle(styleId, -1282217940);
			if (style.hasText(1898961555)) {
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = LoaderUtil.loadDefinition(defId, 732407335).getParamString(styleId, style.name, 1157691);
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = LoaderUtil.loadDefinition(defId, 598092926).getParamInt(styleId, style.size, (byte) -16);
			}

			return 1;
		} else if (opcode == 6516) {
			ScriptStack.intSp -= 2;
			int defId = ScriptStack.intStack[ScriptStack.intSp];
			int styleId = ScriptStack.intStack[1 + ScriptStack.intSp];
			StyleDefinition style = RotationUtil.getStyle(styleId, -2066814302);
			if (style.hasText(1357854150)) {
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = ModelTransformOpcode.loadResource(defId, -2123064978).getStringParam(styleId, style.name, -1837954427);
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = ModelTransformOpcode.loadResource(defId, -2111868571).getIntParam(styleId, style.size, 661998652);
			}

			return 1;
		} else if (opcode == 6518) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.fullscreenChanged ? 1 : 0;
			return 1;
		} else if (6519 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.cameraYawStep;
			return 1;
		} else if (6520 == opcode) {
			// Opcodes 6520 and 6521 are accepted but change nothing.
			return 1;
		} else if (6521 == opcode) {
			return 1;
		} else if (6522 == opcode) {
			// Opcodes 6522 and 6523 discard one string and one int.
			FlagEntry.pendingTotal--;
			ScriptStack.intSp--;
			return 1;
		} else if (opcode == 6523) {
			FlagEntry.pendingTotal--;
			ScriptStack.intSp--;
			return 1;
		} else if (6524 == opcode) {
			// Opcode 6524 pushes -1, and opcodes 6525 and 6526 push 1.
			ScriptStack.intStack[++ScriptStack.intSp - 1] = -1;
			return 1;
		} else if (6525 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = 1;
			return 1;
		} else if (opcode == 6526) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = 1;
			return 1;
		} else if (opcode == 6527) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.worldY;
			return 1;
		} else {
			// Unhandled opcodes leave both stacks untouched.
			return 2;
		}
	}
}
