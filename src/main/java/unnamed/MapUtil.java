/*
 * An instance holds a Floor plus parallel arrays of point indices, levels and flags. resample
 * turns coded levels into absolute ones predicted from neighbours, sorts the points by index,
 * fills each span between kept points through Floor.fillSegment and scales the rest by
 * Floor.amplitudes. The static helpers forward an entry to SceneHelper.registerEntry, put the
 * first non-looping animation of a matching priority into an appearance slot, and draw a minimap
 * icon turned by the camera yaw.
 */
package unnamed;

import java.awt.Image;

public class MapUtil {

	static Image minimapIcon;

	Floor table;

	boolean looping;

	boolean[] flags;

	int[] levels;

	int[] indices;

	MapUtil(Floor table, boolean looping, int[] indices, int[] levels, boolean[] flags) {
		this.table = table;
		this.looping = looping;
		this.indices = indices;
		this.levels = levels;
		this.flags = flags;
	}

	void resample(float[] samples, int size, int n) {
		int pointCount = table.points.length;
		int maxLevel = Floor.maxLevels[table.bits - 1];
		// The first two points are always kept, and their levels are used as stored.
		flags[1] = true;
		flags[0] = true;
		for (int p = 2; p < pointCount; p++) {
			int leftPoint = table.leftIndex(indices, p);
			int rightPoint = table.rightIndex(indices, p);
			int predicted = table.predict(indices[leftPoint], levels[leftPoint], indices[rightPoint], levels[rightPoint], indices[p]);
			int delta = levels[p];
			int diff1 = maxLevel - predicted;
			int diff2 = predicted;
			// Room is twice the nearer distance from the prediction to 0 or maxLevel: with
			// maxLevel 255 and prediction 10 it is 20, so delta 3 gives 8, delta 4 gives 12 and
			// delta 25 gives 25 - 10 + 10 = 25.
			int limit = (diff1 < diff2 ? diff1 : diff2) << 1;
			if (0 != delta) {
				flags[leftPoint] = true;
				flags[rightPoint] = true;
				flags[p] = true;
				if (delta >= limit) {
					if (diff1 > diff2) {
						levels[p] = delta - diff2 + predicted;
					} else {
						levels[p] = predicted - delta + diff1 - 1;
					}
				} else if (0 != (delta & 0x1)) {
					levels[p] = predicted - (delta + 1) / 2;
				} else {
					levels[p] = predicted + delta / 2;
				}
			} else {
				// A zero delta takes the prediction and clears the flag, though a later point may
				// set it again as a neighbour.
				flags[p] = false;
				levels[p] = predicted;
			}
		}
		sortRange(0, -1 + pointCount, (byte) 106);
		int lastPoint = 0;
		int lastSlope = levels[0] * table.bits;
		for (int p = 1; p < pointCount; p++) {
			if (flags[p]) {
				int thisPoint = indices[p];
				int thisSlope = levels[p] * table.bits;
				table.fillSegment(lastPoint, lastSlope, thisPoint, thisSlope, samples, size);
				// Once a segment reaches size, the method ends without scaling.
				if (thisPoint >= size) {
					return;
				}
				lastPoint = thisPoint;
				lastSlope = thisSlope;
			}
		}
		float amp = Floor.amplitudes[lastSlope];
		for (int i = lastPoint; i < size; i++) {
			samples[i] *= amp;
		}
	}

	static void	reportError(int type, String name, String text, int unused) {
		SceneHelper.registerEntry(type, name, text, null, 35949435);
	}

	boolean isLooping(byte unused) {
		return looping;
	}

	// Quicksort of the points by index, moving levels and flags along
	void sortRange(int lo, int hi, byte unused) {
		if (lo >= hi) {
			return;
		}
		int p = lo;
		int activePoint = indices[p];
		int activeSlope = levels[p];
		boolean activeFlag = flags[p];
		// Partitions around the first point: the pivot slot acts as a hole that each smaller index
		// fills before it moves right, keeping the three arrays in step.
		for (int j = 1 + lo; j <= hi; j++) {
			int index = indices[j];
			if (index < activePoint) {
				indices[p] = index;
				levels[p] = levels[j];
				flags[p] = flags[j];
				p++;
				indices[j] = indices[p];
				levels[j] = levels[p];
				flags[j] = flags[p];
			}
		}
		indices[p] = activePoint;
		levels[p] = activeSlope;
		flags[p] = activeFlag;
		sortRange(lo, -1 + p, (byte) 123);
		sortRange(1 + p, hi, (byte) 45);
	}

	static void	assignSlot(int variant, int[] slots, int part, int unused) {
		for (int id = 0; id < AnimationDefinition.frameCount; id++) {
			AnimationDefinition definition = StringOpcode.loadConfig(id, (short) 11573);
			// The wanted priority is part, plus 7 when variant is 1; a match is stored as id +
			// 256.
			if (null != definition && !definition.looping && definition.priority == (variant == 1 ? 7 : 0) + part) {
				slots[PlayerAppearance.slotIndices[part]] = id + 256;
				break;
			}
		}

	}

	static final void drawMinimapMarker(int offsetX, int offsetY, int dx, int dy, Model3 iconSprite, RowSpans rotationBounds, int u) {
		if (null == iconSprite) {
			return;
		}
		int currentRotation = client.cameraYaw & 0x7FF;
		int distanceSquared = dy * dy + dx * dx;
		// Icons beyond 80 units (6400 squared) are hidden; beyond 50 (2500) they use drawScaled
		// with the bounds' spans.
		if (distanceSquared <= 6400) {
			int sineAngle = GraphicsRasterizer.sinTable[currentRotation];
			int cosineAngle = GraphicsRasterizer.cosTable[currentRotation];
			int rotatedX = cosineAngle * dx + dy * sineAngle >> 16;
			int rotatedY = cosineAngle * dy - sineAngle * dx >> 16;
			if (distanceSquared > 2500) {
				iconSprite.drawScaled(rotationBounds.baseX / 2 + rotatedX - iconSprite.width / 2, rotationBounds.baseY / 2 - rotatedY - iconSprite.height / 2, offsetX, offsetY, rotationBounds.baseX, rotationBounds.baseY, rotationBounds.starts, rotationBounds.widths);
			} else {
				iconSprite.draw(rotationBounds.baseX / 2 + offsetX + rotatedX - iconSprite.width / 2, rotationBounds.baseY / 2 + offsetY - rotatedY - iconSprite.height / 2);
			}
		}
	}
}
