/*
 * Decodes a sound effect of up to ten voices plus a loop range from an archive file, and mixes the
 * voices into signed 8-bit PCM at 22050 Hz. Times are turned into sample counts by multiplying by
 * 22050 and dividing by 1000.
 */
package unnamed;

public class SoundEffect {

	public static SoundEffect load(CacheArchive workspace, int soundsSlot, int effectId) {

		byte[] sourceData = workspace.getFile(soundsSlot, effectId, -1325405354);
		// A missing file gives null rather than an empty effect.
		if (sourceData == null) {
			return null;
		} else {
			SoundEffect effect = new SoundEffect(new PacketBuffer2(sourceData));
			return effect;
		}
	}

	SoundEffect2[] voices = new SoundEffect2[10];
	int loopStart;
	int loopEnd;

	SoundEffect(PacketBuffer2 buffer) {

		for (int v = 0; v < 10; v++) {

			int active = buffer.readUnsignedByte(-793065157);

			// A zero byte marks an empty voice slot; otherwise the byte belongs to the voice data,
			// so the position steps back before readPatch.
			if (active != 0) {
				buffer.position--;
				voices[v] = new SoundEffect2();
				voices[v].readPatch(buffer);
			}
		}

		loopStart = buffer.readUnsignedShort(-1591732169);
		loopEnd = buffer.readUnsignedShort(181550107);
	}

	public ByteRange createSampleData() {

		byte[] pcm = mixVoices();
		// Loop bounds in samples, e.g. loopStart 500 gives 22050 * 500 / 1000 = 11025.
		return new ByteRange(22050, pcm, 22050 * loopStart / 1000, 22050 * loopEnd / 1000);
	}

	/**
	 * Shifts everything earlier by the smallest voice loopEnd (and the loop start when the loop is
	 * non-empty) in steps of 20, returning the shift in those steps. Example: voices with loopEnd
	 * 100 and 250 and no loop give 5, leaving 0 and 150; no voices or a zero minimum return 0 and
	 * change nothing.
	 */
	public final int trimSilence() {

		int minStartDelay = 9999999;

		for (int v = 0; v < 10; v++) {
			if (voices[v] != null && voices[v].loopEnd / 20 < minStartDelay) {
				minStartDelay = voices[v].loopEnd / 20;
			}
		}

		if (loopStart < loopEnd && loopStart / 20 < minStartDelay) {
			minStartDelay = loopStart / 20;
		}

		if (minStartDelay == 9999999 || minStartDelay == 0) {
			return 0;
		} else {

			for (int v = 0; v < 10; v++) {
				if (voices[v] != null) {
					voices[v].loopEnd -= minStartDelay * 20;
				}
			}

			if (loopStart < loopEnd) {
				loopStart -= minStartDelay * 20;
				loopEnd -= minStartDelay * 20;
			}

			return minStartDelay;
		}
	}

	final byte[] mixVoices() {

		int totalLength = 0;

		for (int v = 0; v < 10; v++) {
			// The buffer spans the latest end of any voice, loopStart + loopEnd.
			if (voices[v] != null && voices[v].loopStart + voices[v].loopEnd > totalLength) {
				totalLength = voices[v].loopStart + voices[v].loopEnd;
			}
		}

		if (totalLength == 0) {
			return new byte[0];
		} else {

			byte[] pcm = new byte[22050 * totalLength / 1000];

			for (int v = 0; v < 10; v++) {
				if (voices[v] != null) {

					int writeStart = voices[v].loopStart * 22050 / 1000;
					int writeEnd = voices[v].loopEnd * 22050 / 1000;
					int[] samples = voices[v].generate(writeStart, voices[v].loopStart);

					// Each voice adds its generated samples, reduced to 8 bits, at the offset
					// given by its loopEnd.
					for (int i = 0; i < writeStart; i++) {
						int mixed = pcm[i + writeEnd] + (samples[i] >> 8);
						// Sums outside -128..127 clamp: mixed >> 31 ^ 127 gives 127 for positives
						// and -128 for negatives, e.g. 200 becomes 127.
						if ((mixed + 128 & -256) != 0) {
							mixed = mixed >> 31 ^ 127;
						}
						pcm[i + writeEnd] = (byte) mixed;
					}
				}
			}

			return pcm;
		}
	}
}
