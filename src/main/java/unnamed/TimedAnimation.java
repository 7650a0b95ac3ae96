/*
 * Plays a spot animation as a scene node. The constructor reads the definition for groupId; with
 * an animation id it loads that track, and without one the node starts finished. advance moves
 * through the track by ticks. getChildNode asks the definition for the model of the current frame,
 * or for frame -1 once finished. assignModel puts a copy of an appearance on a widget.
 */
package unnamed;

import java.util.Arrays;

public final class TimedAnimation extends SceneNode {

	boolean finished;
	int groupId;
	int startFrame;
	int currentFrame;
	int width;
	int elapsedTicks;
	int height;
	LocType2 track;
	int loopDelay;
	int totalDuration;

	TimedAnimation(int groupId, int startFrame, int width, int height, int baseDelay, int initialOffset, int finalOffset) {
		this.currentFrame = 0;
		this.elapsedTicks = 0;
		this.finished = false;
		this.groupId = groupId;
		this.startFrame = startFrame;
		this.width = width;
		this.height = height;
		this.loopDelay = baseDelay;
		this.totalDuration = initialOffset + finalOffset;
		int animationId = LazyLoader.loadDefinition(this.groupId, 1589321614).animationId;
		if (animationId != -1) {
			this.finished = false;
			this.track = FloorState.loadTrack(animationId, 1803195022);
		} else {
			this.finished = true;
		}

	}

	final void advance(int ticks, byte unused) {
		if (!this.finished) {
			this.elapsedTicks += ticks;
			if (!this.track.hasSprite(-1086823798)) {
				do {
					// Leftover ticks carry across frames. With frame lengths 3 and 4, advancing 5
					// from the start leaves frame 1 with 2 ticks; a further 3 passes the end and
					// sets finished.
					if (this.elapsedTicks <= this.track.positions[this.currentFrame]) {
						return;
					}

					this.elapsedTicks -= this.track.positions[this.currentFrame];
					++this.currentFrame;
				} while (this.currentFrame < this.track.packedModels.length);

				this.finished = true;
			} else {
				// Sprite tracks count one frame per tick instead of using frame lengths.
				this.currentFrame += ticks;
				if (this.currentFrame >= this.track.remaining(861664920)) {
					this.finished = true;
				}
			}

		}
	}

	@Override
	protected final AnimatedModel getChildNode(int depth) {
		SpotAnimDefinition sd = LazyLoader.loadDefinition(this.groupId, 1459098441);
		AnimatedModel m;
		if (!this.finished) {
			m = sd.getModel(this.currentFrame, 72733370);
		} else {
			m = sd.getModel(-1, 214627923);
		}

		if (null == m) {
			return null;
		} else {
			return m;
		}
	}

	static RecordStore renderQueue;

	public static void assignModel(Widget w, PlayerAppearance model, boolean animated, int unused) {
		w.actionTypeDefault = 7;
		w.owner = new PlayerAppearance(model);
		if (!animated) {
			w.owner.identities = Arrays.copyOf(w.owner.kitIndices, w.owner.kitIndices.length);
			w.owner.refresh(-897482284);
		}

	}

}
