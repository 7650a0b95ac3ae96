/*
 * Places a tile-anchored location model that can play an animation sequence. The constructor
 * chooses the first frame and the start cycle. It may carry these over from an existing node that
 * plays the same sequence, or randomise them. getChildNode moves the frame forward by the cycles
 * elapsed since startCycle, then builds the posed model for the current frame. The sequence field
 * is cleared once looping would leave the frame range, and later models are then built without it.
 */
package unnamed;

public class AnimatedSpotModel extends Renderable {

	static IndexedSprite sprite;
	LocType2 sequence;
	int startCycle;
	int frameIndex;
	int brightness;
	int tileY;
	int plane;
	int spotId;
	int orientation;
	int tileX;

	AnimatedSpotModel(int id, int brightness, int orientation, int plane, int tileX, int tileY, int sequenceId, boolean resetTimer, SceneNode existing) {
		this.spotId = id;
		this.brightness = brightness;
		this.orientation = orientation;
		this.plane = plane;
		this.tileX = tileX;
		this.tileY = tileY;
		// A sequenceId of -1 leaves sequence null, so getChildNode never advances frames for this
		// object.
		if (-1 != sequenceId) {
			this.sequence = FloorState.getSequence(sequenceId, 589216397);
			this.frameIndex = 0;
			// Setting startCycle one behind the current frame counter means the first getChildNode
			// call sees an elapsed count of at least 1.
			this.startCycle = client.frameCounter - 1;
			// When the replaced node plays the same sequence and scaleMode is 0, its frame and
			// timer are copied, so the animation continues instead of restarting.
			if (this.sequence.scaleMode == 0 && existing != null && existing instanceof AnimatedSpotModel) {
				AnimatedSpotModel other = (AnimatedSpotModel)existing;
				if (this.sequence == other.sequence) {
					this.frameIndex = other.frameIndex;
					this.startCycle = other.startCycle;
					return;
				}
			}

			if (resetTimer && -1 != this.sequence.mapIcon) {
				if (!this.sequence.hasSprite(-471293200)) {
					// Picks a random frame, then backdates the start by a random part of that
					// frame's duration, so several copies fall out of step.
					this.frameIndex = (int)(Math.random() * (double)this.sequence.packedModels.length);
					this.startCycle -= (int)(Math.random() * (double)this.sequence.positions[this.frameIndex]);
				} else {
					this.frameIndex = (int)(Math.random() * (double)this.sequence.remaining(861664920));
				}
			}
		}

	}

	@Override
	protected final AnimatedModel getChildNode(int dummy) {
		int delta;
		if (null != this.sequence) {
			delta = client.frameCounter - this.startCycle;
			// When mapIcon is positive, elapsed time is capped at 100 cycles.
			if (delta > 100 && this.sequence.mapIcon > 0) {
				delta = 100;
			}

			int frames;
			if (!this.sequence.hasSprite(-1491589182)) {
				// Example: frame lengths {3,5}, frameIndex 0 and delta 7. Subtracting 3 leaves 4
				// and moves to frame 1. Since 4 is not above 5 the loop stops, and the leftover 4
				// is carried into startCycle below.
				while (delta > this.sequence.positions[this.frameIndex]) {
					delta -= this.sequence.positions[this.frameIndex];
					++this.frameIndex;
					if (this.frameIndex >= this.sequence.packedModels.length) {
						// Past the last frame, the index steps back by mapIcon frames to loop. If
						// that lands outside the frame range, the sequence is dropped.
						this.frameIndex -= this.sequence.mapIcon;
						if (this.frameIndex < 0 || this.frameIndex >= this.sequence.packedModels.length) {
							this.sequence = null;
							break;
						}
					}
				}
			} else {
				// In this mode the frame moves forward one step per cycle, and nothing is carried
				// over.
				frames = this.sequence.remaining(861664920);
				this.frameIndex += delta;
				delta = 0;
				if (this.frameIndex >= frames) {
					this.frameIndex = frames - this.sequence.mapIcon;
					if (this.frameIndex < 0 || this.frameIndex > frames) {
						this.sequence = null;
					}
				}
			}

			// Keeps the unspent part of delta so partial frame time is not lost on the next call.
			this.startCycle = client.frameCounter - delta;
		}

		LocType locType = ItemDefLoader.loadItemDef(this.spotId, -1578786867);
		// Definitions with multiLocIds are swapped for a child definition. That child may be null,
		// and then no model is returned.
		if (null != locType.multiLocIds) {
			locType = locType.getChildLocType(1342741578);
		}

		if (locType == null) {
			return null;
		} else {
			int width;
			int length;
			// Orientations 1 and 3 are quarter turns, so the footprint's width and length swap.
			if (1 != this.orientation && this.orientation != 3) {
				width = locType.sizeX;
				length = locType.sizeY;
			} else {
				width = locType.sizeY;
				length = locType.sizeX;
			}

			// The floor and ceiling of half the size pick the centre corners. For width 3 they are
			// offsets 1 and 2; for width 2 both are 1.
			int tileX2 = this.tileX + (width >> 1);
			int tileX3 = this.tileX + (1 + width >> 1);
			int tileY2 = this.tileY + (length >> 1);
			int tileY3 = this.tileY + (1 + length >> 1);
			int[][] heights = MapRegion.heightMap[this.plane];
			// average height of the four centre corners
			int z2 = heights[tileX3][tileY3] + (heights[tileX2][tileY3] + (heights[tileX2][tileY2] + heights[tileX3][tileY2])) >> 2;
			// delta is reused as the world X of the footprint centre, 128 units per tile. For
			// example, tileX 10 and width 2 give 1280 + 128 = 1408.
			delta = (this.tileX << 7) + (width << 6);
			int z3 = (this.tileY << 7) + (length << 6);
			return locType.getModelTransformed(this.brightness, this.orientation, heights, delta, z2, z3, this.sequence, this.frameIndex, (byte) -10);
		}
	}

}
