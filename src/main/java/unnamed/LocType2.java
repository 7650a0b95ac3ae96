/*
 * Holds one definition decoded from an opcode stream, then turns it into AnimatedModel copies by
 * applying frame data from one of two sources. readValues fills the fields, and applyDefaults
 * should follow it to resolve the levels left at -1. A non-negative objectId makes the build
 * methods use the archive that AppletLauncher.loadArchive returns. Otherwise they use packedModels
 * entries, each split into a group id for loadModel and a 16-bit id inside that group. loadModel
 * shares one static LRU cache across all instances, keyed by group id. When a source cannot be
 * loaded, the build methods fall back to a plain copy or to the other definition.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class LocType2 extends KeyedNode
{
	public boolean hideAll;
	public boolean aggressive;
	public int ambient;
	public int shadowLevel;
	/**
	 * Static, so it affects every instance; when true, buildCombined hands pairs where neither
	 * side has an objectId to buildPair.
	 */
	static boolean fastPath = false;
	static LruCache modelCache;
	static LruCache shadowCache;
	static LruCache sequenceCache;
	static CacheArchive modelArchive;
	/**
	 * Stays -1 unless opcode 14 sets it; any value of 0 or more switches the build methods to the
	 * archive path.
	 */
	public int objectId;
	public int wallSize;
	public int heightOffset;
	public Map recolors;
	/**
	 * limit and base are both read by opcode 16 and are only used through remaining().
	 */
	int limit;
	int base;
	public int mapIcon;
	public int lodLevel;
	public int clipType;
	public int scaleMode;
	/**
	 * Each entry packs a group id in the high 16 bits and a model id in the low 16 bits, decoded
	 * by opcode 1.
	 */
	public int[] packedModels;
	public int[] textureIds;
	public int[] positions;
	/**
	 * When set by opcode 3, this is one slot longer than the count read, and the last slot always
	 * holds 9999999.
	 */
	int[] mergeIds;
	int[] altModelIds;
	static CacheArchive spriteArchive;
	boolean[] allowedOps;

	/**
	 * lodLevel and clipType start at -1 so that applyDefaults can tell they were never read.
	 */
	LocType2() {
		this.objectId = -1;
		this.base = 0;
		this.limit = 0;
		this.mapIcon = -1;
		this.hideAll = false;
		this.wallSize = 5;
		this.heightOffset = -1;
		this.ambient = -1;
		this.shadowLevel = 99;
		this.aggressive = false;
		this.lodLevel = -1;
		this.clipType = -1;
		this.scaleMode = 2;
	}

	/**
	 * Reads opcodes until it sees 0. An opcode with no branch in decodeOpcode consumes no bytes,
	 * so the byte after it is read as the next opcode.
	 */
	void readValues(PacketBuffer2 buffer, int ignored) {
		while(true) {
			int op = buffer.readUnsignedByte(-1516076141);
			if(op == 0) {
				return;
			}

			this.decodeOpcode(buffer, op, -952465976);
		}
	}

	@SuppressWarnings("unchecked")
	void decodeOpcode(PacketBuffer2 buffer, int opcode, int ignored) {
		int count;
		// Reads three arrays of the same length. The second pass of shorts becomes the high half
		// of each packedModels entry. For example, reading 5 and then 3 gives (3 << 16) + 5 =
		// 196613.
		if(1 == opcode) {
			count = buffer.readUnsignedShort(-140594618);
			this.positions = new int[count];

			int i;
			for(i = 0; i < count; ++i) {
				this.positions[i] = buffer.readUnsignedShort(-1973223762);
			}

			this.packedModels = new int[count];

			for(i = 0; i < count; ++i) {
				this.packedModels[i] = buffer.readUnsignedShort(2038907955);
			}

			for(i = 0; i < count; ++i) {
				this.packedModels[i] = (buffer.readUnsignedShort(1198813885) << 16) + this.packedModels[i];
			}
		}
		else if(opcode == 2) {
			this.mapIcon = buffer.readUnsignedShort(-1337868901);
		}
		else if(opcode == 3) {
			// The count is a single byte, so there are at most 255 ids plus the extra last slot.
			count = buffer.readUnsignedByte(-470131783);
			this.mergeIds = new int[1 + count];

			for(int i = 0; i < count; ++i) {
				this.mergeIds[i] = buffer.readUnsignedByte(-1825518814);
			}

			this.mergeIds[count] = 9999999;
		}
		else if(4 == opcode) {
			this.hideAll = true;
		}
		else if(opcode == 5) {
			this.wallSize = buffer.readUnsignedByte(-1896306683);
		}
		else if(6 == opcode) {
			this.heightOffset = buffer.readUnsignedShort(-13104840);
		}
		else if(opcode == 7) {
			this.ambient = buffer.readUnsignedShort(-386735541);
		}
		else if(opcode == 8) {
			this.shadowLevel = buffer.readUnsignedByte(-1320777050);
			// Reading this opcode also sets aggressive, and no other path sets it.
			this.aggressive = true;
		}
		else if(9 == opcode) {
			this.lodLevel = buffer.readUnsignedByte(138188234);
		}
		else if(10 == opcode) {
			this.clipType = buffer.readUnsignedByte(-1395320472);
		}
		else if(11 == opcode) {
			this.scaleMode = buffer.readUnsignedByte(-1434125771);
		}
		else if(opcode == 12) {
			count = buffer.readUnsignedByte(-827964508);
			this.altModelIds = new int[count];

			for(int i = 0; i < count; ++i) {
				this.altModelIds[i] = buffer.readUnsignedShort(1392378939);
			}

			// Same packing as opcode 1: the low halves come first, then the high halves are added.
			for(int i = 0; i < count; ++i) {
				this.altModelIds[i] = (buffer.readUnsignedShort(1587608885) << 16) + this.altModelIds[i];
			}
		}
		else if(opcode == 13) {
			count = buffer.readUnsignedByte(-1754575805);
			this.textureIds = new int[count];

			for(int i = 0; i < count; ++i) {
				this.textureIds[i] = buffer.readMedium(1392090022);
			}
		}
		else if(14 == opcode) {
			this.objectId = buffer.readInt(-4092877);
		}
		else if(15 == opcode) {
			count = buffer.readUnsignedShort(-935415882);
			// A repeated key replaces the value stored earlier; values are 3-byte mediums.
			this.recolors = new HashMap();

			for(int i = 0; i < count; ++i) {
				int key = buffer.readUnsignedShort(327191049);
				int value = buffer.readMedium(717714168);
				this.recolors.put(key, value);
			}
		}
		else if(16 == opcode) {
			this.base = buffer.readUnsignedShort(-1112830598);
			this.limit = buffer.readUnsignedShort(-961026116);
		}
		else if(17 == opcode) {
			// The array has 256 slots so that any unsigned byte read below can index it without
			// going out of bounds.
			this.allowedOps = new boolean[256];

			for(int i = 0; i < this.allowedOps.length; ++i) {
				this.allowedOps[i] = false;
			}

			count = buffer.readUnsignedByte(-1305822156);

			for(int i = 0; i < count; ++i) {
				this.allowedOps[buffer.readUnsignedByte(-1386352130)] = true;
			}
		}
	}

	/**
	 * Call this after readValues. Each level read as -1 becomes 2 if mergeIds or allowedOps is
	 * present, and 0 otherwise; values already set are left alone.
	 */
	void applyDefaults(int ignored) {
		if(this.lodLevel == -1) {
			this.lodLevel = 0;
			if(null != this.mergeIds || null != this.allowedOps) {
				this.lodLevel = 2;
			}
		}

		if(this.clipType == -1) {
			this.clipType = 0;
			if(this.mergeIds != null || this.allowedOps != null) {
				this.clipType = 2;
			}
		}

	}

	// Same as buildSingle; the spot animations and player models call it under these names.
	public AnimatedModel apply(AnimatedModel source, int index, int ignored) {
		return buildSingle(source, index, ignored);
	}

	/**
	 * Same as buildSingle.
	 */
	public AnimatedModel animate(AnimatedModel source, int index, int ignored) {
		return buildSingle(source, index, ignored);
	}

	/**
	 * With no objectId, the model comes from packedModels[index], and copy is passed the negation
	 * of isTranslucent for that id. With an objectId, copy gets the negation of the archive's
	 * isFlagged result. If either source fails to load, the copy is made with true and nothing is
	 * applied.
	 */
	public AnimatedModel buildSingle(AnimatedModel source, int index, int ignored) {
		if(!this.hasSprite(-735608012)) {
			int modelId = this.packedModels[index];
			FrameLoader frameLoader = loadModel(modelId >> 16, (byte)2);
			modelId &= 65535;
			if(frameLoader == null) {
				return source.copy(true);
			}
			else {
				AnimatedModel model = source.copy(!frameLoader.isTranslucent(modelId, (short)-24616));
				model.applyFrameLoader(frameLoader, modelId);
				return model;
			}
		}
		else {
			ArchiveLoader loader = AppletLauncher.loadArchive(this.objectId, 624885159);
			if(null == loader) {
				return source.copy(true);
			}
			else {
				AnimatedModel model = source.copy(!loader.isFlagged((byte)6));
				model.applyArchive(loader, index);
				return model;
			}
		}
	}

	AnimatedModel buildRotated(AnimatedModel source, int index, int rotation, int ignored) {
		if(!this.hasSprite(-926371538)) {
			int modelId = this.packedModels[index];
			FrameLoader frameLoader = loadModel(modelId >> 16, (byte)2);
			modelId &= 65535;
			if(null == frameLoader) {
				return source.copy(true);
			}
			else {
				AnimatedModel model = source.copy(!frameLoader.isTranslucent(modelId, (short)-14491));
				// Masking keeps the rotation in 0..3, so 5 behaves as 1 and -1 as 3.
				rotation &= 3;
				if(rotation == 1) {
					model.rotateLeft();
				}
				else if(rotation == 2) {
					model.rotateHalf();
				}
				else if(rotation == 3) {
					model.rotateRight();
				}

				// The rotation before this call is undone after it by the inverse turn (left with
				// right, half with half), so the frame data is applied in the rotated frame and
				// the model ends up back in its original orientation.
				model.applyFrameLoader(frameLoader, modelId);
				if(rotation == 1) {
					model.rotateRight();
				}
				else if(rotation == 2) {
					model.rotateHalf();
				}
				else if(rotation == 3) {
					model.rotateLeft();
				}

				return model;
			}
		}
		else {
			ArchiveLoader loader = AppletLauncher.loadArchive(this.objectId, 1492646313);
			if(loader == null) {
				return source.copy(true);
			}
			else {
				AnimatedModel model = source.copy(!loader.isFlagged((byte)9));
				rotation &= 3;
				if(rotation == 1) {
					model.rotateLeft();
				}
				else if(2 == rotation) {
					model.rotateHalf();
				}
				else if(rotation == 3) {
					model.rotateRight();
				}

				model.applyArchive(loader, index);
				if(rotation == 1) {
					model.rotateRight();
				}
				else if(2 == rotation) {
					model.rotateHalf();
				}
				else if(3 == rotation) {
					model.rotateLeft();
				}

				return model;
			}
		}
	}

	/**
	 * Mirrors buildSingle but copies with copyShaded instead of copy.
	 */
	AnimatedModel buildFlat(AnimatedModel source, int index, int ignored) {
		if(!this.hasSprite(-728278109)) {
			int modelId = this.packedModels[index];
			FrameLoader frameLoader = loadModel(modelId >> 16, (byte)2);
			modelId &= 65535;
			if(frameLoader == null) {
				return source.copyShaded(true);
			}
			else {
				AnimatedModel model = source.copyShaded(!frameLoader.isTranslucent(modelId, (short)3195));
				model.applyFrameLoader(frameLoader, modelId);
				return model;
			}
		}
		else {
			ArchiveLoader loader = AppletLauncher.loadArchive(this.objectId, 1474842429);
			if(loader == null) {
				return source.copyShaded(true);
			}
			else {
				AnimatedModel model = source.copyShaded(!loader.isFlagged((byte)123));
				model.applyArchive(loader, index);
				return model;
			}
		}
	}

	public AnimatedModel buildCombined(AnimatedModel source, int index, LocType2 other, int otherIndex, int ignored) {
		// use fast path
		if(fastPath && !hasSprite(-243368495) && !other.hasSprite(-406381068)) {
			return buildPair(source, index, other, otherIndex, -1794397101);
		}

		// Copied with false regardless of translucency; later steps add this definition's data,
		// the other's, or both.
		AnimatedModel model = source.copy(false);
		FrameSetDefinition frameSet = null;
		boolean applyAfter = false;
		FrameLoader frameLoader = null;
		// Kept because index is replaced below by the low 16 bits of the packed entry, and the
		// fallback to buildSingle needs the packedModels position.
		int originalIndex = index;
		if(hasSprite(-1149450792)) {
			ArchiveLoader loader = this.loadObject(1212195601);
			if(loader == null) {
				return model;
			}

			// Applies this archive alone when there is no other index, or when the other
			// definition also has an objectId and allowedOps is null.
			if(otherIndex == -1 || other.hasSprite(-1189683128) && allowedOps == null) {
				model.applyArchive(loader, index);
				return model;
			}

			frameSet = loader.frameSet;
			model.applyFrameSet(frameSet, loader, index, allowedOps, false, !other.hasSprite(-1989433934));
		}
		else {
			int packed = this.packedModels[index];
			frameLoader = loadModel(packed >> 16, (byte)2);
			index = packed & 65535;
			if(frameLoader == null) {
				// If this definition's model cannot load, the result is built from the other
				// definition alone.
				return other.buildSingle(source, otherIndex, 199223145);
			}

			// This definition's model is applied alone unless the other has an objectId or there
			// is both a mergeIds array and an other index.
			if(!other.hasSprite(-187225856) && (null == this.mergeIds || otherIndex == -1)) {
				model.applyFrameLoader(frameLoader, index);
				return model;
			}

			if(this.mergeIds != null && -1 != otherIndex) {
				// When the other side uses an archive, this loader is held back and applied after
				// it, at the end.
				applyAfter = other.hasSprite(-375810389);
				if(!applyAfter) {
					model.applyLoaderWithMerge(frameLoader, index, this.mergeIds, false);
				}
			}
			else {
				model.applyFrameLoader(frameLoader, index);
				return model;
			}
		}

		if(other.hasSprite(-2082095852)) {
			ArchiveLoader otherLoader = other.loadObject(2103534291);
			if(null == otherLoader) {
				return model;
			}

			if(frameSet == null) {
				// If only the other side supplied an archive, its frame set is the one used.
				frameSet = otherLoader.frameSet;
			}

			model.applyFrameSet(frameSet, otherLoader, otherIndex, allowedOps, true, true);
		}
		else {
			int otherPacked = other.packedModels[otherIndex];
			FrameLoader otherFrameLoader = loadModel(otherPacked >> 16, (byte)2);
			otherIndex = otherPacked & 65535;
			if(otherFrameLoader == null) {
				// If the other model cannot load, the result is rebuilt from this definition alone
				// using the position saved in originalIndex.
				return this.buildSingle(source, originalIndex, 199223145);
			}

			model.applyLoaderWithMerge(otherFrameLoader, otherIndex, this.mergeIds, true);
		}

		if(applyAfter && null != frameLoader) {
			model.applyLoaderWithMerge(frameLoader, index, this.mergeIds, false);
		}

		model.finish();
		return model;
	}

	/**
	 * If the first model is missing, the other is built alone; if only the second is missing, the
	 * first is built alone. The copy flag is true only when neither model is translucent; the &
	 * operator evaluates both isTranslucent calls.
	 */
	AnimatedModel buildPair(AnimatedModel source, int index, LocType2 other, int otherIndex, int ignored) {
		int modelId = this.packedModels[index];
		FrameLoader loader1 = loadModel(modelId >> 16, (byte)2);
		modelId &= 65535;
		if(null == loader1) {
			return other.buildSingle(source, otherIndex, 199223145);
		}
		else {
			int otherModelId = other.packedModels[otherIndex];
			FrameLoader loader2 = loadModel(otherModelId >> 16, (byte)2);
			otherModelId &= 65535;
			if(null == loader2) {
				// only the first model is available
				AnimatedModel model = source.copy(!loader1.isTranslucent(modelId, (short)7196));
				model.applyFrameLoader(loader1, modelId);
				return model;
			}
			else {
				// combine both models
				AnimatedModel model = source.copy(!loader1.isTranslucent(modelId, (short)1022) & !loader2.isTranslucent(otherModelId, (short)-4926));
				model.applyLoaderPair(loader1, modelId, loader2, otherModelId, this.mergeIds);
				return model;
			}
		}
	}

	public AnimatedModel buildWithAlt(AnimatedModel source, int index, byte ignored) {
		if(!this.hasSprite(-1472214598)) {
			int modelId = this.packedModels[index];
			FrameLoader frameLoader = loadModel(modelId >> 16, (byte)2);
			modelId &= 65535;
			if(frameLoader == null) {
				return source.copy(true);
			}
			else {
				FrameLoader altLoader = null;
				int altModelId = 0;
				// Uses an alternate only when altModelIds exists and has an entry at this index;
				// otherwise the plain single model is built.
				if(this.altModelIds != null && index < this.altModelIds.length) {
					int altPacked = this.altModelIds[index];
					altLoader = loadModel(altPacked >> 16, (byte)2);
					altModelId = altPacked & 65535;
				}

				AnimatedModel model;
				// An alternate whose low 16 bits equal 65535 is treated as absent.
				if(altLoader != null && 65535 != altModelId) {
					model = source.copy(!frameLoader.isTranslucent(modelId, (short)13221) & !altLoader.isTranslucent(altModelId, (short)-11053));
					model.applyFrameLoader(frameLoader, modelId);
					model.applyFrameLoader(altLoader, altModelId);
				}
				else {
					model = source.copy(!frameLoader.isTranslucent(modelId, (short)-17313));
					model.applyFrameLoader(frameLoader, modelId);
				}

				return model;
			}
		}
		else {
			return this.buildSingle(source, index, 199223145);
		}
	}

	public boolean hasSprite(int ignored) {
		return this.objectId >= 0;
	}

	/**
	 * Returns 0 unless opcode 16 was read; it is negative when limit is below base.
	 */
	public int remaining(int ignored) {
		return this.limit - this.base;
	}

	/**
	 * Returns a cached loader if one exists. Otherwise it builds one only if every file in the
	 * group and its linked wave file are present. A null result is never cached, so a later call
	 * checks again. modelArchive must be assigned before the first cache miss.
	 */
	static FrameLoader loadModel(int groupId, byte ignored) {
		FrameLoader loader = (FrameLoader)modelCache.getNode(groupId);
		if(loader != null) {
			return loader;
		}
		else {
			CacheArchive modelArchive = LocType2.modelArchive;
			CacheArchive waveArchive = WavLoadThreadFactory.wavCache;
			boolean complete = true;
			int[] modelIds = modelArchive.getFileIds(groupId, 1642618830);

			int waveId;
			int fileId;
			byte[] fileData;
			for(int i = 0; i < modelIds.length; ++i) {
				fileId = modelIds[i];
				fileData = modelArchive.getFileBytesChecked(groupId, fileId, 1681386052);
				if(fileData == null) {
					complete = false;
				}
				else {
					// The first two bytes form a big-endian unsigned id; for example, bytes 0x01
					// and 0x02 give 258. File 0 of that group in wavCache must be present.
					waveId = ((fileData[0] & 255) << 8) + (fileData[1] & 255);
					byte[] data = waveArchive.getFileBytesChecked(waveId, 0, 1736702392);
					if(data == null) {
						complete = false;
					}
				}
			}

			if(!complete) {
				loader = null;
			}
			else {
				try {
					loader = new FrameLoader(modelArchive, waveArchive, groupId, false);
				}
				catch (Exception e) {
					loader = null;
				}
			}

			if(loader != null) {
				modelCache.putNode(loader, groupId);
			}

			return loader;
		}
	}

	/**
	 * Returns null when objectId is negative, and otherwise whatever loadArchive returns for it.
	 */
	ArchiveLoader loadObject(int ignored) {
		if(this.hasSprite(-122552521)) {
			ArchiveLoader loader = AppletLauncher.loadArchive(this.objectId, 519157710);
			return loader;
		}
		else {
			return null;
		}
	}

	static {
		// Sets the capacities of the shared caches; modelCache is the one loadModel reads and
		// fills.
		sequenceCache = new LruCache(64);
		LruCache cache = new LruCache(100);
		modelCache = cache;
		shadowCache = new LruCache(100);
	}
}
