/*
 * Each voice keeps its own position, rate, loop count and ramp. render advances them one output
 * sample at a time: it steps volume and pan toward their targets, mixes an interpolated sample,
 * moves the position, then takes the loop or stops. Setters and update only store values, which
 * render picks up on its next call. stop clears buffer and unlinks; after that isDone is true.
 */
package unnamed;

/**
 * Plays one sample (a ByteRange of 8-bit PCM, kept in buffer so that mixBuffer weighs voices by
 * how much their sample is played) at a rate, volume and pan. Positions and rates count 1/256
 * samples, so rate 256 plays one sample per output sample. Volume 65536 plays the samples at full
 * 16-bit scale; pan runs from 0 (left) to 16384 (right), with 8192 the centre.
 */
public class VoiceFactory extends AudioSink {
	int position;
	int rate;
	int volume;
	int pan;
	// Loops left, -1 for ever. The loop runs from the sample's end to its limit, back and forth
	// when the sample is flagged.
	int loops;
	boolean reversed;
	// Volume and pan move to their targets over rampSamples output samples.
	int targetVolume;
	int targetPan;
	int rampSamples;
	// Set by fadeOut: the voice ends once its volume reaches 0.
	boolean fading;

	static VoiceFactory create(ByteRange sample, int rate, int volume, int pan) {
		VoiceFactory voice = new VoiceFactory();
		voice.buffer = sample;
		voice.rate = rate;
		voice.volume = voice.targetVolume = volume;
		voice.pan = voice.targetPan = pan;
		return voice;
	}

	/**
	 * Plays at ratePercent of the sample's own rate, centred, with volume 128 as full scale.
	 */
	static VoiceFactory create(ByteRange sample, int ratePercent, int volume) {
		// sample.start is used as the sample's rate. A start of 22050 at 100 percent gives 256 at
		// an output rate of 22050, and 128 at 44100. 128 << 9 is 65536.
		return create(sample, (int) ((long) sample.start * ratePercent * 256 / (100L * AudioStream.sampleRate)), volume << 9, 8192);
	}

	void setLoops(int loops) {
		this.loops = loops;
	}

	void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	void setPosition(int position) {
		this.position = position;
	}

	void setRate(int rate) {
		this.rate = rate;
	}

	int getRate() {
		return rate;
	}

	/**
	 * getVolume and getPan report the targets, so during a ramp they give the level it ends at.
	 */
	int getVolume() {
		return targetVolume;
	}

	int getPan() {
		return targetPan;
	}

	// Moves volume and pan to the given values over the given number of samples.
	void update(int samples, int volume, int pan) {
		targetVolume = volume;
		targetPan = pan;
		rampSamples = samples;
		// A length of zero or less applies the new values at once.
		if (samples <= 0) {
			this.volume = volume;
			this.pan = pan;
		}
	}

	// Sets the volume, 128 being full scale as in the three-argument create, over 10 ms.
	void update(int volume) {
		update(AudioStream.sampleRate / 100, volume << 9, targetPan);
	}

	void rampVolume(int samples, int volume) {
		update(samples, volume, targetPan);
	}

	void fadeOut(int samples) {
		fading = true;
		// fadeOut(0) sets the volume to 0 at once, and render stops the voice before mixing
		// anything.
		update(samples, 0, targetPan);
	}

	boolean isActive() {
		return buffer != null;
	}

	boolean isDone() {
		return buffer == null;
	}

	@Override
	protected AudioSink getTarget() {
		return null;
	}

	@Override
	protected AudioSink getDelegate() {
		return null;
	}

	// Each voice costs one of the mixer's budget.
	@Override
	protected int getPosition() {
		return 1;
	}

	@Override
	protected void writeSamples(int[] samples, int offset, int count) {
		render(samples, offset, count);
	}

	@Override
	protected void writeSample(int count) {
		render(null, 0, count);
	}

	/**
	 * Mixes count samples into out (interleaved left and right when stereo), or only advances when
	 * out is null. At the end of the sample, or of a fade, the voice stops and leaves its list.
	 */
	void render(int[] out, int offset, int count) {
		boolean stereo = AudioSettings.stereo;
		// In stereo, i counts frames, so out needs 2 * (offset + count) ints.
		for (int i = offset; i < offset + count; i++) {
			ByteRange sample = (ByteRange) buffer;
			if (sample == null) {
				return;
			}

			if (rampSamples > 0) {
				// Each step closes 1/rampSamples of the gap and lands on the target at the last
				// step: volume 0 toward 1000 over 4 samples goes 250, 500, 750, 1000.
				volume += (targetVolume - volume) / rampSamples;
				pan += (targetPan - pan) / rampSamples;
				--rampSamples;
			}

			if (fading && rampSamples <= 0) {
				stop();
				return;
			}

			byte[] data = sample.data;
			int index = position >> 8;
			if (out != null && index >= 0 && index < data.length) {
				// Linear interpolation between this sample and the next.
				int next = index + 1 < data.length ? data[index + 1] : data[index];
				// The low 8 bits of position weight the next sample: values 10 and 20 at fraction
				// 128 give 3840, which is 15 times 256.
				int value = data[index] * 256 + (next - data[index]) * (position & 255);
				if (stereo) {
					// Each side is at full volume from the centre to its own edge.
					out[2 * i] += (int) ((long) value * (volume * (long) Math.min(16384 - pan, 8192) >> 13) >> 16);
					out[2 * i + 1] += (int) ((long) value * (volume * (long) Math.min(pan, 8192) >> 13) >> 16);
				} else {
					out[i] += (int) ((long) value * volume >> 16);
				}
			}

			position += reversed ? -rate : rate;
			int loopStart = sample.end << 8;
			int loopEnd = sample.limit << 8;
			// A loop needs loops other than 0 and an end below the limit; otherwise the voice
			// stops when it leaves the data.
			boolean looping = loops != 0 && loopStart < loopEnd;
			if (!reversed && position >= loopEnd && looping) {
				if (sample.flagged) {
					// The overshoot is mirrored: 100 past a loopEnd of 256000 lands at 255899, and
					// play turns backward. Only the turn at loopStart counts a loop, so each round
					// trip costs one.
					position = loopEnd + loopEnd - 1 - position;
					reversed = true;
				} else {
					// An unflagged loop jumps back by its length, and each pass counts one loop.
					position -= loopEnd - loopStart;
					if (loops > 0) {
						--loops;
					}
				}
			} else if (reversed && position < loopStart && looping) {
				if (sample.flagged) {
					position = loopStart + loopStart - 1 - position;
					reversed = false;
				} else {
					position += loopEnd - loopStart;
				}

				if (loops > 0) {
					--loops;
				}
			} else if (position < 0 || position >= data.length << 8) {
				stop();
				return;
			}
		}
	}

	void stop() {
		buffer = null;
		unlink();
	}
}
