/*
 * Holds the index of a cache archive and serves its files by group id and file id, or by group and
 * file name. loadIndex must run first: it parses the index into arrays indexed by group id.
 * Nothing in this class fills rawGroups; prefetch and onGroupReady are empty hooks that a subclass
 * can override to supply a group's raw data. Reads go through decodeGroup. It decompresses a
 * group's raw data, deciphering it first when a key is given, and splits it into per-file entries
 * in files. The discard flags decide whether raw groups and decoded files are dropped after use,
 * so a later read may need the group supplied again. findRoot is a standalone numeric helper that
 * uses none of this state.
 */
package unnamed;

public abstract class CacheArchive {

	static int instanceCount = 0;
	/**
	 * When true, decodeGroup nulls a group's raw entry once it has been decompressed.
	 */
	boolean discardRaw;
	/**
	 * When true, fetchFile clears a decoded entry after returning it, and decodeGroup stores plain
	 * arrays instead of wrapping them.
	 */
	boolean discardDecoded;
	/**
	 * Number of groups listed in the index. It can be smaller than the per-group array lengths,
	 * which are sized by the largest id.
	 */
	int groupCount;
	int[] groupCrcs;
	int[] groupChecksums;
	int[] groupVersions;
	int[] fileCounts;
	/**
	 * Group ids in index order; the other per-group arrays are indexed by these ids, not by
	 * position.
	 */
	int[] groupIds;
	int[][] fileIds;
	/**
	 * Per group, the values from the index name section, stored by file id; fileNameTables is
	 * built from them.
	 */
	int[][] fileChecksums;
	/**
	 * Per-group raw data, null until something stores it; decodeGroup and the ready checks test
	 * these slots.
	 */
	Object[] rawGroups;
	/**
	 * Decoded file entries per group, each array sized by that group's largest file id plus one.
	 */
	Object[][] files;
	IntHashTable groupNameTable;
	IntHashTable[] fileNameTables;
	/**
	 * Set by loadIndex from the index bytes as given, before decompression.
	 */
	public int crc;
	static GzipInflater sharedInstance = new GzipInflater();

	CacheArchive(boolean discardRaw, boolean discardDecoded) {
		this.discardRaw = discardRaw;
		this.discardDecoded = discardDecoded;
	}

	void loadIndex(byte[] data, byte dummy) {
		this.crc = Priority.computeCrc(data, data.length, (short)-30000);
		PacketBuffer2 buffer = new PacketBuffer2(Model.decompress(data, 469671388));
		// Only format versions 5 to 7 are accepted, and anything else throws at the end; version 7
		// reads counts and ids with readSmartInt instead of readUnsignedShort.
		int packetType = buffer.readUnsignedByte(-563806683);
		if (packetType >= 5 && packetType <= 7) {
			if (packetType >= 6) {
				// index revision, not kept
				buffer.readInt(-728978078);
			}

			// A non-zero flag means the index carries a name section for groups and files.
			int nameFlag = buffer.readUnsignedByte(117703136);
			if (packetType >= 7) {
				this.groupCount = buffer.readSmartInt(1857359642);
			} else {
				this.groupCount = buffer.readUnsignedShort(-959034407);
			}

			// Group ids are delta-coded: each value read is added to the previous id, and vararg
			// tracks the largest id. For deltas 0, 2, 3 the ids are 0, 2, 5 and vararg ends at 5.
			int skip = 0;
			int vararg = -1;
			this.groupIds = new int[this.groupCount];
			int x;
			if (packetType >= 7) {
				for (x = 0; x < this.groupCount; ++x) {
					this.groupIds[x] = skip += buffer.readSmartInt(42559123);
					if (this.groupIds[x] > vararg) {
						vararg = this.groupIds[x];
					}
				}
			} else {
				for (x = 0; x < this.groupCount; ++x) {
					this.groupIds[x] = skip += buffer.readUnsignedShort(819095139);
					if (this.groupIds[x] > vararg) {
						vararg = this.groupIds[x];
					}
				}
			}

			// Arrays are sized by the largest id plus one, so with ids 0, 2, 5 each has length 6
			// and the unlisted ids 1, 3, 4 keep null or zero slots.
			this.groupCrcs = new int[vararg + 1];
			this.groupVersions = new int[1 + vararg];
			this.fileCounts = new int[vararg + 1];
			this.fileIds = new int[vararg + 1][];
			this.rawGroups = new Object[vararg + 1];
			this.files = new Object[vararg + 1][];
			// The sections follow in a fixed order: names, CRCs, versions, file counts, file ids,
			// then file names. Each loops over groupIds in index order, so the reads must stay in
			// this order.
			if (0 != nameFlag) {
				this.groupChecksums = new int[vararg + 1];

				for (int index = 0; index < this.groupCount; ++index) {
					this.groupChecksums[this.groupIds[index]] = buffer.readInt(-1116058002);
				}

				this.groupNameTable = new IntHashTable(this.groupChecksums);
			}

			for (x = 0; x < this.groupCount; ++x) {
				this.groupCrcs[this.groupIds[x]] = buffer.readInt(-1171034028);
			}

			for (x = 0; x < this.groupCount; ++x) {
				this.groupVersions[this.groupIds[x]] = buffer.readInt(108464125);
			}

			for (x = 0; x < this.groupCount; ++x) {
				this.fileCounts[this.groupIds[x]] = buffer.readUnsignedShort(-1505557696);
			}

			// File ids in a group are delta-coded like group ids. A group with zero files gets a
			// length-0 slot array because the maximum stays -1.
			if (packetType >= 7) {
				for (x = 0; x < this.groupCount; ++x) {
					int groupId = this.groupIds[x];
					int fileCount = this.fileCounts[groupId];
					int currentFileId = 0;
					int fileIdVarargCount = -1;
					this.fileIds[groupId] = new int[fileCount];

					for (int index = 0; index < fileCount; ++index) {
						int fileIdDelta = buffer.readSmartInt(-83111599);
						currentFileId += fileIdDelta;
						this.fileIds[groupId][index] = currentFileId;
						if (currentFileId > fileIdVarargCount) {
							fileIdVarargCount = currentFileId;
						}
					}

					this.files[groupId] = new Object[fileIdVarargCount + 1];
				}
			} else {
				for (x = 0; x < this.groupCount; ++x) {
					int groupId = this.groupIds[x];
					int fileCount = this.fileCounts[groupId];
					int currentFileId = 0;
					int fileIdVarargCount = -1;
					this.fileIds[groupId] = new int[fileCount];

					for (int index = 0; index < fileCount; ++index) {
						int fileIdDelta = buffer.readUnsignedShort(-1625443950);
						currentFileId += fileIdDelta;
						this.fileIds[groupId][index] = currentFileId;
						if (currentFileId > fileIdVarargCount) {
							fileIdVarargCount = currentFileId;
						}
					}

					this.files[groupId] = new Object[fileIdVarargCount + 1];
				}
			}

			// File name values are stored by file id, so each array has the same length as the
			// group's files slots.
			if (0 != nameFlag) {
				this.fileChecksums = new int[vararg + 1][];
				this.fileNameTables = new IntHashTable[vararg + 1];

				for (int groupIndex = 0; groupIndex < this.groupCount; ++groupIndex) {
					int groupId = this.groupIds[groupIndex];
					int fileCount = this.fileCounts[groupId];
					this.fileChecksums[groupId] = new int[this.files[groupId].length];

					for (int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
						this.fileChecksums[groupId][this.fileIds[groupId][fileIndex]] = buffer.readInt(-1643825276);
					}

					this.fileNameTables[groupId] = new IntHashTable(this.fileChecksums[groupId]);
				}

			}
		} else {
			throw new RuntimeException("");
		}
	}

	// Brent's method: finds a root of the polynomial between ax and bx
	static float findRoot(FloatRange range, float ax, float bx, float tol, int dummy) {
		// Evaluates the polynomial in range at both ends first, and returns an end at once if its
		// value is within ScriptExecutor.ULP of zero.
		float fa = TimedEntry.evaluatePolynomial(range.values, range.offset, ax, -35912619);
		if (Math.abs(fa) < ScriptExecutor.ULP) {
			return ax;
		} else {
			float fc = TimedEntry.evaluatePolynomial(range.values, range.offset, bx, -35912619);
			if (Math.abs(fc) < ScriptExecutor.ULP) {
				return bx;
			} else {
				// In the loop, bx is the best estimate with value fc, cx is the far end of the
				// bracket with value fb, and ax is the previous estimate with value fa. Setting
				// first makes the next pass reset cx to ax.
				float cx = 0.0F;
				float dx = 0.0F;
				float ex = 0.0F;
				float fb = 0.0F;
				boolean first = true;
				float p;
				float q;
				boolean loop;
				do {
					loop = false;
					if (first) {
						cx = ax;
						fb = fa;
						dx = bx - ax;
						ex = dx;
						first = false;
					}

					// Swaps so that bx is whichever of bx and cx has the smaller absolute value.
					if (Math.abs(fb) < Math.abs(fc)) {
						ax = bx;
						bx = cx;
						cx = ax;
						fa = fc;
						fc = fb;
						fb = fa;
					}

					// p is the tolerance, scaled by the size of bx, and q is half the distance to
					// cx. The loop ends once that half-distance is within p or the value at bx is
					// exactly zero.
					p = ScriptExecutor.TWO_ULP * Math.abs(bx) + tol * 0.5F;
					q = (cx - bx) * 0.5F;
					boolean stop = !(Math.abs(q) > p) || fc == 0.0F;
					if (!stop) {
						// Interpolation is tried only when the step before last exceeded p and the
						// value at ax is larger than at bx. When ax equals cx only two points are
						// distinct, so a secant step is used; otherwise inverse quadratic
						// interpolation.
						if (!(Math.abs(ex) < p) && !(Math.abs(fa) <= Math.abs(fc))) {
							float s = fc / fa;
							float pj;
							float qj;
							if (ax == cx) {
								pj = s * (2.0F * q);
								qj = 1.0F - s;
							} else {
								float r = fa / fb;
								float t = fc / fb;
								pj = (2.0F * q * r * (r - t) - (t - 1.0F) * (bx - ax)) * s;
								qj = (s - 1.0F) * ((r - 1.0F) * (t - 1.0F));
							}

							// Signs are arranged so that pj is non-negative and the step is pj /
							// qj.
							if (pj > 0.0) {
								qj = -qj;
							} else {
								pj = -pj;
							}

							float previousEx = ex;
							ex = dx;
							// The interpolated step is kept only if it stays well inside the
							// bracket and is under half the step before last; otherwise the method
							// steps by q, which is bisection.
							if (pj * 2.0F < qj * (q * 3.0F) - Math.abs(qj * p) && pj < Math.abs(0.5F * previousEx * qj)) {
								dx = pj / qj;
							} else {
								dx = q;
								ex = dx;
							}
						} else {
							dx = q;
							ex = dx;
						}

						ax = bx;
						fa = fc;
						// A step smaller than p is replaced by p in the direction of cx, so each
						// evaluation moves bx by at least the tolerance.
						if (Math.abs(dx) > p) {
							bx += dx;
						} else if (q > 0.0) {
							bx += p;
						} else {
							bx -= p;
						}

						fc = TimedEntry.evaluatePolynomial(range.values, range.offset, bx, -35912619);
						// If the new value has the same sign as the value at cx, the root is no
						// longer between bx and cx, so the next pass takes the previous estimate
						// ax as the new far end.
						if (fc * (fb / Math.abs(fb)) > 0.0) {
							first = true;
							loop = true;
						} else {
							loop = true;
						}
					}
				} while (loop);

				return bx;
			}
		}
	}

	/**
	 * Empty hook; prefetchGroupByName calls it with a group id it has resolved.
	 */
	void onGroupReady(int groupId, int dummy) {
	}

	// Same as getFile; client and PlayerAppearance call it under this name.
	public byte[] takeFile(int groupId, int fileId, int dummy) {
		return getFile(groupId, fileId, dummy);
	}

	// Same as getFile; the font loaders call it under this name.
	public byte[] loadBytes(int groupId, int fileId, int dummy) {
		return getFile(groupId, fileId, dummy);
	}

	public byte[] getFile(int groupId, int fileId, int dummy) {
		return this.fetchFile(groupId, fileId, null, -575133043);
	}

	/**
	 * Returns null for ids out of range or a group with no slot array. For a file not yet decoded
	 * it tries decodeGroup, then asks prefetch for the group and tries once more; null then means
	 * the raw group is still absent.
	 */
	public byte[] fetchFile(int groupId, int fileId, int[] xteas, int dummy) {
		if (groupId >= 0 && groupId < this.files.length && null != this.files[groupId] && fileId >= 0 && fileId < this.files[groupId].length) {
			if (null == this.files[groupId][fileId] && !this.decodeGroup(groupId, xteas, (byte) 115)) {
				this.prefetch(groupId, (byte) 44);
				if (!this.decodeGroup(groupId, xteas, (byte) 52)) {
					return null;
				}
			}

			byte[] bytes = BitMasks.unwrapBytes(this.files[groupId][fileId], false, -2086195684);
			// Clearing the slot means the next read decodes the group again, which only works
			// while its raw data is still held.
			if (this.discardDecoded) {
				this.files[groupId][fileId] = null;
			}

			return bytes;
		} else {
			return null;
		}
	}

	/**
	 * True when the file is decoded or its group's raw data is present. Otherwise it requests the
	 * group through prefetch and reports whether rawGroups was filled straight away; it decodes
	 * nothing.
	 */
	public boolean isFileReady(int groupId, int fileId, int dummy) {
		if (groupId >= 0 && groupId < this.files.length && null != this.files[groupId] && fileId >= 0 && fileId < this.files[groupId].length) {
			if (null != this.files[groupId][fileId]) {
				return true;
			} else if (null != this.rawGroups[groupId]) {
				return true;
			} else {
				this.prefetch(groupId, (byte) 20);
				return null != this.rawGroups[groupId];
			}
		} else {
			return false;
		}
	}

	/**
	 * Takes the argument as a file id when the archive has one group, or as a group id when that
	 * group has exactly one file slot; any other layout throws.
	 */
	public boolean isFileReadyByIndex(int fileIndex, byte dummy) {
		if (this.files.length == 1) {
			return this.isFileReady(0, fileIndex, -822480606);
		} else if (1 == this.files[fileIndex].length) {
			return this.isFileReady(fileIndex, 0, -662850668);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Returns true when raw data is held; otherwise it requests the group through prefetch and
	 * checks again.
	 */
	public boolean isGroupReady(int groupId, int dummy) {
		if (null != this.rawGroups[groupId]) {
			return true;
		} else {
			this.prefetch(groupId, (byte) 127);
			return null != this.rawGroups[groupId];
		}
	}

	/**
	 * Keeps going past a missing group so that prefetch is asked for every missing group in one
	 * pass; it returns true only if all are present.
	 */
	public boolean isAllGroupsReady(short dummy) {
		boolean allReady = true;

		for (int i = 0; i < this.groupIds.length; i++) {
			int groupId = this.groupIds[i];
			if (null == this.rawGroups[groupId]) {
				this.prefetch(groupId, (byte) 23);
				if (null == this.rawGroups[groupId]) {
					allReady = false;
				}
			}
		}

		return allReady;
	}

	/**
	 * Only 0 or 100 here, depending on whether the group's raw data is held.
	 */
	int getGroupPercent(int groupId, int dummy) {
		if (null != this.rawGroups[groupId]) {
			return 100;
		} else {
			return 0;
		}
	}

	/**
	 * Same single-group or single-file rule as isFileReadyByIndex, reading through getFile.
	 */
	public byte[] getFileBytes(int fileIndex, int dummy) {
		if (1 == this.files.length) {
			return this.getFile(0, fileIndex, -1466914510);
		} else if (1 == this.files[fileIndex].length) {
			return this.getFile(fileIndex, 0, -1763121964);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Works like fetchFile without a key, except that it never clears the decoded entry, whatever
	 * discardDecoded is.
	 */
	public byte[] getFileBytesChecked(int groupId, int fileId, int dummy) {
		if (groupId >= 0 && groupId < this.files.length && null != this.files[groupId] && fileId >= 0 && fileId < this.files[groupId].length) {
			if (null == this.files[groupId][fileId] && !this.decodeGroup(groupId, null, (byte) 7)) {
				this.prefetch(groupId, (byte) 104);
				if (!this.decodeGroup(groupId, null, (byte) 120)) {
					return null;
				}
			}

			return BitMasks.unwrapBytes(this.files[groupId][fileId], false, -2079236265);
		} else {
			return null;
		}
	}

	public byte[] getFileBytesByIndex(int fileIndex, byte dummy) {
		if (this.files.length == 1) {
			return this.getFileBytesChecked(0, fileIndex, 2070205495);
		} else if (1 == this.files[fileIndex].length) {
			return this.getFileBytesChecked(fileIndex, 0, -1504831048);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Empty hook for when a group's raw data is needed. Callers check rawGroups again right after
	 * it, so an override that fills the slot at once makes the first read succeed.
	 */
	void prefetch(int groupId, byte dummy) {
	}

	/**
	 * Returns the group's index-order id array itself, or null for an id past the array or a group
	 * not in the index.
	 */
	public int[] getFileIds(int groupId, int dummy) {
		if (groupId >= 0 && groupId < this.fileIds.length) {
			return this.fileIds[groupId];
		} else {
			return null;
		}
	}

	/**
	 * The count is the slot length, largest file id plus one, not the number of files listed.
	 */
	public int getFileCount(int groupId, int dummy) {
		if (null != this.files && groupId < this.files.length && null != this.files[groupId]) {
			return this.files[groupId].length;
		} else {
			return 0;
		}
	}

	/**
	 * Also a slot count: the largest group id plus one.
	 */
	public int getGroupCount(byte dummy) {
		return this.files.length;
	}

	/**
	 * Drops only raw data; decoded entries in files stay readable.
	 */
	public void clearRawGroups(int dummy) {
		for (int i = 0; i < this.rawGroups.length; i++) {
			this.rawGroups[i] = null;
		}
	}

	public void clearGroupFiles(int groupId, byte dummy) {
		for (int i = 0; i < this.files[groupId].length; i++) {
			this.files[groupId][i] = null;
		}
	}

	public void clearAllFiles(byte dummy) {
		for (int i = 0; i < this.files.length; i++) {
			if (null != this.files[i]) {
				for (int j = 0; j < this.files[i].length; j++) {
					this.files[i][j] = null;
				}
			}
		}
	}

	/**
	 * Returns false only when the group's raw data is absent, and true at once when every listed
	 * file is already decoded.
	 */
	boolean decodeGroup(int groupId, int[] xtea, byte dummy) {
		if (null == this.rawGroups[groupId]) {
			return false;
		} else {
			int fileCount = this.fileCounts[groupId];
			int[] ids = this.fileIds[groupId];
			Object[] groupFiles = this.files[groupId];
			boolean decoded = true;
			for (int j = 0; j < fileCount; j++) {
				if (groupFiles[ids[j]] == null) {
					decoded = false;
					break;
				}
			}

			if (decoded) {
				return true;
			} else {
				byte[] raw;
				// A null key or four zeros means no encipherment. Otherwise the bytes from offset
				// 5 to the end are deciphered in place before decompression.
				if (null != xtea && (0 != xtea[0] || 0 != xtea[1] || 0 != xtea[2] || xtea[3] != 0)) {
					raw = BitMasks.unwrapBytes(this.rawGroups[groupId], true, -2029620632);
					PacketBuffer2 buffer = new PacketBuffer2(raw);
					buffer.decipherXteaRange(xtea, 5, buffer.buffer.length, -1566135984);
				} else {
					raw = BitMasks.unwrapBytes(this.rawGroups[groupId], false, -2063324824);
				}

				byte[] data = Model.decompress(raw, 469671388);
				// After this, a later decode of the same group needs prefetch to supply the raw
				// data again.
				if (this.discardRaw) {
					this.rawGroups[groupId] = null;
				}

				if (fileCount > 1) {
					// the last byte holds the chunk count; the chunk size table sits before it
					int totalSize = data.length;
					int signature = data[--totalSize] & 255;
					// The table has one int per file per chunk, so 3 files in 2 chunks take 24
					// bytes; what is left in totalSize is the length of the packed file data.
					totalSize -= signature * fileCount * 4;
					if (totalSize < 0) {
						throw new RuntimeException();
					}

					PacketBuffer2 buffer = new PacketBuffer2(data);
					int[] sizes = new int[fileCount];
					buffer.position = totalSize;

					int index;
					long consumed = 0L;
					// Within a chunk the sizes are delta-coded across files, so deltas 10 and -4
					// give sizes 10 and 6. This first pass sums each file's sizes over all chunks
					// and throws on a negative size or a total past the data region.
					for (int chunk = 0; chunk < signature; chunk++) {
						index = 0;

						for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
							index += buffer.readInt(-1727803555);
							if (index < 0) {
								throw new RuntimeException();
							}

							consumed += index;
							if (consumed > totalSize) {
								throw new RuntimeException();
							}

							sizes[fileIndex] += index;
						}
					}

					byte[][] subData = new byte[fileCount][];

					for (index = 0; index < fileCount; index++) {
						subData[index] = new byte[sizes[index]];
						sizes[index] = 0;
					}

					buffer.position = totalSize;
					index = 0;

					// The second pass reads the same table again and copies each chunk's pieces in
					// order from the start of the data, appending to each file's array.
					for (int chunk = 0; chunk < signature; chunk++) {
						int chunkSize = 0;

						for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
							chunkSize += buffer.readInt(158622775);
							System.arraycopy(data, index, subData[fileIndex], sizes[fileIndex], chunkSize);
							sizes[fileIndex] += chunkSize;
							index += chunkSize;
						}
					}

					// Entries are wrapped through WidgetAnimator.wrapBytes when discardDecoded is
					// false, and stored as plain arrays otherwise.
					for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
						if (!this.discardDecoded) {
							groupFiles[ids[fileIndex]] = WidgetAnimator.wrapBytes(subData[fileIndex], false, 1467572188);
						} else {
							groupFiles[ids[fileIndex]] = subData[fileIndex];
						}
					}
				} else if (!this.discardDecoded) {
					groupFiles[ids[0]] = WidgetAnimator.wrapBytes(data, false, 1467572188);
				} else {
					groupFiles[ids[0]] = data;
				}

				return true;
			}
		}
	}

	/**
	 * Names are lower-cased before hashing, so lookups ignore case. The tables exist only if the
	 * index had its name section.
	 */
	public int getGroupId(String name, int dummy) {
		name = name.toLowerCase();
		return this.groupNameTable.get(CameraState.hashString(name, (byte) -80), -1745410934);
	}

	public int getFileId(int groupId, String name, short dummy) {
		name = name.toLowerCase();
		return this.fileNameTables[groupId].get(CameraState.hashString(name, (byte) 3), -1745410934);
	}

	/**
	 * A negative id from the group table means the name is not present.
	 */
	public boolean hasFile(String group, String name, int dummy) {
		group = group.toLowerCase();
		name = name.toLowerCase();
		int id = this.groupNameTable.get(CameraState.hashString(group, (byte) 25), -1745410934);
		if (id < 0) {
			return false;
		} else {
			int idx = this.fileNameTables[id].get(CameraState.hashString(name, (byte) -1), -1745410934);
			return idx >= 0;
		}
	}

	public byte[] getFileBytesByName(String groupName, String fileName, byte dummy) {
		groupName = groupName.toLowerCase();
		fileName = fileName.toLowerCase();
		int groupId = this.groupNameTable.get(CameraState.hashString(groupName, (byte) -8), -1745410934);
		int fileId = this.fileNameTables[groupId].get(CameraState.hashString(fileName, (byte) -67), -1745410934);
		return this.getFile(groupId, fileId, -1672478605);
	}

	// Same as isFileReadyByName with the names the other way round; LoadTask calls it so.
	public boolean isNamedFileReady(String fileName, String groupName, byte dummy) {
		return isFileReadyByName(groupName, fileName, dummy);
	}

	/**
	 * Resolves both names by hash the same way and passes them to isFileReady, which may call
	 * prefetch.
	 */
	public boolean isFileReadyByName(String groupName, String fileName, byte dummy) {
		groupName = groupName.toLowerCase();
		fileName = fileName.toLowerCase();
		int groupId = this.groupNameTable.get(CameraState.hashString(groupName, (byte) 26), -1745410934);
		int fileId = this.fileNameTables[groupId].get(CameraState.hashString(fileName, (byte) 2), -1745410934);
		return this.isFileReady(groupId, fileId, 1129495144);
	}

	public boolean isGroupReadyByName(String groupName, int dummy) {
		groupName = groupName.toLowerCase();
		int id = this.groupNameTable.get(CameraState.hashString(groupName, (byte) -87), -1745410934);
		return this.isGroupReady(id, 1932610329);
	}

	/**
	 * onGroupReady is called only for a name the table finds.
	 */
	public void prefetchGroupByName(String groupName, int dummy) {
		groupName = groupName.toLowerCase();
		int id = this.groupNameTable.get(CameraState.hashString(groupName, (byte) -17), -1745410934);
		if (id >= 0) {
			this.onGroupReady(id, -662286080);
		}
	}

	public int getGroupPercentByName(String groupName, int dummy) {
		groupName = groupName.toLowerCase();
		int id = this.groupNameTable.get(CameraState.hashString(groupName, (byte) -62), -1745410934);
		return this.getGroupPercent(id, 2081686531);
	}
}
