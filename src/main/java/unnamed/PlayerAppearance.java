/*
 * Holds a character's look as twelve identity slots, five colour indices, a gender and an optional
 * override id, and turns these into cached models and a wire form. Slot values 256 to 511 name a
 * kit config (value minus 256), values from 512 name an item template (value minus 512), and
 * values below 256 add no part. Each mutator (setParts, cycleKit, cycleColor, setGender) ends in
 * updateHash, which recomputes hashKey and evicts the stale entry from the shared cache.
 * buildModel and buildMesh look up or assemble the parts, apply the colour tables, and return null
 * while a part's data is still loading.
 */
package unnamed;

import java.util.Arrays;

public class PlayerAppearance {

	public static LruCache cache;
	/**
	 * Maps each of the seven kit parts 0 to 6 to its position in identities; cycleKit, writeTo and
	 * applyIndexChange index through it.
	 */
	static final int[] slotIndices;
	/**
	 * When true, updateHash evicts the previous cache entry even if the key did not change.
	 */
	boolean noCache;
	/**
	 * Optional per-slot palettes, indexed like identities, that recolour and retexture item parts
	 * in buildModel.
	 */
	ModelPalette[] overrides;
	int[] identities;
	int[] kitIndices;
	int[] colorIndices;
	/**
	 * Cache key packed by updateHash; while it is 0 no earlier entry is evicted.
	 */
	long hashKey;
	/**
	 * Key of the last model buildModel assembled and cached, reused while parts for a new key are
	 * still loading.
	 */
	long lastHashKey;
	/**
	 * -1 means the look is built from parts; any other value hands model building to the
	 * definition from Rect.loadDefinition.
	 */
	public int overrideId;
	public int emoteId;
	public int gender;

	public PlayerAppearance() {
		this.emoteId = -1;
		this.gender = 0;
		this.noCache = false;
	}

	/**
	 * Copies the kit, identity and colour arrays so cycling one appearance does not change the
	 * other; the overrides array is copied but its palettes are shared, and noCache is reset to
	 * false.
	 */
	PlayerAppearance(PlayerAppearance other) {
		this.emoteId = -1;
		this.gender = 0;
		this.noCache = false;
		int[] identitiesCopy = Arrays.copyOf(other.identities, other.identities.length);
		this.init(Arrays.copyOf(other.kitIndices, other.kitIndices.length), identitiesCopy, (ModelPalette[])(other.overrides != null?(ModelPalette[])Arrays.copyOf(other.overrides, other.overrides.length):null), false, Arrays.copyOf(other.colorIndices, other.colorIndices.length), other.gender, other.overrideId, other.emoteId, 540969342);
	}

	/**
	 * Clears a span of high minus low plus 1 positions starting at bit low, using the value looked
	 * up for that width as the mask; e.g. low 4 and high 7 look up width 4 and shift it left by 4
	 * before inverting.
	 */
	public static int clearBitRange(int value, int low, int high, int unused) {
		int cleared;
		return cleared = value & ~(MaterialOpcode.getLookupValue(1 + (high - low), -768750236) << low);
	}

	/**
	 * Stores overrides, noCache and emoteId before setParts runs, so the eviction check in
	 * updateHash already sees the new noCache.
	 */
	public void init(int[] kitIndices, int[] identities, ModelPalette[] overrides, boolean noCache, int[] colorIndices, int gender, int overrideId, int emoteId, int unused) {
		this.overrides = overrides;
		this.noCache = noCache;
		this.emoteId = emoteId;
		this.setParts(kitIndices, identities, colorIndices, gender, overrideId, (byte) -91);
	}

	/**
	 * Cache-first lookup: on a miss it reads file id of group 32, decodes it if present, and
	 * caches the result either way, so an id with no data still yields and keeps a default
	 * definition.
	 */
	public static WidgetDefinition loadObjectDef(int id, int unused) {
		WidgetDefinition definition = (WidgetDefinition)WidgetDefinition.cache.getNode(id);
		if(definition != null) {
			return definition;
		} else {
			byte[] data = WidgetDefinition.archive.takeFile(32, id, -1117539843);
			definition = new WidgetDefinition();
			if(null != data) {
				definition.readOpcodes(new PacketBuffer2(data), -1923086278);
			}

			WidgetDefinition.cache.putNode(definition, id);
			return definition;
		}
	}

	/**
	 * Null kit or identity arrays are replaced with fresh defaults for the gender; the colour
	 * array is stored as passed. The closing hash update keeps the cache key in step with the new
	 * parts.
	 */
	public void setParts(int[] kitIndices, int[] identities, int[] colorIndices, int gender, int overrideId, byte unused) {
		if(null == kitIndices) {
			kitIndices = this.generateColors(gender, 2008088858);
		}

		if(null == identities) {
			identities = this.generateColors(gender, 874270418);
		}

		this.kitIndices = kitIndices;
		this.identities = identities;
		this.colorIndices = colorIndices;
		this.gender = gender;
		this.overrideId = overrideId;
		this.updateHash(214405957);
	}

	/**
	 * Only the seven kit parts are filled by MapUtil.assignSlot for the gender; the other five
	 * slots stay 0.
	 */
	int[] generateColors(int gender, int unused) {
		int[] slots = new int[12];

		for(int i = 0; i < 7; ++i) {
			MapUtil.assignSlot(gender, slots, i, 2114034407);
		}

		return slots;
	}

	public void cycleKit(int slot, boolean forward, int unused) {
		int kit = this.identities[slotIndices[slot]];
		if(0 == kit) {
			return;
		}

		// Identities hold kit id plus 256; stepping works on the raw kit id and wraps over 0 to
		// frameCount minus 1.
		kit -= 256;

		AnimationDefinition definition;
		do {
			if(!forward) {
				--kit;
				if(kit < 0) {
					kit = AnimationDefinition.frameCount - 1;
				}
			} else {
				++kit;
				if(kit >= AnimationDefinition.frameCount) {
					kit = 0;
				}
			}

			// Stepping goes on until a config is loaded, not looping and has priority equal to the
			// slot, plus 7 for gender 1; e.g. slot 2 needs priority 2, or 9 for gender 1.
			definition = StringOpcode.loadConfig(kit, (short) 5648);
		} while(definition == null || definition.looping || definition.priority != (this.gender == 1?7:0) + slot);

		this.identities[slotIndices[slot]] = kit + 256;
		this.updateHash(214405957);
	}

	/**
	 * Steps colorIndices[part] by one with wrap-around over that part's table until isAllowedLevel
	 * accepts the index; stepping back from 0 tries the table's last index first.
	 */
	public void cycleColor(int part, boolean forward, byte unused) {
		int color = this.colorIndices[part];
		if(!forward) {
			do {
				--color;
				if(color < 0) {
					color = SniTlsClient.tables[part].length - 1;
				}
			} while(!GameStateController.isAllowedLevel(part, color, -415594604));
		} else {
			do {
				++color;
				if(color >= SniTlsClient.tables[part].length) {
					color = 0;
				}
			} while(!GameStateController.isAllowedLevel(part, color, -415594604));
		}

		this.colorIndices[part] = color;
		this.updateHash(214405957);
	}

	/**
	 * A new gender replaces every kit and identity slot with that gender's defaults and clears
	 * overrideId, keeping the colours; the same gender changes nothing.
	 */
	public void setGender(int gender, short unused) {
		if(this.gender != gender) {
			this.setParts(null, null, this.colorIndices, gender, -1, (byte) -127);
		}
	}

	/**
	 * Writes 13 values: gender, the seven kit ids in slotIndices order (identity minus 256, or -1
	 * for an empty slot), then colour indices 0 to 4.
	 */
	public void writeTo(PacketBuffer2 buffer, int unused) {
		buffer.writeByte(this.gender, (byte) -35);

		int i;
		for(i = 0; i < 7; ++i) {
			int identity = this.identities[slotIndices[i]];
			if(identity == 0) {
				buffer.writeByte(-1, (byte) -86);
			} else {
				buffer.writeByte(identity - 256, (byte) -3);
			}
		}

		for(i = 0; i < 5; ++i) {
			buffer.writeByte(this.colorIndices[i], (byte) -78);
		}

	}

	/**
	 * Packs the key from the top: each of the 12 slots adds identity minus 256 after a 4-bit
	 * shift, the high bits of slots 0 and 1 are added back, then five colours take 3 bits each and
	 * gender the last bit. E.g. with only slot 11 set to 258, colours 0 and gender 1, the loop
	 * gives 2, colours give 2 << 15 = 65536, and gender gives 131073.
	 */
	void updateHash(int unused) {
		long previousHash = this.hashKey;
		int fifth = this.identities[5];
		int ninth = this.identities[9];
		// slots 5 and 9 are swapped while the key is built
		this.identities[5] = ninth;
		this.identities[9] = fifth;
		this.hashKey = 0L;

		int i;
		for(i = 0; i < 12; ++i) {
			this.hashKey <<= 4;
			if(this.identities[i] >= 256) {
				this.hashKey += (long)(this.identities[i] - 256);
			}
		}

		if(this.identities[0] >= 256) {
			this.hashKey += (long)(this.identities[0] - 256 >> 4);
		}

		if(this.identities[1] >= 256) {
			this.hashKey += (long)(this.identities[1] - 256 >> 8);
		}

		for(i = 0; i < 5; ++i) {
			this.hashKey <<= 3;
			this.hashKey += (long)this.colorIndices[i];
		}

		this.hashKey <<= 1;
		this.hashKey += (long)this.gender;
		// Restores the swapped slots so identities is left as it was.
		this.identities[5] = fifth;
		this.identities[9] = ninth;
		// The old entry goes when a previous key existed and differs, or on every call under
		// noCache.
		if(previousHash != 0L && previousHash != this.hashKey || this.noCache) {
			cache.removeNode(previousHash);
		}

	}

	public AnimatedModel buildModel(LocType2 primary, int primaryFrame, LocType2 secondary, int secondaryFrame, byte unused) {
		if(-1 != this.overrideId) {
			return Rect.loadDefinition(this.overrideId, -1486658280).getModel(primary, primaryFrame, secondary, secondaryFrame, null, -1881429894);
		} else {
			long key = this.hashKey;
			int[] parts = this.identities;
			// An animation with heightOffset or ambient set puts that value in slot 5 or slot 3 of
			// a private copy of the parts and adds the shifted difference to the key, so
			// identities itself is left untouched.
			if(primary != null && (primary.heightOffset >= 0 || primary.ambient >= 0)) {
				parts = new int[12];

				int i;
				for(i = 0; i < 12; ++i) {
					parts[i] = this.identities[i];
				}

				if(primary.heightOffset >= 0) {
					key += (long)(primary.heightOffset - this.identities[5] << 40);
					parts[5] = primary.heightOffset;
				}

				if(primary.ambient >= 0) {
					key += (long)(primary.ambient - this.identities[3] << 48);
					parts[3] = primary.ambient;
				}
			}

			AnimatedModel model = (AnimatedModel)cache.getNode(key);
			if(model == null) {
				boolean notReady = false;

				int i;
				int part;
				for(i = 0; i < 12; ++i) {
					part = parts[i];
					if(part >= 256 && part < 512 && !StringOpcode.loadConfig(part - 256, (short)4567).isLoaded((byte) -16)) {
						notReady = true;
					}

					if(part >= 512 && !LoaderUtil.loadDefinition(part - 512, -1837515112).isModelLoaded(this.gender, -502224885)) {
						notReady = true;
					}
				}

				// With a part still loading, the model cached under lastHashKey is reused if
				// present, otherwise null is returned; nothing is cached under the new key.
				if(notReady) {
					if(this.lastHashKey != -1L) {
						model = (AnimatedModel)cache.getNode(this.lastHashKey);
					}

					if(model == null) {
						return null;
					}
				}

				if(model == null) {
					Model2[] models = new Model2[12];
					int count = 0;

					int identity;
					for(part = 0; part < 12; ++part) {
						identity = parts[part];
						Model2 partModel;
						if(identity >= 256 && identity < 512) {
							partModel = StringOpcode.loadConfig(identity - 256, (short)31764).getModel(1319978178);
							if(partModel != null) {
								models[count++] = partModel;
							}
						}

						if(identity >= 512) {
							Template template = LoaderUtil.loadDefinition(identity - 512, -405530886);
							partModel = template.getWornModel(this.gender, 929872247);
							if(null != partModel) {
								// A palette applies only when its colour or texture list has the
								// same length as the template's source list; a mismatch leaves
								// that part as loaded.
								if(null != this.overrides) {
									ModelPalette palette = this.overrides[part];
									if(null != palette) {
										if(palette.colors != null && template.recolorTo != null && template.recolorFrom.length == palette.colors.length) {
											for(int j = 0; j < template.recolorTo.length; ++j) {
												partModel.recolorFaces(template.recolorFrom[j], palette.colors[j]);
											}
										}

										if(null != palette.textures && template.retextureTo != null && palette.textures.length == template.retextureFrom.length) {
											for(int j = 0; j < template.retextureTo.length; ++j) {
												partModel.retextureFaces(template.retextureFrom[j], palette.textures[j]);
											}
										}
									}
								}

								models[count++] = partModel;
							}
						}
					}

					Model2 combined = new Model2(models, count);

					// Each colour index is applied from two tables, each only when the index lies
					// inside that table, so an out-of-range index leaves those faces unchanged.
					for(identity = 0; identity < 5; ++identity) {
						if(this.colorIndices[identity] < SniTlsClient.tables[identity].length) {
							combined.recolorFaces(SceneRegion2.shortTable[identity], SniTlsClient.tables[identity][this.colorIndices[identity]]);
						}

						if(this.colorIndices[identity] < KeyHandler.keyTable[identity].length) {
							combined.recolorFaces(Definition.shortCache[identity], KeyHandler.keyTable[identity][this.colorIndices[identity]]);
						}
					}

					// The lit model is cached under key and remembered as lastHashKey for the
					// fallback above.
					model = combined.buildRenderModel(64, 850, -30, -50, -30);
					cache.putNode(model, key);
					this.lastHashKey = key;
				}
			}

			AnimatedModel result;
			// With no animation the result is a copy of the cached model; with both, primary
			// combines them; otherwise the one present animates it.
			if(primary == null && null == secondary) {
				result = model.copy(true);
			} else if(null != primary && null != secondary) {
				result = primary.buildCombined(model, primaryFrame, secondary, secondaryFrame, -1654986799);
			} else if(primary != null) {
				result = primary.animate(model, primaryFrame, 199223145);
			} else {
				result = secondary.animate(model, secondaryFrame, 199223145);
			}

			return result;
		}
	}

	/**
	 * Head-only counterpart of buildModel: it checks head data for every part, returns null with
	 * no fallback if any is missing, and neither caches the result nor applies overrides or
	 * animations.
	 */
	Model2 buildMesh(byte unused) {
		if(this.overrideId != -1) {
			return Rect.loadDefinition(this.overrideId, -1922190056).getBaseModel(null, -606983569);
		} else {
			boolean notReady = false;

			int i;
			int part;
			for(i = 0; i < 12; ++i) {
				part = this.identities[i];
				if(part >= 256 && part < 512 && !StringOpcode.loadConfig(part - 256, (short)31817).isHeadLoaded(1299723731)) {
					notReady = true;
				}

				if(part >= 512 && !LoaderUtil.loadDefinition(part - 512, 1631371656).isHeadLoaded(this.gender, 1160105256)) {
					notReady = true;
				}
			}

			if(notReady) {
				return null;
			} else {
				Model2[] models = new Model2[12];
				int count = 0;

				int identity;
				for(part = 0; part < 12; ++part) {
					identity = this.identities[part];
					Model2 partModel;
					if(identity >= 256 && identity < 512) {
						partModel = StringOpcode.loadConfig(identity - 256, (short)26617).getHeadModel((byte) 0);
						if(null != partModel) {
							models[count++] = partModel;
						}
					}

					if(identity >= 512) {
						partModel = LoaderUtil.loadDefinition(identity - 512, -886799344).getHeadModel(this.gender, -1685406318);
						if(null != partModel) {
							models[count++] = partModel;
						}
					}
				}

				Model2 combined = new Model2(models, count);

				for(identity = 0; identity < 5; ++identity) {
					if(this.colorIndices[identity] < SniTlsClient.tables[identity].length) {
						combined.recolorFaces(SceneRegion2.shortTable[identity], SniTlsClient.tables[identity][this.colorIndices[identity]]);
					}

					if(this.colorIndices[identity] < KeyHandler.keyTable[identity].length) {
						combined.recolorFaces(Definition.shortCache[identity], KeyHandler.keyTable[identity][this.colorIndices[identity]]);
					}
				}

				return combined;
			}
		}
	}

	// The names ColourPicker, client.java and PixelWriter use for methods in this class.
	public void cyclePart(int slot, boolean forward, int unused) {
		this.cycleKit(slot, forward, unused);
	}

	public void cycleColour(int part, boolean forward, byte unused) {
		this.cycleColor(part, forward, unused);
	}

	public void setVariant(int gender, short unused) {
		this.setGender(gender, unused);
	}

	public void write(PacketBuffer2 buffer, int unused) {
		this.writeTo(buffer, unused);
	}

	public int hash(int unused) {
		return this.computeHash(unused);
	}

	public void update(int[] kitIndices, int[] identities, int[] colorIndices, int gender, int overrideId, byte unused) {
		this.setParts(kitIndices, identities, colorIndices, gender, overrideId, unused);
	}

	void markChanged(int unused) {
		this.updateHash(unused);
	}

	/**
	 * Without an override it adds shifted fields (colours 0 and 4, slots 0, 8, 11 and 1), so a
	 * field wider than its gap overlaps the next instead of being masked. With an override it adds
	 * the definition's cacheKey to a fixed offset.
	 */
	public int computeHash(int unused) {
		return -1 == this.overrideId?(this.colorIndices[0] << 25) + (this.colorIndices[4] << 20) + (this.identities[0] << 15) + (this.identities[8] << 10) + (this.identities[11] << 5) + this.identities[1]:305419896 + Rect.loadDefinition(this.overrideId, -1301056227).cacheKey;
	}

	/**
	 * Re-runs setParts on the current arrays to recompute hashKey, as applyIndexChange does after
	 * editing identities and gender directly.
	 */
	void refresh(int unused) {
		this.setParts(this.kitIndices, this.identities, this.colorIndices, this.gender, this.overrideId, (byte) -119);
	}

	/**
	 * Paths only when start and destination both lie at least size tiles inside the 104-tile
	 * square on each axis; e.g. size 1 allows 1 to 102, and anything else returns without moving.
	 */
	static final void walkEntity(Player player, int destX, int destY, ChatMode type, int unused) {
		int startX = player.pathX[0];
		int startY = player.pathY[0];
		int size = player.getModelSize(-52698941);
		if(startX >= size && startX < 104 - size) {
			if(startY >= size && startY < 104 - size) {
				if(destX >= size && destX < 104 - size) {
					if(destY >= size && destY < 104 - size) {
						int steps = PathFinder.findPath(startX, startY, player.getModelSize(-52698941), LocObject.getTempInfo(destX, destY, (byte) -122), client.collisionMaps[player.pathDirection], true, client.pathBufferX, client.pathBufferY, CurveLoadWorker.transformSets[0], -1826048180);
						if(steps < 1) {
							return;
						}

						// All but the last buffered step are queued as waypoints, so a result of 1
						// queues nothing and below 1 returns early.
						for(int i = 0; i < steps - 1; ++i) {
							player.pushWaypoint(client.pathBufferX[i], client.pathBufferY[i], type, -1732864009);
						}

					}
				}
			}
		}
	}

	static {
		cache = new LruCache(260);
		// This order decides which identity position each kit part 0 to 6 occupies.
		slotIndices = new int[] {ShapeType.TYPE_CIRCLE.code, ShapeType.TYPE_ROUND.code, ShapeType.TYPE_DIAMOND.code, ShapeType.TYPE_SQUARE.code, ShapeType.TYPE_TRIANGLE.code, ShapeType.TYPE_HEXAGON.code, ShapeType.TYPE_STAR.code};
	}
}
