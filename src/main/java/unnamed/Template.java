/*
 * Item definitions are filled by decode from an opcode stream, then, for linked items, by one of
 * applyBase, applyHead or applyHand, which take fields from a template and the real item. getModel
 * builds the unlit inventory model, and its byte-argument form makes a lit copy cached in cacheB
 * by id. getWornModel and getHeadModel merge up to two parts from modelArchive, and every model
 * path applies the same recolour and retexture pairs. Static helpers put items on widgets and
 * player appearances, quicksort string keys together with values, and open the disk cache files.
 */
package unnamed;

/**
 * An item definition, from group 10 of the config archive (LoaderUtil.loadDefinition reads and
 * caches them). A noted, bought or placeholder item is built from its template item and the item
 * it stands for. The view fields place the inventory model in its icon and in widgets.
 */
public class Template {

	static CacheArchive archive;
	/**
	 * Every model this class loads comes from here: inventory, worn and head models.
	 */
	static CacheArchive modelArchive;
	// True on a members world; elsewhere members items lose their actions.
	static boolean membersFlag;
	// Definitions, lit inventory models and icon sprites.
	static ObjectCache cacheA = new ObjectCache(64);
	// The same cache under the name LoaderUtil uses.
	static ObjectCache cache = cacheA;
	/**
	 * Lit inventory models keyed by item id, filled by getModel with a byte argument.
	 */
	static ObjectCache cacheB = new ObjectCache(50);
	static ObjectCache cacheC = new ObjectCache(200);
	// The key-press histories KeyInputQueue clears when key capture changes.
	static KeyInputQueue firstBuffer;
	static KeyInputQueue secondBuffer;
	static KeyInputQueue thirdBuffer;
	static boolean focusCapture;
	int id;
	/**
	 * Same text as Strings.nullWord until opcode 2 sets a name.
	 */
	String name = "null";
	int inventoryModel;
	int zoom = 2000;
	// The view of the model in icons: pitch, yaw and roll, then x and y offsets.
	int angle;
	int translateX;
	int translateY;
	int tilt;
	int shiftY;
	/**
	 * 0 or 1; opcode 9 and noting set it to 1.
	 */
	int stackable;
	/**
	 * Read as a signed int by opcode 10; placeholders set it to 0.
	 */
	int baseValue = 1;
	boolean members;
	// Cleared on items that members worlds alone allow.
	boolean dirty = true;
	/**
	 * Only slot 2 of the ground list and slot 4 of the inventory list have default actions;
	 * opcodes 12 to 21 overwrite single slots.
	 */
	String[] actions = {null, null, "Take", null, null};
	String[] inventoryActions = {null, null, null, null, "Drop"};
	// The same two lists under the names LoaderUtil uses.
	String[] models = this.actions, colors = this.inventoryActions;
	// The inventory action taken by shift-click, stored multiplied (read back with * 2241262995).
	int packedFlags = -1 * -288132965;
	int cycle;
	short[] recolorFrom;
	short[] recolorTo;
	short[] retextureFrom;
	short[] retextureTo;
	/**
	 * 128 leaves that axis unscaled; getModel scales only when one differs.
	 */
	int resizeX = 128;
	int resizeY = 128;
	int resizeZ = 128;
	/**
	 * Added to the base values 64 and 768 when the lit model is built; paddingY is stored already
	 * multiplied by 5.
	 */
	int paddingX;
	int paddingY;
	// Worn models per gender, their vertical offset, and the chat head models.
	int maleModel = -1;
	int maleModel2 = -1;
	int femaleModel = -1;
	int femaleModel2 = -1;
	int maleOffset;
	int femaleOffset;
	int maleHead = -1;
	int femaleHead = -1;
	// The equipment slot the item goes in and the slots it hides, or -1.
	int wearSlot = -1;
	int hiddenSlot = -1;
	int secondHiddenSlot = -1;
	// The npc the wearer turns into, 0 for none.
	int transformId;
	/**
	 * Ten slots each once opcode 29 is read; a zero minimum count marks an unused slot.
	 */
	int[] variantIds;
	int[] variantMinCounts;
	int noteItemId = -1;
	int noteModelId = -1;
	int boughtItemId = -1;
	int boughtModelId = -1;
	int placeholderItemId = -1;
	int placeholderModelId = -1;
	// The same ids under LoaderUtil's names: base = note, head = bought, hand = placeholder.
	int baseId = -1, baseAltId = -1, headId = -1, headAltId = -1, handId = -1, handAltId = -1;
	NodeTableIterable params;

	/**
	 * Reads opcodes until 0: 1 model, 2 name, 3 zoom, 4 to 8 the view fields, 9 stackable, 10
	 * value, 11 members, 12 to 16 ground actions and 17 to 21 inventory actions ("Hidden" removes
	 * one), 22 recolours, 23 retextures, 24 resize, 25 light, 26 worn models, 27 heads, 28 slots,
	 * 29 variants, 30 note, 31 bought and 32 placeholder links, 33 shift-click action, 34 not
	 * tradable, 35 transform npc, 36 params.
	 */
	void decode(PacketBuffer2 buffer, int dummy) {
		for (int opcode; (opcode = buffer.readUnsignedByte(0)) != 0;) {
			if (opcode == 1) {
				this.inventoryModel = buffer.readUnsignedShort(0);
			} else if (opcode == 2) {
				this.name = buffer.readCString(0);
			} else if (opcode == 3) {
				this.zoom = buffer.readUnsignedShort(0);
			} else if (opcode == 4) {
				this.angle = buffer.readUnsignedShort(0);
			} else if (opcode == 5) {
				this.translateX = buffer.readUnsignedShort(0);
			} else if (opcode == 6) {
				this.translateY = buffer.readUnsignedShort(0);
			} else if (opcode == 7) {
				this.tilt = buffer.readShort(0);
			} else if (opcode == 8) {
				this.shiftY = buffer.readShort(0);
			} else if (opcode == 9) {
				this.stackable = 1;
			} else if (opcode == 10) {
				this.baseValue = buffer.readInt(0);
			} else if (opcode == 11) {
				this.members = true;
			} else if (opcode >= 12 && opcode <= 21) {
				// Opcodes 12 to 16 go to ground slots 0 to 4 and 17 to 21 to inventory slots 0 to
				// 4: opcode 19 gives (19 - 12) % 5 = 2 in the inventory list.
				String[] list = opcode < 17 ? this.actions : this.inventoryActions;
				String action = buffer.readCString(0);
				list[(opcode - 12) % 5] = action.equalsIgnoreCase("Hidden") ? null : action;
			} else if (opcode == 22 || opcode == 23) {
				int count = buffer.readUnsignedByte(0);
				short[] from = new short[count];
				short[] to = new short[count];
				for (int i = 0; i < count; i++) {
					// The cast to short turns values above 32767 negative.
					from[i] = (short) buffer.readUnsignedShort(0);
					to[i] = (short) buffer.readUnsignedShort(0);
				}
				if (opcode == 22) {
					this.recolorFrom = from;
					this.recolorTo = to;
				} else {
					this.retextureFrom = from;
					this.retextureTo = to;
				}
			} else if (opcode == 24) {
				this.resizeX = buffer.readUnsignedShort(0);
				this.resizeY = buffer.readUnsignedShort(0);
				this.resizeZ = buffer.readUnsignedShort(0);
			} else if (opcode == 25) {
				this.paddingX = buffer.readByte((byte) 0);
				// A byte of 10 gives 50, which the lit model adds to 768.
				this.paddingY = buffer.readByte((byte) 0) * 5;
			} else if (opcode == 26) {
				this.maleModel = readId(buffer);
				this.maleModel2 = readId(buffer);
				this.maleOffset = buffer.readByte((byte) 0);
				this.femaleModel = readId(buffer);
				this.femaleModel2 = readId(buffer);
				this.femaleOffset = buffer.readByte((byte) 0);
			} else if (opcode == 27) {
				this.maleHead = readId(buffer);
				this.femaleHead = readId(buffer);
			} else if (opcode == 28) {
				// Signed bytes, so a stored 255 reads as -1, no slot.
				this.wearSlot = buffer.readByte((byte) 0);
				this.hiddenSlot = buffer.readByte((byte) 0);
				this.secondHiddenSlot = buffer.readByte((byte) 0);
			} else if (opcode == 29) {
				int count = buffer.readUnsignedByte(0);
				// Both arrays always get 10 slots whatever the count; slots left unread stay 0,
				// and forQuantity skips them.
				this.variantIds = new int[10];
				this.variantMinCounts = new int[10];
				for (int i = 0; i < count && i < 10; i++) {
					this.variantIds[i] = buffer.readUnsignedShort(0);
					this.variantMinCounts[i] = buffer.readUnsignedShort(0);
				}
			} else if (opcode == 30) {
				// Each id is written under both names, so LoaderUtil's fields and these stay
				// equal.
				this.noteItemId = this.baseAltId = buffer.readUnsignedShort(0);
				this.noteModelId = this.baseId = buffer.readUnsignedShort(0);
			} else if (opcode == 31) {
				this.boughtItemId = this.headAltId = buffer.readUnsignedShort(0);
				this.boughtModelId = this.headId = buffer.readUnsignedShort(0);
			} else if (opcode == 32) {
				this.placeholderItemId = this.handAltId = buffer.readUnsignedShort(0);
				this.placeholderModelId = this.handId = buffer.readUnsignedShort(0);
			} else if (opcode == 33) {
				// Stored in the same multiplied form as the field's default.
				this.packedFlags = buffer.readByte((byte) 0) * -288132965;
			} else if (opcode == 34) {
				this.dirty = false;
			} else if (opcode == 35) {
				this.transformId = buffer.readUnsignedShort(0);
			} else if (opcode == 36) {
				// The existing table is passed in, so a second opcode 36 hands readEntries the
				// table the first one built.
				this.params = GameState.readEntries(buffer, this.params, 0);
			}
		}
	}

	// An unsigned short where 65535 means none.
	static int readId(PacketBuffer2 buffer) {
		int id = buffer.readUnsignedShort(0);
		return id == 65535 ? -1 : id;
	}

	// Items need nothing after decoding.
	void postProcess(int dummy) {
	}

	// A noted item: the note template's look, with the name and value of the item it notes.
	void applyBase(Template template, Template item, int dummy) {
		// The look comes from the note template, the name and value from the item; the actions
		// stay this definition's own, and stacking is forced on.
		this.copyView(template);
		this.name = item.name;
		this.members = item.members;
		this.baseValue = item.baseValue;
		this.stackable = 1;
	}

	// A bought item: the look of the item it stands for, with its own template's actions.
	void applyHead(Template template, Template item, byte dummy) {
		// The look and worn models come from the item, the inventory actions from the template,
		// cloned so later edits to them leave the template alone; colors is reassigned with it to
		// keep the alias, while params is the item's own table, not a copy.
		this.copyView(item);
		this.copyWorn(item);
		this.name = item.name;
		this.members = item.members;
		this.stackable = item.stackable;
		this.params = item.params;
		this.colors = this.inventoryActions = template.inventoryActions.clone();
	}

	// A placeholder: the placeholder template's look, with the name of the item.
	void applyHand(Template template, Template item, byte dummy) {
		// Fresh all-null arrays remove even the default Take and Drop, and both alias names get
		// the new arrays.
		this.copyView(template);
		this.name = item.name;
		this.members = item.members;
		this.stackable = template.stackable;
		this.baseValue = 0;
		this.models = this.actions = new String[5];
		this.colors = this.inventoryActions = new String[5];
	}

	/**
	 * The recolour and retexture arrays are shared with other, not copied; resize and lighting
	 * values are not taken.
	 */
	void copyView(Template other) {
		this.inventoryModel = other.inventoryModel;
		this.zoom = other.zoom;
		this.angle = other.angle;
		this.translateX = other.translateX;
		this.translateY = other.translateY;
		this.tilt = other.tilt;
		this.shiftY = other.shiftY;
		this.recolorFrom = other.recolorFrom;
		this.recolorTo = other.recolorTo;
		this.retextureFrom = other.retextureFrom;
		this.retextureTo = other.retextureTo;
	}

	void copyWorn(Template other) {
		this.maleModel = other.maleModel;
		this.maleModel2 = other.maleModel2;
		this.femaleModel = other.femaleModel;
		this.femaleModel2 = other.femaleModel2;
		this.maleOffset = other.maleOffset;
		this.femaleOffset = other.femaleOffset;
		this.maleHead = other.maleHead;
		this.femaleHead = other.femaleHead;
		this.wearSlot = other.wearSlot;
		this.hiddenSlot = other.hiddenSlot;
		this.secondHiddenSlot = other.secondHiddenSlot;
	}

	boolean hasColors(byte dummy) {
		return this.recolorTo != null;
	}

	boolean hasTextures(int dummy) {
		return this.retextureTo != null;
	}

	// The definition of the variant a stack of quantity shows, or this one.
	Template forQuantity(int quantity) {
		// Only stacks above 1 with variants are checked. Each slot in order whose nonzero minimum
		// is reached overwrites the choice, so the last match wins: minimums {2, 3, 5} and
		// quantity 4 pick slot 1.
		if (this.variantIds != null && quantity > 1) {
			int variant = -1;
			for (int i = 0; i < 10; i++) {
				if (quantity >= this.variantMinCounts[i] && this.variantMinCounts[i] != 0) {
					variant = this.variantIds[i];
				}
			}
			if (variant != -1) {
				return LoaderUtil.loadDefinition(variant, 0);
			}
		}
		return this;
	}

	// The unlit inventory model of a stack of quantity, resized and recoloured; null while not loaded.
	Model2 getModel(int quantity, int dummy) {
		Template item = this.forQuantity(quantity);
		if (item != this) {
			// Passing 1 makes the variant's own forQuantity return itself, so variants never
			// chain.
			return item.getModel(1, dummy);
		}
		Model2 model = Model2.loadFromArchive(modelArchive, this.inventoryModel, 0);
		if (model == null) {
			return null;
		}
		// 128 on every axis skips scaling.
		if (this.resizeX != 128 || this.resizeY != 128 || this.resizeZ != 128) {
			model.scale(this.resizeX, this.resizeY, this.resizeZ);
		}
		this.recolor(model);
		return model;
	}

	// The lit inventory model of a stack of quantity, cached by id.
	AnimatedModel getModel(int quantity, byte dummy) {
		Template item = this.forQuantity(quantity);
		if (item != this) {
			// dummy is a byte here, so this calls the lit form on the variant.
			return item.getModel(1, dummy);
		}
		AnimatedModel cached = (AnimatedModel) cacheB.get((long) this.id);
		if (cached != null) {
			return cached;
		}
		// The int literal 0 picks the unlit form; a byte argument would call this method again
		// with the same item.
		Model2 model = this.getModel(1, 0);
		if (model == null) {
			return null;
		}
		AnimatedModel lit = model.buildRenderModel(64 + this.paddingX, 768 + this.paddingY, -50, -10, -50);
		// Later calls for this id return the cached lit model without loading or lighting again.
		cacheB.put(lit, (long) this.id);
		return lit;
	}

	/**
	 * Each from entry is paired with the to entry at the same index; the to arrays are read at
	 * every index of their from arrays.
	 */
	void recolor(Model2 model) {
		if (this.recolorFrom != null) {
			for (int i = 0; i < this.recolorFrom.length; i++) {
				model.recolorFaces(this.recolorFrom[i], this.recolorTo[i]);
			}
		}
		if (this.retextureFrom != null) {
			for (int i = 0; i < this.retextureFrom.length; i++) {
				model.retextureFaces(this.retextureFrom[i], this.retextureTo[i]);
			}
		}
	}

	// Gender 1 is female.
	boolean isModelLoaded(int gender, int dummy) {
		// A part id of -1 counts as loaded, so an item with no worn model is always ready.
		return isLoaded(gender == 1 ? this.femaleModel : this.maleModel) && isLoaded(gender == 1 ? this.femaleModel2 : this.maleModel2);
	}

	boolean isHeadLoaded(int gender, int dummy) {
		return isLoaded(gender == 1 ? this.femaleHead : this.maleHead);
	}

	static boolean isLoaded(int model) {
		return model == -1 || modelArchive.isFileReady(model, 0, 0);
	}

	// The model the item shows when worn, or null when it has none.
	Model2 getWornModel(int gender, int dummy) {
		// Gender 1 takes the female parts, any other value the male parts.
		Model2 model = this.merge(gender == 1 ? this.femaleModel : this.maleModel, gender == 1 ? this.femaleModel2 : this.maleModel2);
		if (model != null) {
			int offset = gender == 1 ? this.femaleOffset : this.maleOffset;
			// A zero offset skips the translate call.
			if (offset != 0) {
				model.translate(0, offset, 0);
			}
			this.recolor(model);
		}
		return model;
	}

	Model2 getHeadModel(int gender, int dummy) {
		// Heads have a single part, so -1 is passed as the second.
		Model2 model = this.merge(gender == 1 ? this.femaleHead : this.maleHead, -1);
		if (model != null) {
			this.recolor(model);
		}
		return model;
	}

	/**
	 * A first id of -1 means no model at all; with a second part, both loaded models are combined
	 * into a new Model2.
	 */
	static Model2 merge(int first, int second) {
		if (first == -1) {
			return null;
		}
		Model2 model = Model2.loadFromArchive(modelArchive, first, 0);
		if (second != -1) {
			model = new Model2(new Model2[] {model, Model2.loadFromArchive(modelArchive, second, 0)}, 2);
		}
		return model;
	}

	int getParamInt(int key, int defaultValue, byte dummy) {
		// A missing table, a missing key or a node of the other type all give defaultValue.
		LinkNode node = this.params != null ? this.params.get((long) key) : null;
		return node instanceof IntValue ? ((IntValue) node).value : defaultValue;
	}

	String getParamString(int key, String defaultValue, int dummy) {
		LinkNode node = this.params != null ? this.params.get((long) key) : null;
		return node instanceof ObjectNode ? (String) ((ObjectNode) node).value : defaultValue;
	}

	// Script op 1208: the player model of the widget wears the item.
	static void applyTemplate(Widget widget, int itemId, int dummy) {
		PlayerAppearance appearance = widget.owner;
		Template item = LoaderUtil.loadDefinition(itemId, 0);
		// Items without a wear slot leave the appearance unchanged.
		if (item.wearSlot == -1) {
			return;
		}
		// The item id is stored plus 512, so item 1000 goes in as 1512; hidden slots are emptied
		// with 0.
		appearance.identities[item.wearSlot] = itemId + 512;
		if (item.hiddenSlot != -1) {
			appearance.identities[item.hiddenSlot] = 0;
		}
		if (item.secondHiddenSlot != -1) {
			appearance.identities[item.secondHiddenSlot] = 0;
		}
		appearance.updateHash(0);
	}

	// The widget shows the item's inventory model the way its icon does.
	static void applyToWidget(Widget widget, int itemId, int dummy) {
		Template item = LoaderUtil.loadDefinition(itemId, 0);
		widget.actionTypeDefault = 4;
		widget.actionValueDefault = itemId;
		widget.minY = item.angle;
		widget.maxY = item.translateX;
		widget.scrollY = item.translateY;
		widget.minX = item.tilt;
		widget.maxX = item.shiftY;
		widget.zoom = item.zoom;
	}

	static void showSelfError(int dummy) {
		StyleDefinition.reportErrorMessage(ColorFormat.blockedTextB, (byte) 0);
	}

	// Sorts keys left..right (inclusive) and moves values along with them.
	static void sort(String[] keys, int[] values, int left, int right, short dummy) {
		// Ranges of zero or one element end the recursion; keys must be non-null for compareTo.
		if (left >= right) {
			return;
		}
		String pivot = keys[(left + right) / 2];
		int i = left;
		int j = right;
		// Trace: keys {c, a, b} with values {3, 1, 2}; pivot a swaps c and a, then the range {c,
		// b} swaps too, giving {a, b, c} with {1, 2, 3}.
		while (i <= j) {
			while (keys[i].compareTo(pivot) < 0) {
				i++;
			}
			while (keys[j].compareTo(pivot) > 0) {
				j--;
			}
			if (i <= j) {
				String key = keys[i];
				keys[i] = keys[j];
				keys[j] = key;
				int value = values[i];
				values[i] = values[j];
				values[j] = value;
				i++;
				j--;
			}
		}
		// After the loop j < i; left..j holds keys not above the pivot and i..right keys not below
		// it.
		sort(keys, values, left, j, dummy);
		sort(keys, values, i, right, dummy);
	}

	/**
	 * Opens the disk cache of the given game and environment in the user's home folder: the data
	 * file, the index of indexes and one index per archive.
	 */
	static void setup(String game, String environment, int id, int indexCount, byte dummy) throws java.io.IOException {
		// For game "demo", environment "live" and id 2 the folder is .demo_cache_live_2 in the
		// home folder; id 0 drops the suffix.
		java.io.File directory = new java.io.File(System.getProperty("user.home"), "." + game + "_cache_" + environment + (id != 0 ? "_" + id : ""));
		directory.mkdirs();
		CacheConfig2.cacheDirectory = directory;
		BufferCache.cacheCount = indexCount;
		// The data file gets a length limit of 1048576000 and every index file 1048576, passed to
		// LimitedFile.
		BufferCache.storage = openCacheFile(directory, "main_file_cache.dat2", 1048576000L);
		BufferCache.cacheB = openCacheFile(directory, "main_file_cache.idx255", 1048576L);
		ChecksumTable.sizes = new BufferedRandomAccess[indexCount];
		// Index files idx0 to idx(indexCount - 1), besides idx255, are kept in ChecksumTable.sizes
		// by number.
		for (int i = 0; i < indexCount; i++) {
			ChecksumTable.sizes[i] = openCacheFile(directory, "main_file_cache.idx" + i, 1048576L);
		}
	}

	static BufferedRandomAccess openCacheFile(java.io.File directory, String name, long maxLength) throws java.io.IOException {
		return new BufferedRandomAccess(new LimitedFile(new java.io.File(directory, name), "rw", maxLength), 5200, 0);
	}
}
