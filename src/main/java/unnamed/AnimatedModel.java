/*
 * Stores a model as parallel vertex and face arrays and changes them in place: quarter turns,
 * pitch, translation, scaling, label-based or skeletal animation frames, and terrain fitting.
 * Every change clears boundsReady, so computeBounds recomputes lazily on the next use. Drawing
 * goes through relayUpdate or animate, which turn the vertices into view space in new arrays, then
 * render, which projects, culls and depth-sorts the faces and hands each one to drawFace. copy and
 * copyShaded produce a poseable twin that owns its vertices but shares face data. Frame transforms
 * pass their pivot through the static originX/Y/Z, which every model shares.
 */
package unnamed;

import java.util.Arrays;

/**
 * A lit model, built by Model2.buildRenderModel: geometry plus per-face colours (packed HSL, or
 * lightness for textured faces; colour C -1 means one flat colour, -2 a hidden face). It is posed
 * by animation frames, merged with other models and drawn with the active rasterizer.
 */
public class AnimatedModel extends Renderable {
	int vertexCount;
	int[] vertexX;
	int[] vertexY;
	int[] vertexZ;
	int faceCount;
	int[] faceIndexA;
	int[] faceIndexB;
	int[] faceIndexC;
	int[] faceColorA;
	int[] faceColorB;
	int[] faceColorC;
	/**
	 * Per-face draw priority, used to break ties between faces at equal depth in render; when the
	 * array is null, defaultPriority applies to every face.
	 */
	byte[] facePriorities;
	// Face transparency, 0 solid to 255.
	byte[] faceFlags;
	byte defaultPriority;
	/**
	 * Texture id per face, -1 for an untextured face; a null array means no face is textured.
	 */
	short[] faceTextureIds;
	// Index into texA/texB/texC (the vertices that span the texture), or -1 for the face itself.
	byte[] faceTextureIndex;
	/**
	 * Number of texture spans in use in texA, texB and texC.
	 */
	int usedTextureCount;
	int[] texA;
	int[] texB;
	int[] texC;
	// Vertex and face lists per skeleton label, for frame transforms.
	int[][] vertexGroups;
	int[][] faceGroups;
	// Bones and weights (of 255) per vertex, for skeletal frames.
	int[][] vertexSkinA;
	int[][] vertexSkinB;
	// Players and one-tile npcs: picked by their whole screen box.
	boolean dynamic;
	// A colour overlay over the first overlayRange faces: hue, saturation and lightness, blended
	// in by overlayType of 255.
	byte overlayType;
	byte overlayColorA;
	byte overlayColorB;
	byte overlayColorC;
	short overlayRange;
	// Bounds: the top as a positive number (up is negative y), the lowest y and the radius
	// around the y axis.
	int height;
	int bottom;
	int radius;
	/**
	 * True while height, bottom and radius match the current vertices; every method that moves
	 * vertices clears it.
	 */
	boolean boundsReady;
	// The centre the frame transforms turn and scale about.
	static int originX;
	static int originY;
	static int originZ;

	AnimatedModel() {
	}

	// An empty model with room for the given counts, filled by append.
	AnimatedModel(int vertices, int faces, int textures, byte priority) {
		// The counts stay at zero; append advances them, so these arrays are sized for the total
		// but filled in stages.
		this.vertexX = new int[vertices];
		this.vertexY = new int[vertices];
		this.vertexZ = new int[vertices];
		this.faceIndexA = new int[faces];
		this.faceIndexB = new int[faces];
		this.faceIndexC = new int[faces];
		this.faceColorA = new int[faces];
		this.faceColorB = new int[faces];
		this.faceColorC = new int[faces];
		this.facePriorities = new byte[faces];
		this.faceFlags = new byte[faces];
		this.faceTextureIds = new short[faces];
		this.faceTextureIndex = new byte[faces];
		this.texA = new int[textures];
		this.texB = new int[textures];
		this.texC = new int[textures];
		this.defaultPriority = priority;
	}

	// The first count models merged into one.
	AnimatedModel(AnimatedModel[] models, int count) {
		// The arrays are sized to the totals of the non-null models before appending, so append
		// never has to grow them. Example: models of 10 and 6 vertices give a 16-vertex model.
		this(sum(models, count, 0), sum(models, count, 1), sum(models, count, 2), (byte) 0);
		for (int i = 0; i < count; ++i) {
			if (models[i] != null) {
				this.append(models[i]);
			}
		}
	}

	/**
	 * Adds one count over the first count models, skipping nulls: kind 0 counts vertices, 1 counts
	 * faces, and any other value counts texture spans.
	 */
	static int sum(AnimatedModel[] models, int count, int kind) {
		int total = 0;
		for (int i = 0; i < count; ++i) {
			if (models[i] != null) {
				total += kind == 0 ? models[i].vertexCount : kind == 1 ? models[i].faceCount : models[i].usedTextureCount;
			}
		}

		return total;
	}

	// Adds model's vertices, faces and texture spans after those already here.
	void append(AnimatedModel model) {
		// The counts before this append are the offsets for model's data. They are advanced only
		// at the end, after every index has been shifted by them.
		int v = this.vertexCount;
		int f = this.faceCount;
		int t = this.usedTextureCount;
		System.arraycopy(model.vertexX, 0, this.vertexX, v, model.vertexCount);
		System.arraycopy(model.vertexY, 0, this.vertexY, v, model.vertexCount);
		System.arraycopy(model.vertexZ, 0, this.vertexZ, v, model.vertexCount);
		for (int i = 0; i < model.faceCount; ++i) {
			// Face corners are vertex indices, so they are shifted past the vertices already
			// present. Example: with 16 vertices already here, corner 3 becomes 19.
			this.faceIndexA[f + i] = model.faceIndexA[i] + v;
			this.faceIndexB[f + i] = model.faceIndexB[i] + v;
			this.faceIndexC[f + i] = model.faceIndexC[i] + v;
			this.faceColorA[f + i] = model.faceColorA[i];
			this.faceColorB[f + i] = model.faceColorB[i];
			this.faceColorC[f + i] = model.faceColorC[i];
			// Where model lacks an optional array, each face gets a default here: model's
			// defaultPriority, transparency 0, no texture and no span.
			this.facePriorities[f + i] = model.facePriorities != null ? model.facePriorities[i] : model.defaultPriority;
			this.faceFlags[f + i] = model.faceFlags != null ? model.faceFlags[i] : 0;
			this.faceTextureIds[f + i] = model.faceTextureIds != null ? model.faceTextureIds[i] : -1;
			int span = model.faceTextureIndex != null ? model.faceTextureIndex[i] : -1;
			// A span index is shifted past the spans already present, in the same way as the
			// vertex indices.
			this.faceTextureIndex[f + i] = (byte) (span != -1 ? span + t : -1);
		}

		for (int i = 0; i < model.usedTextureCount; ++i) {
			// Span corners are vertex indices too, so they get the same vertex offset.
			this.texA[t + i] = model.texA[i] + v;
			this.texB[t + i] = model.texB[i] + v;
			this.texC[t + i] = model.texC[i] + v;
		}

		this.vertexCount += model.vertexCount;
		this.faceCount += model.faceCount;
		this.usedTextureCount += model.usedTextureCount;
		this.boundsReady = false;
	}

	// Same as copy; ObjectDefinition calls it under this name.
	AnimatedModel copyModel(boolean shareAlpha) {
		return copy(shareAlpha);
	}

	/**
	 * A copy that may be posed without changing this model: the vertices are its own, and so is
	 * the transparency unless shareAlpha (no frame changes it). The rest is shared.
	 */
	AnimatedModel copy(boolean shareAlpha) {
		AnimatedModel model = new AnimatedModel();
		model.vertexCount = this.vertexCount;
		// Only the vertex arrays are cloned, because posing rewrites them. Face, texture and label
		// arrays stay shared, so changing them through the copy changes this model too.
		model.vertexX = this.vertexX.clone();
		model.vertexY = this.vertexY.clone();
		model.vertexZ = this.vertexZ.clone();
		model.faceCount = this.faceCount;
		model.faceIndexA = this.faceIndexA;
		model.faceIndexB = this.faceIndexB;
		model.faceIndexC = this.faceIndexC;
		model.faceColorA = this.faceColorA;
		model.faceColorB = this.faceColorB;
		model.faceColorC = this.faceColorC;
		model.facePriorities = this.facePriorities;
		// Unless shareAlpha is set, the copy owns its transparency array, a zeroed one when this
		// model has none. Type-5 frame transforms skip a null array, so this lets them fade the
		// copy without touching this model.
		model.faceFlags = shareAlpha || this.faceFlags == null ? this.faceFlags : this.faceFlags.clone();
		if (!shareAlpha && model.faceFlags == null) {
			model.faceFlags = new byte[this.faceCount];
		}

		model.defaultPriority = this.defaultPriority;
		model.faceTextureIds = this.faceTextureIds;
		model.faceTextureIndex = this.faceTextureIndex;
		model.usedTextureCount = this.usedTextureCount;
		model.texA = this.texA;
		model.texB = this.texB;
		model.texC = this.texC;
		model.vertexGroups = this.vertexGroups;
		model.faceGroups = this.faceGroups;
		model.vertexSkinA = this.vertexSkinA;
		model.vertexSkinB = this.vertexSkinB;
		return model;
	}

	// As copy, and the face colours are its own too.
	AnimatedModel copyShaded(boolean shareAlpha) {
		AnimatedModel model = this.copy(shareAlpha);
		// Cloned so that recolouring the copy leaves this model's colours unchanged.
		model.faceColorA = this.faceColorA.clone();
		model.faceColorB = this.faceColorB.clone();
		model.faceColorC = this.faceColorC.clone();
		return model;
	}

	// A quarter turn about y, the way Model2.rotateYQuarter turns: new x is z, new z is -x.
	// Same as rotate90; LocType2's model builders call it under this name.
	void rotateRight() {
		rotate90();
	}

	// Same as rotate90; SpotAnimDefinition calls it under this name.
	void rotateQuarter() {
		rotate90();
	}

	/**
	 * Example: vertex (100, 5, 0) becomes (0, 5, -100). y never changes here.
	 */
	void rotate90() {
		for (int i = 0; i < this.vertexCount; ++i) {
			int x = this.vertexX[i];
			this.vertexX[i] = this.vertexZ[i];
			this.vertexZ[i] = -x;
		}

		this.boundsReady = false;
	}

	// The opposite quarter turn: new x is -z, new z is x.
	void rotateLeft() {
		for (int i = 0; i < this.vertexCount; ++i) {
			int z = this.vertexZ[i];
			this.vertexZ[i] = this.vertexX[i];
			this.vertexX[i] = -z;
		}

		this.boundsReady = false;
	}

	/**
	 * Negating x and z is a half turn about y, the same as two quarter turns.
	 */
	void rotateHalf() {
		for (int i = 0; i < this.vertexCount; ++i) {
			this.vertexX[i] = -this.vertexX[i];
			this.vertexZ[i] = -this.vertexZ[i];
		}

		this.boundsReady = false;
	}

	// Tilts the model about the x axis by pitch (2048 a turn).
	void setPitch(int pitch) {
		// The tables are 16.16 fixed point (65536 is 1.0), hence the shift by 16 after each
		// product; masking keeps the angle within one turn.
		int sin = GraphicsRasterizer.sinTable[pitch & 2047];
		int cos = GraphicsRasterizer.cosTable[pitch & 2047];
		for (int i = 0; i < this.vertexCount; ++i) {
			// The new y goes into a temporary because the z line below still needs the old y.
			int y = this.vertexY[i] * cos - this.vertexZ[i] * sin >> 16;
			this.vertexZ[i] = this.vertexY[i] * sin + this.vertexZ[i] * cos >> 16;
			this.vertexY[i] = y;
		}

		this.boundsReady = false;
	}

	void translate(int dx, int dy, int dz) {
		for (int i = 0; i < this.vertexCount; ++i) {
			this.vertexX[i] += dx;
			this.vertexY[i] += dy;
			this.vertexZ[i] += dz;
		}

		this.boundsReady = false;
	}

	// Scales each axis by a factor of 128ths.
	// Same as scale; ObjectDefinition calls it under this name.
	void scaleModel(int x, int y, int z) {
		scale(x, y, z);
	}

	void scale(int x, int y, int z) {
		for (int i = 0; i < this.vertexCount; ++i) {
			// Example: factor 64 halves and 256 doubles, so x 100 at 64 gives 50. Division
			// truncates toward zero, so -3 at 64 gives -1.
			this.vertexX[i] = this.vertexX[i] * x / 128;
			this.vertexY[i] = this.vertexY[i] * y / 128;
			this.vertexZ[i] = this.vertexZ[i] * z / 128;
		}

		this.boundsReady = false;
	}

	// Sets height, bottom and radius; kept until the vertices change.
	void computeBounds() {
		if (this.boundsReady) {
			return;
		}

		// Both start at 0, so a model lying wholly above y 0 still reports bottom 0, and one
		// wholly below reports height 0.
		this.height = 0;
		this.bottom = 0;
		int radius = 0;
		for (int i = 0; i < this.vertexCount; ++i) {
			int y = this.vertexY[i];
			if (-y > this.height) {
				this.height = -y;
			}

			if (y > this.bottom) {
				this.bottom = y;
			}

			// Squared horizontal distance from the y axis; the square root is taken once, after
			// the loop.
			int r = this.vertexX[i] * this.vertexX[i] + this.vertexZ[i] * this.vertexZ[i];
			if (r > radius) {
				radius = r;
			}
		}

		// Adding 0.99 before truncating rounds the root up in most cases. Example: a squared
		// distance of 50 gives 7.07 + 0.99, so 8.
		this.radius = (int) (Math.sqrt((double) radius) + 0.99D);
		this.boundsReady = true;
	}

	int getSize() {
		this.computeBounds();
		return this.radius;
	}

	// Marks the bounds for recomputing once a model is fully posed.
	void finish() {
		this.boundsReady = false;
	}

	/**
	 * Bends the model to the height map around (x, z), as Model2.fitToTerrain does: with
	 * clipHeight 0 every vertex follows the ground; otherwise only vertices below that fraction
	 * (16.16) of the height, weighted by how low they are. copy leaves this model unchanged.
	 */
	AnimatedModel fitToTerrain(int[][] heights, int x, int y, int z, boolean copy, int clipHeight) {
		// The radius gives a square footprint around (x, z) in world units. Tiles are 128 units
		// wide, hence the shifts by 7.
		this.computeBounds();
		int minX = x - this.radius;
		int maxX = x + this.radius;
		int minZ = z - this.radius;
		int maxZ = z + this.radius;
		// If the footprint, plus one tile for the +1 reads of the interpolation, leaves the height
		// map, the model is returned unbent.
		if (minX < 0 || maxX + 128 >> 7 >= heights.length || minZ < 0 || maxZ + 128 >> 7 >= heights[0].length) {
			return this;
		}

		minX >>= 7;
		maxX = maxX + 127 >> 7;
		minZ >>= 7;
		maxZ = maxZ + 127 >> 7;
		// When all four footprint corners sit exactly at height y, nothing is bent. The caller
		// then gets this model itself, even when copy was requested.
		if (heights[minX][minZ] == y && heights[maxX][minZ] == y && heights[minX][maxZ] == y && heights[maxX][maxZ] == y) {
			return this;
		}

		AnimatedModel model = this;
		// copy(true) clones all three vertex arrays, and x and z are then pointed back at this
		// model's. Only y is rewritten, so the returned model owns just its y array.
		if (copy) {
			model = this.copy(true);
			model.vertexX = this.vertexX;
			model.vertexZ = this.vertexZ;
		}

		for (int i = 0; i < this.vertexCount; ++i) {
			// slope is the vertex's height as a 16.16 fraction of the model's height. Example: y
			// -50 in a model 100 high gives 32768, one half.
			int slope = clipHeight == 0 || this.height == 0 ? 0 : (-this.vertexY[i] << 16) / this.height;
			if (clipHeight == 0 || slope < clipHeight) {
				int wx = this.vertexX[i] + x;
				int wz = this.vertexZ[i] + z;
				int fx = wx & 127;
				int fz = wz & 127;
				// Bilinear height: first along x on two tile rows, then along z between them.
				// Example: corners 0 and 128 with fx 32 give (0 * 96 + 128 * 32) >> 7 = 32.
				int west = heights[wx >> 7][wz >> 7] * (128 - fx) + heights[(wx >> 7) + 1][wz >> 7] * fx >> 7;
				int east = heights[wx >> 7][(wz >> 7) + 1] * (128 - fx) + heights[(wx >> 7) + 1][(wz >> 7) + 1] * fx >> 7;
				int ground = west * (128 - fz) + east * fz >> 7;
				// The source is always this model's y, so a copy never alters this model. With
				// clipping, the lift fades linearly to nothing at the clip line: clipHeight 65536
				// with slope 32768 moves the vertex by half the ground difference.
				model.vertexY[i] = this.vertexY[i] + (clipHeight == 0 ? ground - y : (ground - y) * (clipHeight - slope) / clipHeight);
			}
		}

		model.boundsReady = false;
		return model;
	}

	// Poses the model with one frame of a frame group.
	void applyFrameLoader(FrameLoader loader, int frameId) {
		this.applyFrame(loader.models[frameId], null, false);
	}

	/**
	 * Poses with two frames: the skeleton labels listed in merge (ascending, ended by a large
	 * value) take the second frame, the others the first.
	 */
	void applyLoaderPair(FrameLoader first, int firstId, FrameLoader second, int secondId, int[] merge) {
		this.applyFrame(first.models[firstId], merge, false);
		this.applyFrame(second.models[secondId], merge, true);
	}

	// One half of applyLoaderPair: the labels in merge when inMerge, else the others.
	void applyLoaderWithMerge(FrameLoader loader, int frameId, int[] merge, boolean inMerge) {
		this.applyFrame(loader.models[frameId], merge, inMerge);
	}

	void applyFrame(AnimationFrame frame, int[] merge, boolean inMerge) {
		// A model without label groups cannot take label-based frames and is left unchanged.
		if (frame == null || this.vertexGroups == null) {
			return;
		}

		// The pivot is reset for every frame, so a frame whose first transforms are not origins
		// turns about 0,0,0.
		originX = originY = originZ = 0;
		int next = 0;
		for (int i = 0; i < frame.groupCount; ++i) {
			// Each group's transform type is read from skeleton.groupSizes, and its labels from
			// groupValues.
			int group = frame.groupIndices[i];
			int type = frame.skeleton.groupSizes[group];
			if (merge != null) {
				// next only moves forward, which relies on the frame's groups ascending just as
				// merge does; the large value at the end of merge stops the scan.
				while (merge[next] < group) {
					++next;
				}

				// Origins (type 0) apply to both halves.
				if ((merge[next] == group) != inMerge && type != 0) {
					continue;
				}
			}

			this.transform(type, frame.skeleton.groupValues[group], frame.groupDeltaX[i], frame.groupDeltaY[i], frame.groupDeltaZ[i]);
		}

		this.boundsReady = false;
	}

	/**
	 * One frame transform over the vertices (or, for type 5, faces) of the given labels: 0 sets
	 * the origin to their centre plus the delta, 1 moves, 2 turns about the origin (z, then x,
	 * then y, in 256ths of a turn), 3 scales about the origin in 128ths, 5 adds to transparency.
	 */
	void transform(int type, int[] labels, int dx, int dy, int dz) {
		if (type == 5) {
			if (this.faceGroups != null && this.faceFlags != null) {
				for (int label : labels) {
					if (label < this.faceGroups.length) {
						for (int face : this.faceGroups[label]) {
							// Each unit of dx adds 8 to a face's transparency, and the result is
							// clamped to 0..255. Example: 100 with dx 10 becomes 180.
							int alpha = (this.faceFlags[face] & 255) + dx * 8;
							this.faceFlags[face] = (byte) (alpha < 0 ? 0 : alpha > 255 ? 255 : alpha);
						}
					}
				}
			}

			return;
		}

		if (type == 0) {
			int count = 0;
			originX = originY = originZ = 0;
			for (int label : labels) {
				if (label < this.vertexGroups.length) {
					for (int v : this.vertexGroups[label]) {
						originX += this.vertexX[v];
						originY += this.vertexY[v];
						originZ += this.vertexZ[v];
						++count;
					}
				}
			}

			// The centre is an integer average. Example: label vertices at x 10 and 30 with dx 5
			// put originX at 25. When no vertex is found, the delta alone becomes the origin.
			if (count > 0) {
				originX = originX / count + dx;
				originY = originY / count + dy;
				originZ = originZ / count + dz;
			} else {
				originX = dx;
				originY = dy;
				originZ = dz;
			}

			return;
		}

		// Labels beyond the model's groups are skipped; types other than 1, 2 and 3 move nothing
		// here.
		for (int label : labels) {
			if (label >= this.vertexGroups.length) {
				continue;
			}

			for (int v : this.vertexGroups[label]) {
				if (type == 1) {
					this.vertexX[v] += dx;
					this.vertexY[v] += dy;
					this.vertexZ[v] += dz;
				} else if (type == 2) {
					int x = this.vertexX[v] - originX;
					int y = this.vertexY[v] - originY;
					int z = this.vertexZ[v] - originZ;
					// Each angle is one byte, scaled by 8 to the 2048-unit tables. Example: dx 64
					// gives 512, a quarter turn.
					int roll = (dz & 255) * 8;
					int pitch = (dx & 255) * 8;
					int yaw = (dy & 255) * 8;
					int t;
					// Zero angles skip their multiplies. t holds the new x or y while the old
					// value is still needed for the second line.
					if (roll != 0) {
						t = y * GraphicsRasterizer.sinTable[roll] + x * GraphicsRasterizer.cosTable[roll] >> 16;
						y = y * GraphicsRasterizer.cosTable[roll] - x * GraphicsRasterizer.sinTable[roll] >> 16;
						x = t;
					}

					if (pitch != 0) {
						t = y * GraphicsRasterizer.cosTable[pitch] - z * GraphicsRasterizer.sinTable[pitch] >> 16;
						z = y * GraphicsRasterizer.sinTable[pitch] + z * GraphicsRasterizer.cosTable[pitch] >> 16;
						y = t;
					}

					if (yaw != 0) {
						t = z * GraphicsRasterizer.sinTable[yaw] + x * GraphicsRasterizer.cosTable[yaw] >> 16;
						z = z * GraphicsRasterizer.cosTable[yaw] - x * GraphicsRasterizer.sinTable[yaw] >> 16;
						x = t;
					}

					this.vertexX[v] = x + originX;
					this.vertexY[v] = y + originY;
					this.vertexZ[v] = z + originZ;
				} else if (type == 3) {
					// Example: dx 256 doubles a vertex's distance from originX, and 128 keeps it
					// the same.
					this.vertexX[v] = (this.vertexX[v] - originX) * dx / 128 + originX;
					this.vertexY[v] = (this.vertexY[v] - originY) * dy / 128 + originY;
					this.vertexZ[v] = (this.vertexZ[v] - originZ) * dz / 128 + originZ;
				}
			}
		}
	}

	// Poses the model with a skeletal frame: every bone of the frame set, then the skin.
	void applyArchive(ArchiveLoader loader, int frame) {
		this.applyFrameSet(loader.frameSet, loader, frame, null, false, true);
	}

	/**
	 * Poses the bones of frameSet whose filter entry equals match (all bones without a filter)
	 * from loader's curves at frame; skin then moves the vertices by their weighted bones, so a
	 * two-part pose skins only after its second part.
	 */
	void applyFrameSet(FrameSetDefinition frameSet, ArchiveLoader loader, int frame, boolean[] filter, boolean match, boolean skin) {
		// getExtension(0) gives the bone table; a frame set without one leaves the model unposed.
		NodeTable bones = frameSet.getExtension(0);
		if (bones == null) {
			return;
		}

		// The bones are posed for this frame before any vertex reads their transforms.
		bones.drawFiltered(loader, frame, filter, match, (byte) 0);
		if (skin && this.vertexSkinA != null) {
			int version = loader.getVersion(0);
			for (int v = 0; v < this.vertexCount; ++v) {
				// A vertex without bones keeps its position.
				int[] skinBones = this.vertexSkinA[v];
				if (skinBones == null || skinBones.length == 0) {
					continue;
				}

				float x = 0.0F;
				float y = 0.0F;
				float z = 0.0F;
				for (int s = 0; s < skinBones.length; ++s) {
					Skeleton bone = bones.getEntry(skinBones[s], 0);
					if (bone == null) {
						continue;
					}

					// m is a 4x4 matrix stored by columns, with m[12..14] as the translation. Each
					// bone's transformed position is scaled by its weight and summed; two bones
					// weighted 128 and 127 each contribute about half.
					float[] m = bone.getInverseTransform(version, 0).elements;
					float weight = (float) this.vertexSkinB[v][s] / 255.0F;
					x += weight * (m[0] * this.vertexX[v] + m[4] * this.vertexY[v] + m[8] * this.vertexZ[v] + m[12]);
					y += weight * (m[1] * this.vertexX[v] + m[5] * this.vertexY[v] + m[9] * this.vertexZ[v] + m[13]);
					z += weight * (m[2] * this.vertexX[v] + m[6] * this.vertexY[v] + m[10] * this.vertexZ[v] + m[14]);
				}

				// The inner loop reads the vertex's original position, which is overwritten only
				// here after all bones are summed. Casting truncates the sums toward zero.
				this.vertexX[v] = (int) x;
				this.vertexY[v] = (int) y;
				this.vertexZ[v] = (int) z;
			}
		}

		this.boundsReady = false;
	}

	/**
	 * Draws the model in the scene: turned by orientation about y, placed at (x, y, z) from the
	 * camera, then seen through the camera's yaw and pitch (sines and cosines of 65536). A model
	 * under the mouse adds tag to the pick list that the menu reads.
	 */
	@Override
	void relayUpdate(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos, int x, int y, int z, long tag) {
		// Fresh view-space arrays leave the model's own vertices untouched, so the same posed
		// model can be drawn many times.
		int[] vx = new int[this.vertexCount];
		int[] vy = new int[this.vertexCount];
		int[] vz = new int[this.vertexCount];
		int sin = GraphicsRasterizer.sinTable[orientation & 2047];
		int cos = GraphicsRasterizer.cosTable[orientation & 2047];
		for (int i = 0; i < this.vertexCount; ++i) {
			// Order: turn about y by orientation, move by the camera offset, turn by the camera
			// yaw, then tilt by its pitch, each step a 16.16 product.
			int px = this.vertexZ[i] * sin + this.vertexX[i] * cos >> 16;
			int pz = this.vertexZ[i] * cos - this.vertexX[i] * sin >> 16;
			px += x;
			int py = this.vertexY[i] + y;
			pz += z;
			int t = pz * yawSin + px * yawCos >> 16;
			pz = pz * yawCos - px * yawSin >> 16;
			vx[i] = t;
			vy[i] = py * pitchCos - pz * pitchSin >> 16;
			vz[i] = py * pitchSin + pz * pitchCos >> 16;
		}

		// The tag is passed on only while picking is active; otherwise render gets 0 and adds
		// nothing to the pick list.
		this.render(vx, vy, vz, tag != 0L && GameUtil.selectActive ? tag : 0L);
	}

	/**
	 * Draws the model alone, as for an item icon: turned by orientation, roll (about z) and yaw
	 * (about y), moved by (x, y, z), then seen at pitch.
	 */
	void animate(int orientation, int yaw, int roll, int pitch, int x, int y, int z) {
		int[] vx = new int[this.vertexCount];
		int[] vy = new int[this.vertexCount];
		int[] vz = new int[this.vertexCount];
		int[] sin = GraphicsRasterizer.sinTable;
		int[] cos = GraphicsRasterizer.cosTable;
		// Angles are masked to one turn; an angle of 0 skips its rotation.
		orientation &= 2047;
		yaw &= 2047;
		roll &= 2047;
		pitch &= 2047;
		for (int i = 0; i < this.vertexCount; ++i) {
			int px = this.vertexX[i];
			int py = this.vertexY[i];
			int pz = this.vertexZ[i];
			int t;
			if (orientation != 0) {
				t = pz * sin[orientation] + px * cos[orientation] >> 16;
				pz = pz * cos[orientation] - px * sin[orientation] >> 16;
				px = t;
			}

			if (roll != 0) {
				t = py * sin[roll] + px * cos[roll] >> 16;
				py = py * cos[roll] - px * sin[roll] >> 16;
				px = t;
			}

			if (yaw != 0) {
				t = pz * sin[yaw] + px * cos[yaw] >> 16;
				pz = pz * cos[yaw] - px * sin[yaw] >> 16;
				px = t;
			}

			px += x;
			py += y;
			pz += z;
			vx[i] = px;
			// The pitch is always applied; at 0 it leaves y and z unchanged, since the sine is 0
			// and the cosine 65536.
			vy[i] = py * cos[pitch] - pz * sin[pitch] >> 16;
			vz[i] = py * sin[pitch] + pz * cos[pitch] >> 16;
		}

		this.render(vx, vy, vz, 0L);
	}

	/**
	 * Projects the view-space vertices onto the viewport (zoom = renderTarget.capacity) and draws
	 * the faces that face the camera, farthest first and, at one depth, lower priorities first.
	 * Faces reaching in front of the near plane (50) are left out.
	 */
	void render(int[] vx, int[] vy, int[] vz, long tag) {
		ClipBox view = GraphicsRasterizer.renderTarget;
		int zoom = view.capacity;
		int[] sx = new int[this.vertexCount];
		int[] sy = new int[this.vertexCount];
		int left = Integer.MAX_VALUE;
		int top = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE;
		int bottom = Integer.MIN_VALUE;
		for (int i = 0; i < this.vertexCount; ++i) {
			// Only vertices at least 50 deep are projected; a face using any nearer vertex is
			// skipped below. Example: vx 100, zoom 512 and vz 1000 land 51 pixels right of
			// halfWidth.
			if (vz[i] >= 50) {
				sx[i] = view.halfWidth + vx[i] * zoom / vz[i];
				sy[i] = view.halfHeight + vy[i] * zoom / vz[i];
				left = Math.min(left, sx[i]);
				right = Math.max(right, sx[i]);
				top = Math.min(top, sy[i]);
				bottom = Math.max(bottom, sy[i]);
			}
		}

		long[] order = new long[this.faceCount];
		int count = 0;
		// A dynamic model is picked by its screen box, any other by the faces under the mouse.
		boolean picked = this.dynamic && tag != 0L && ModelType.isWithinRange(left, left, right, top, top, bottom, 0, (short) 0);
		for (int f = 0; f < this.faceCount; ++f) {
			int a = this.faceIndexA[f];
			int b = this.faceIndexB[f];
			int c = this.faceIndexC[f];
			if (this.faceColorC[f] == -2 || vz[a] < 50 || vz[b] < 50 || vz[c] < 50) {
				continue;
			}

			// The 2D cross product of two edges decides facing: zero or below means the face is
			// edge-on or wound the other way on screen, so it is not drawn.
			if ((sx[a] - sx[b]) * (sy[c] - sy[b]) - (sy[a] - sy[b]) * (sx[c] - sx[b]) <= 0) {
				continue;
			}

			// The first face found under the mouse marks the model; after that no face is tested.
			if (tag != 0L && !picked && ModelType.isWithinRange(sx[a], sx[b], sx[c], sy[a], sy[b], sy[c], 0, (short) 0)) {
				picked = true;
			}

			int priority = this.facePriorities != null ? this.facePriorities[f] & 255 : this.defaultPriority & 255;
			// Sort key: the negated depth sum fills the top 32 bits, so an ascending sort puts the
			// farthest faces first. Priority in bits 16 and up breaks ties, and the face index
			// sits in the low 16 bits, which drawing recovers with the 65535 mask.
			order[count++] = (long) -(vz[a] + vz[b] + vz[c]) << 32 | (long) priority << 16 | (long) f;
		}

		// The tag is added at most once per model, and only while the pick list has room.
		if (picked && GameUtil.cacheIndex < GameUtil.cacheBuffer.length) {
			GameUtil.cacheBuffer[GameUtil.cacheIndex++] = tag;
		}

		Arrays.sort(order, 0, count);
		for (int i = 0; i < count; ++i) {
			this.drawFace((int) (order[i] & 65535L), sx, sy, vx, vy, vz);
		}

		// drawFace sets mode for each face, so resetting it here leaves mode 0 for whatever is
		// drawn next.
		view.mode = 0;
	}

	void drawFace(int f, int[] sx, int[] sy, int[] vx, int[] vy, int[] vz) {
		int a = this.faceIndexA[f];
		int b = this.faceIndexB[f];
		int c = this.faceIndexC[f];
		int colorA = this.faceColorA[f];
		int colorB = this.faceColorB[f];
		int colorC = this.faceColorC[f];
		boolean flat = colorC == -1;
		if (flat) {
			colorB = colorC = colorA;
		}

		int texture = this.faceTextureIds != null ? this.faceTextureIds[f] : -1;
		// The overlay recolours only untextured faces among the first overlayRange, and only when
		// overlayType is not 0.
		if (texture == -1 && this.overlayType != 0 && f < this.overlayRange) {
			colorA = this.overlay(colorA);
			colorB = this.overlay(colorB);
			colorC = this.overlay(colorC);
		}

		// The face's transparency becomes the render target's mode for this one triangle.
		GraphicsRasterizer.renderTarget.mode = this.faceFlags != null ? this.faceFlags[f] & 255 : 0;
		float za = (float) vz[a];
		float zb = (float) vz[b];
		float zc = (float) vz[c];
		if (texture != -1) {
			// By default a texture is mapped over the face's own corners. When faceTextureIndex
			// names a span, that span's three vertices define the texture plane instead, while the
			// triangle drawn is still a, b, c.
			int p = a;
			int m = b;
			int n = c;
			if (this.faceTextureIndex != null && this.faceTextureIndex[f] != -1) {
				int span = this.faceTextureIndex[f] & 255;
				p = this.texA[span];
				m = this.texB[span];
				n = this.texC[span];
			}

			GraphicsRasterizer.drawTexturedTriangle(sx[a], sy[a], sx[b], sy[b], sx[c], sy[c], za, zb, zc, colorA, colorB, colorC, vx[p], vx[m], vx[n], vy[p], vy[m], vy[n], vz[p], vz[m], vz[n], texture);
		} else if (flat) {
			// A flat face indexes colorPalette with the low 16 bits of colour A.
			GraphicsRasterizer.drawFlatTriangle(sx[a], sy[a], sx[b], sy[b], sx[c], sy[c], za, zb, zc, GraphicsRasterizer.colorPalette[colorA & 65535]);
		} else {
			GraphicsRasterizer.drawGouraudTriangle(sx[a], sy[a], sx[b], sy[b], sx[c], sy[c], za, zb, zc, colorA, colorB, colorC);
		}
	}

	// Moves a packed HSL colour towards the overlay colour by overlayType / 255; an overlay
	// part below 0 leaves that part alone.
	int overlay(int hsl) {
		int amount = this.overlayType & 255;
		// Packed layout: hue in bits 10..15, saturation in bits 7..9, lightness in bits 0..6.
		int hue = hsl >> 10 & 63;
		int saturation = hsl >> 7 & 7;
		int lightness = hsl & 127;
		if (this.overlayColorA >= 0) {
			// Example: lightness 20 moving toward 120 at amount 128 becomes 20 + 100 * 128 / 255 =
			// 70; at amount 255 it reaches 120.
			hue += (this.overlayColorA - hue) * amount / 255;
		}

		if (this.overlayColorB >= 0) {
			saturation += (this.overlayColorB - saturation) * amount / 255;
		}

		if (this.overlayColorC >= 0) {
			lightness += (this.overlayColorC - lightness) * amount / 255;
		}

		return (hue & 63) << 10 | (saturation & 7) << 7 | lightness & 127;
	}
}
