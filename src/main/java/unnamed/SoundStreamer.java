/*
 * Mixes the voices of a MIDI synthesizer into sample buffers. Each queued slot is rendered in
 * chunks of at most stepSamples; between chunks renderVoice advances the voice, and reclaimVoice
 * can skip a slot entirely. On channels with flag 4 a per-slot phase counter restarts the voice's
 * stream at each wrap, and the outgoing stream fades out through the sink, which is mixed first on
 * every call. Static helpers also decode base-37 names and return byte buffers to size pools.
 */
package unnamed;

public class SoundStreamer extends AudioSink {

	/**
	 * Keeps streams fading out after a restart playing across later buffers.
	 */
	DelayedSink sink;
	MidiSynthesizer source;
	NodeList nodeQueue = new NodeList();

	SoundStreamer(MidiSynthesizer source) {
		this.sink = new DelayedSink();
		this.source = source;
	}

	@Override
	protected AudioSink getTarget() {
		// getTarget starts a walk over the queue and getDelegate continues it, each skipping slots
		// without a stream; null ends the walk.
		ModelSlot slot = (ModelSlot)this.nodeQueue.first();
		return slot == null?null:(null != slot.stream?slot.stream:this.getDelegate());
	}

	@Override
	protected AudioSink getDelegate() {
		ModelSlot slot;
		do {
			slot = (ModelSlot)this.nodeQueue.next();
			if(slot == null) {
				return null;
			}
		} while(slot.stream == null);

		return slot.stream;
	}

	/**
	 * Decodes a base-37 value, most significant digit first; values outside 1 to the bound, or
	 * with a lowest digit of 0, give null. E.g. 38 = 1 * 37 + 1 gives two copies of
	 * Base37.characters[1].
	 */
	public static String encodeName(long value) {
		if(value > 0L && value < 6582952005840035281L) {
			if(value % 37L == 0L) {
				return null;
			} else {
				int length = 0;

				for(long remaining = value; 0L != remaining; remaining /= 37L) {
					++length;
				}

				StringBuilder builder = new StringBuilder(length);

				while(value != 0L) {
					long previous = value;
					value /= 37L;
					builder.append(Base37.characters[(int)(previous - value * 37L)]);
				}

				return builder.reverse().toString();
			}
		} else {
			return null;
		}
	}

	@Override
	protected int getPosition() {
		return 0;
	}

	@Override
	protected void writeSamples(int[] buffer, int offset, int length) {
		this.sink.writeSamples(buffer, offset, length);

		for(ModelSlot slot = (ModelSlot)this.nodeQueue.first(); null != slot; slot = (ModelSlot)this.nodeQueue.next()) {
			if(!this.source.reclaimVoice(slot, 1497880317)) {
				int position = offset;
				int remaining = length;

				// When the rest of the request fits in stepSamples it is written and subtracted;
				// otherwise the rest of the step is written and renderVoice runs, repeating until
				// it returns true. E.g. stepSamples 300 and length 256 write once and leave 44.
				do {
					if(remaining <= slot.stepSamples) {
						this.writeChunk(slot, buffer, position, remaining, position + remaining, 1063085813);
						slot.stepSamples -= remaining;
						break;
					}

					this.writeChunk(slot, buffer, position, slot.stepSamples, remaining + position, 1003390215);
					position += slot.stepSamples;
					remaining -= slot.stepSamples;
				} while(!this.source.renderVoice(slot, buffer, position, remaining, (byte) -28));
			}
		}

	}

	/**
	 * Decodes like encodeName, then upper-cases the first character.
	 */
	public static String encodeTitledName(long value) {
		if(value > 0L && value < 6582952005840035281L) {
			if(0L == value % 37L) {
				return null;
			} else {
				int length = 0;

				for(long remaining = value; remaining != 0L; remaining /= 37L) {
					++length;
				}

				StringBuilder builder = new StringBuilder(length);

				while(0L != value) {
					long previous = value;
					value /= 37L;
					char c = Base37.characters[(int)(previous - 37L * value)];
					if('_' == c) {
						// an underscore capitalises the preceding character and becomes a non-breaking space
						int last = builder.length() - 1;
						builder.setCharAt(last, Character.toUpperCase(builder.charAt(last)));
						c = 160;
					}

					builder.append(c);
				}

				// Digits are appended lowest first, so the character capitalised for an underscore
				// ends up right after the space once reversed.
				builder.reverse();
				builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
				return builder.toString();
			}
		} else {
			return null;
		}
	}

	@Override
	protected void writeSample(int length) {
		// Same walk as writeSamples, but voices advance without producing output.
		this.sink.writeSample(length);

		for(ModelSlot slot = (ModelSlot)this.nodeQueue.first(); slot != null; slot = (ModelSlot)this.nodeQueue.next()) {
			if(!this.source.reclaimVoice(slot, 1523753941)) {
				int remaining = length;

				do {
					if(remaining <= slot.stepSamples) {
						this.skipChunk(slot, remaining, (short)21914);
						slot.stepSamples -= remaining;
						break;
					}

					this.skipChunk(slot, slot.stepSamples, (short) 19357);
					remaining -= slot.stepSamples;
				} while(!this.source.renderVoice(slot, null, 0, remaining, (byte) -108));
			}
		}

	}

	/**
	 * With flag 4 and no release yet, step is the per-sample increment of a 20-bit phase and
	 * samplesUntilWrap is the ceiling of (2^20 minus phase) / step; e.g. step 1000 and phase 0
	 * give 1049. Other voices write the chunk directly.
	 */
	void writeChunk(ModelSlot slot, int[] buffer, int offset, int length, int end, int unused) {
		if((this.source.channelFlags[slot.channel] & 4) != 0 && slot.releasePosition < 0) {
			int step = this.source.channelTuning[slot.channel] / AudioStream.sampleRate;

			// the phase is a 20-bit fixed-point value; each wrap restarts the voice
			while(true) {
				int samplesUntilWrap = (step + 1048575 - slot.phase) / step;
				if(samplesUntilWrap > length) {
					slot.phase += step * length;
					break;
				}

				slot.stream.writeSamples(buffer, offset, samplesUntilWrap);
				offset += samplesUntilWrap;
				length -= samplesUntilWrap;
				slot.phase += step * samplesUntilWrap - 1048576;
				// The crossfade lasts a hundredth of a second at the output rate, capped at 262144
				// / step samples.
				int rampLength = AudioStream.sampleRate / 100;
				int maxRamp = 262144 / step;
				if(maxRamp < rampLength) {
					rampLength = maxRamp;
				}

				VoiceFactory previous = slot.stream;
				// With channelReverb 0 the new stream starts at the old volume; otherwise it
				// starts silent, has its pan reapplied and ramps to the old volume.
				if(0 == this.source.channelReverb[slot.channel]) {
					slot.stream = VoiceFactory.create(slot.sample, previous.getRate(), previous.getVolume(), previous.getPan());
				} else {
					slot.stream = VoiceFactory.create(slot.sample, previous.getRate(), 0, previous.getPan());
					this.source.applyVoicePan(slot, slot.patch.sizeData[slot.note] < 0, (byte) 20);
					slot.stream.rampVolume(rampLength, previous.getVolume());
				}

				// A negative sizeData for the note makes the new stream loop without end.
				if(slot.patch.sizeData[slot.note] < 0) {
					slot.stream.setLoops(-1);
				}

				// The old stream fades over the ramp and renders to the chunk end; if still active
				// it moves to the sink to finish later.
				previous.fadeOut(rampLength);
				previous.writeSamples(buffer, offset, end - offset);
				if(previous.isActive()) {
					this.sink.addSink(previous);
				}
			}
		}

		slot.stream.writeSamples(buffer, offset, length);
	}

	/**
	 * Advances the phase modulo 2^20 in one step; on a wrap the stream is replaced without a fade
	 * and only the samples past it are skipped. E.g. step 1000, phase 1048000, length 10:
	 * samplesUntilWrap is 1, phase becomes 9424, and 9 samples are skipped.
	 */
	void skipChunk(ModelSlot slot, int length, short unused) {
		if(0 != (this.source.channelFlags[slot.channel] & 4) && slot.releasePosition < 0) {
			int step = this.source.channelTuning[slot.channel] / AudioStream.sampleRate;
			int samplesUntilWrap = (step + 1048575 - slot.phase) / step;
			slot.phase = step * length + slot.phase & 0xfffff;
			if(samplesUntilWrap <= length) {
				if(this.source.channelReverb[slot.channel] == 0) {
					slot.stream = VoiceFactory.create(slot.sample, slot.stream.getRate(), slot.stream.getVolume(), slot.stream.getPan());
				} else {
					slot.stream = VoiceFactory.create(slot.sample, slot.stream.getRate(), 0, slot.stream.getPan());
					this.source.applyVoicePan(slot, slot.patch.sizeData[slot.note] < 0, (byte) -18);
				}

				if(slot.patch.sizeData[slot.note] < 0) {
					slot.stream.setLoops(-1);
				}

				length = slot.phase / step;
			}
		}

		slot.stream.writeSample(length);
	}

	/**
	 * Puts the array in the first pool matching its exact length that has room, else in a
	 * BufferCache size class from TextOpcode.tempPoints; a buffer that fits nowhere is dropped.
	 * Calls are serialized on the class lock.
	 */
	public static synchronized void releaseBuffer(byte[] buffer, byte unused) {
		if(buffer.length == 100 && BufferPool.pool1000Count < BufferPool.pool1000Capacity) {
			BufferPool.pool1000[++BufferPool.pool1000Count - 1] = buffer;
		} else if(5000 == buffer.length && BufferPool.pool250Count < BufferPool.pool250Capacity) {
			BufferPool.pool250[++BufferPool.pool250Count - 1] = buffer;
		} else if(buffer.length == 10000 && BufferPool.pool100Count < BufferPool.pool100Capacity) {
			BufferPool.pool100[++BufferPool.pool100Count - 1] = buffer;
		} else if(buffer.length == 30000 && BufferPool.pool50Count < BufferPool.pool50Capacity) {
			BufferPool.pool50[++BufferPool.pool50Count - 1] = buffer;
		} else if(BufferCache.buffers != null) {
			for(int i = 0; i < TextOpcode.tempPoints.length; ++i) {
				if(TextOpcode.tempPoints[i] == buffer.length && PoolCounts.counts[i] < BufferCache.buffers[i].length) {
					BufferCache.buffers[i][PoolCounts.counts[i]++] = buffer;
					break;
				}
			}

		}
	}

	/**
	 * Sets the owner's gender to oldValue. If that changed it, kit slots holding 1 to 511 are
	 * restored from kitIndices when newValue equals the new gender, or otherwise regenerated for
	 * oldValue after slot TYPE_ROUND is set to 1 unless an item in slot 0 hides it. refresh then
	 * recomputes the hash in every case.
	 */
	public static void applyIndexChange(Widget widget, int newValue, int oldValue, byte unused) {
		PlayerAppearance appearance = widget.owner;
		int changed = oldValue != appearance.gender ? 1 : 0;
		appearance.gender = oldValue;
		if(changed != 0) {
			if(newValue == appearance.gender) {
				for(int i = 0; i < PlayerAppearance.slotIndices.length; i++) {
					int slotIndex = PlayerAppearance.slotIndices[i];
					if(appearance.identities[slotIndex] > 0 && appearance.identities[slotIndex] < 512) {
						appearance.identities[slotIndex] = appearance.kitIndices[slotIndex];
					}
				}
			} else {
				boolean showSlot;
				if(appearance.identities[0] >= 512) {
					showSlot = false;
					if(appearance.identities[0] >= 512) {
						Template template = LoaderUtil.loadDefinition(appearance.identities[0] - 512, -1026855775);
						if(ShapeType.TYPE_ROUND.code != template.hiddenSlot && ShapeType.TYPE_ROUND.code != template.secondHiddenSlot) {
							showSlot = true;
						}
					}

					if(showSlot) {
						appearance.identities[ShapeType.TYPE_ROUND.code] = 1;
					}
				} else {
					appearance.identities[ShapeType.TYPE_ROUND.code] = 1;
				}

				for(int i = 0; i < 7; ++i) {
					int slotIndex = PlayerAppearance.slotIndices[i];
					if(appearance.identities[slotIndex] > 0 && appearance.identities[slotIndex] < 512) {
						MapUtil.assignSlot(oldValue, appearance.identities, i, 2023088649);
					}
				}
			}
		}
		appearance.refresh(-1038197196);
	}
}
