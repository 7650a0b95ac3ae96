/*
 * Synthesises one sound into a shared buffer from a patch parsed by readPatch. generate sums up to
 * five delayed voices; each voice's oscillator phase speed follows ampEnvelope and its level
 * follows pitchEnvelope, with optional vibrato and tremolo pairs modulating those two. It then
 * runs a gating filter, a feedback echo and a FilterBank stage, and clamps to 16-bit range. The
 * output and per-voice arrays are static, so each call overwrites the buffer the last call
 * returned.
 */
package unnamed;

import java.util.Random;

public class SoundEffect2 {

	static int[] noiseTable = new int[32768];

	static int[] sineTable;

	static int[] outputBuffer;

	Envelope filterEnvelope;

	Envelope reverbEnvelope;

	Envelope filterLfo;

	Envelope pitchEnvelope;

	Envelope tremoloLfo;

	Envelope vibratoLfo;

	Envelope ampEnvelope;

	Envelope vibratoEnvelope;

	Envelope tremoloEnvelope;

	int[] voiceFrequency = {0, 0, 0, 0, 0};

	int[] voiceFineTune = {0, 0, 0, 0, 0};

	int[] voiceLevel = {0, 0, 0, 0, 0};

	FilterBank reverb;

	int echoDelay;

	int loopStart;

	int echoDecay;

	int loopEnd;

	static int[] voicePhase;

	static int[] voiceDelay;

	static int[] voiceGain;

	static int[] voiceStep;

	static int[] voiceBias;

	SoundEffect2() {
		echoDelay = 0;
		echoDecay = 100;
		loopStart = 500;
		loopEnd = 0;
	}

	/**
	 * sampleCount must not exceed 220500, the buffer length; durations under 10 ms return the
	 * cleared buffer.
	 */
	final int[] generate(int sampleCount, int durationMs) {
		ArrayUtil.clearInts(outputBuffer, 0, sampleCount);
		if (durationMs < 10) {
			return outputBuffer;
		}
		double samplesPerMs = sampleCount / (durationMs + 0.0D);
		ampEnvelope.reset();
		pitchEnvelope.reset();
		int vibStep = 0;
		int vibOffset = 0;
		int vibPhase = 0;
		if (vibratoEnvelope != null) {
			vibratoEnvelope.reset();
			vibratoLfo.reset();
			// One cycle is 32768 phase units, so a value v becomes a per-sample step of v * 32.768
			// / samplesPerMs, that is v cycles per second: v 440 at 22.05 samples per ms steps
			// about 653, one cycle every 50 samples.
			vibStep = (int) ((vibratoEnvelope.offset - vibratoEnvelope.scale) * 32.768D / samplesPerMs);
			vibOffset = (int) (vibratoEnvelope.scale * 32.768D / samplesPerMs);
		}
		int tremStep = 0;
		int tremOffset = 0;
		int tremPhase = 0;
		if (tremoloEnvelope != null) {
			tremoloEnvelope.reset();
			tremoloLfo.reset();
			tremStep = (int) ((tremoloEnvelope.offset - tremoloEnvelope.scale) * 32.768D / samplesPerMs);
			tremOffset = (int) (tremoloEnvelope.scale * 32.768D / samplesPerMs);
		}
		for (int v = 0; v < 5; v++) {
			if (voiceFrequency[v] != 0) {
				voicePhase[v] = 0;
				// voiceLevel delays the voice in milliseconds; voiceFrequency is a percentage, 100
				// giving gain 16384, so the output level is half the pitch envelope value.
				voiceDelay[v] = (int) (voiceLevel[v] * samplesPerMs);
				voiceGain[v] = (voiceFrequency[v] << 14) / 100;
				// The step spans from scale to offset as ampEnvelope's value goes from 0 to 65536;
				// voiceFineTune multiplies only the varying part, exponentially.
				voiceStep[v] = (int) ((ampEnvelope.offset - ampEnvelope.scale) * 32.768D
						* Math.pow(1.0057929410678534D, voiceFineTune[v]) / samplesPerMs);
				voiceBias[v] = (int) (ampEnvelope.scale * 32.768D / samplesPerMs);
			}
		}
		for (int s = 0; s < sampleCount; s++) {
			int amp = ampEnvelope.nextValue(sampleCount);
			int freq = pitchEnvelope.nextValue(sampleCount);
			if (vibratoEnvelope != null) {
				int vibDepth = vibratoEnvelope.nextValue(sampleCount);
				int vibRate = oscillate(vibPhase, vibratoLfo.nextValue(sampleCount), vibratoEnvelope.baseLevel);
				// Vibrato adds half the LFO output to the phase-speed value; tremolo below scales
				// the level by 1 + half its output / 32768, so an output of 32768 gives 1.5 times.
				amp += vibRate >> 1;
				vibPhase += (vibDepth * vibStep >> 16) + vibOffset;
			}
			if (tremoloEnvelope != null) {
				int tremDepth = tremoloEnvelope.nextValue(sampleCount);
				int tremRate = oscillate(tremPhase, tremoloLfo.nextValue(sampleCount), tremoloEnvelope.baseLevel);
				freq = freq * ((tremRate >> 1) + 32768) >> 15;
				tremPhase += (tremDepth * tremStep >> 16) + tremOffset;
			}
			for (int v = 0; v < 5; v++) {
				if (voiceFrequency[v] != 0) {
					// Samples that would land past the buffer end after the delay are dropped, and
					// the phase does not advance for them.
					int pos = s + voiceDelay[v];
					if (pos < sampleCount) {
						outputBuffer[pos] += oscillate(voicePhase[v], freq * voiceGain[v] >> 15, ampEnvelope.baseLevel);
						voicePhase[v] += (amp * voiceStep[v] >> 16) + voiceBias[v];
					}
				}
			}
		}
		if (filterEnvelope != null) {
			filterEnvelope.reset();
			filterLfo.reset();
			int filterStep = 0;
			int threshold = 0;
			// The gate starts closed, which mutes, and flips each time a counter stepping 256 per
			// sample reaches the limit; while muting, the limit follows filterEnvelope, and while
			// open it follows filterLfo.
			int gate = 1;
			for (int s = 0; s < sampleCount; s++) {
				int freqMod = filterEnvelope.nextValue(sampleCount);
				int depthMod = filterLfo.nextValue(sampleCount);
				int limit;
				if (gate != 0) {
					limit = filterEnvelope.scale + ((filterEnvelope.offset - filterEnvelope.scale) * freqMod >> 8);
				} else {
					limit = filterEnvelope.scale + ((filterEnvelope.offset - filterEnvelope.scale) * depthMod >> 8);
				}
				filterStep += 256;
				if (filterStep >= limit) {
					filterStep = 0;
					gate = gate == 0 ? 1 : 0;
				}
				if (gate != 0) {
					outputBuffer[s] = 0;
				}
			}
		}
		if (echoDelay > 0 && echoDecay > 0) {
			int copyLen = (int) (echoDelay * samplesPerMs);
			// Runs forward over samples that already hold echo, so echoes repeat: a delay of 100
			// ms at 22.05 samples per ms reaches 2205 samples back, and decay 50 adds half each
			// time.
			for (int s = copyLen; s < sampleCount; s++) {
				outputBuffer[s] += outputBuffer[s - copyLen] * echoDecay / 100;
			}
		}
		if (reverb.sectionCount[0] > 0 || reverb.sectionCount[1] > 0) {
			reverbEnvelope.reset();
			int revMod = reverbEnvelope.nextValue(sampleCount + 1);
			int samplesA = reverb.computeCoefficients(0, revMod / 65536.0F);
			int samplesB = reverb.computeCoefficients(1, revMod / 65536.0F);
			// Filtering is in place: output s reads inputs s..s+samplesA, which are still
			// unwritten, and feedback from outputs before s. The stage is skipped when the buffer
			// is shorter than both tap counts together.
			if (sampleCount >= samplesA + samplesB) {
				int s = 0;
				// The first samplesB outputs have fewer earlier outputs, so their feedback uses
				// only the s available.
				int end = samplesB;
				if (end > sampleCount - samplesA) {
					end = sampleCount - samplesA;
				}
				while (s < end) {
					int gain = (int) ((long) outputBuffer[s + samplesA] * reverb.gainFixed >> 16);
					for (int t = 0; t < samplesA; t++) {
						gain += (int) ((long) outputBuffer[s + samplesA - 1 - t] * reverb.fixedCoeffs[0][t] >> 16);
					}
					for (int t = 0; t < s; t++) {
						gain -= (int) ((long) outputBuffer[s - 1 - t] * reverb.fixedCoeffs[1][t] >> 16);
					}
					outputBuffer[s] = gain;
					revMod = reverbEnvelope.nextValue(sampleCount + 1);
					s++;
				}
				// Coefficients are recomputed from the envelope every 128 samples, though the
				// envelope advances each sample.
				int n = 128;
				int iter = 128;
				for (;;) {
					if (iter > sampleCount - samplesA) {
						iter = sampleCount - samplesA;
					}
					while (s < iter) {
						int gain = (int) ((long) outputBuffer[s + samplesA] * reverb.gainFixed >> 16);
						for (int t = 0; t < samplesA; t++) {
							gain += (int) ((long) outputBuffer[s + samplesA - 1 - t] * reverb.fixedCoeffs[0][t] >> 16);
						}
						for (int t = 0; t < samplesB; t++) {
							gain -= (int) ((long) outputBuffer[s - 1 - t] * reverb.fixedCoeffs[1][t] >> 16);
						}
						outputBuffer[s] = gain;
						revMod = reverbEnvelope.nextValue(sampleCount + 1);
						s++;
					}
					if (s >= sampleCount - samplesA) {
						break;
					}
					samplesA = reverb.computeCoefficients(0, revMod / 65536.0F);
					samplesB = reverb.computeCoefficients(1, revMod / 65536.0F);
					n += 128;
					iter = n;
				}
				// The last samplesA outputs drop the feedforward taps that would read past the
				// end.
				while (s < sampleCount) {
					int gain = 0;
					for (int t = s + samplesA - sampleCount; t < samplesA; t++) {
						gain += (int) ((long) outputBuffer[s + samplesA - 1 - t] * reverb.fixedCoeffs[0][t] >> 16);
					}
					for (int t = 0; t < samplesB; t++) {
						gain -= (int) ((long) outputBuffer[s - 1 - t] * reverb.fixedCoeffs[1][t] >> 16);
					}
					outputBuffer[s] = gain;
					reverbEnvelope.nextValue(sampleCount + 1);
					s++;
				}
			}
		}
		for (int s = 0; s < sampleCount; s++) {
			if (outputBuffer[s] < -32768) {
				outputBuffer[s] = -32768;
			}
			if (outputBuffer[s] > 32767) {
				outputBuffer[s] = 32767;
			}
		}
		return outputBuffer;
	}

	/**
	 * Phase wraps at 32768: waveform 1 is square, 2 sine, 3 a ramp from -amplitude to amplitude, 4
	 * noise changing every 2607 phase units, and anything else silence.
	 */
	final int oscillate(int phase, int amplitude, int waveform) {
		if (waveform == 1) {
			if ((phase & 0x7FFF) < 16384) {
				return amplitude;
			}
			return -amplitude;
		}
		if (waveform == 2) {
			return sineTable[phase & 0x7FFF] * amplitude >> 14;
		}
		if (waveform == 3) {
			return ((phase & 0x7FFF) * amplitude >> 14) - amplitude;
		}
		if (waveform == 4) {
			return noiseTable[phase / 2607 & 0x7FFF] * amplitude;
		}
		return 0;
	}

	final void readPatch(PacketBuffer2 buf) {
		ampEnvelope = new Envelope();
		ampEnvelope.readHeader(buf);
		pitchEnvelope = new Envelope();
		pitchEnvelope.readHeader(buf);
		// A nonzero flag byte belongs to the next envelope header, so the position steps back
		// before the pair is read.
		int flag = buf.readUnsignedByte(-937861646);
		if (flag != 0) {
			buf.position--;
			vibratoEnvelope = new Envelope();
			vibratoEnvelope.readHeader(buf);
			vibratoLfo = new Envelope();
			vibratoLfo.readHeader(buf);
		}
		flag = buf.readUnsignedByte(-1095061011);
		if (flag != 0) {
			buf.position--;
			tremoloEnvelope = new Envelope();
			tremoloEnvelope.readHeader(buf);
			tremoloLfo = new Envelope();
			tremoloLfo.readHeader(buf);
		}
		flag = buf.readUnsignedByte(-633547948);
		if (flag != 0) {
			buf.position--;
			filterEnvelope = new Envelope();
			filterEnvelope.readHeader(buf);
			filterLfo = new Envelope();
			filterLfo.readHeader(buf);
		}
		// Voices end at a zero frequency.
		for (int v = 0; v < 10; v++) {
			int freq = buf.readSmartUnsigned(-408918365);
			if (freq == 0) {
				break;
			}
			voiceFrequency[v] = freq;
			voiceFineTune[v] = buf.readSmartSigned(-2130752459);
			voiceLevel[v] = buf.readSmartUnsigned(-2106140555);
		}
		echoDelay = buf.readSmartUnsigned(762692811);
		echoDecay = buf.readSmartUnsigned(-1677029455);
		loopStart = buf.readUnsignedShort(-1463850976);
		loopEnd = buf.readUnsignedShort(1563605492);
		reverb = new FilterBank();
		reverbEnvelope = new Envelope();
		// The filter bank reads its own data and fills reverbEnvelope.
		reverb.readFilter(buf, reverbEnvelope);
	}

	static {
		Random r = new Random(0L);
		for (int i = 0; i < 32768; i++) {
			// Seed 0 makes the noise the same on every run; each entry is -1 or 1.
			noiseTable[i] = (r.nextInt() & 0x2) - 1;
		}
		sineTable = new int[32768];
		for (int i = 0; i < 32768; i++) {
			sineTable[i] = (int) (Math.sin(i / 5215.1903D) * 16384.0D);
		}
		outputBuffer = new int[220500];
		voicePhase = new int[5];
		voiceDelay = new int[5];
		voiceGain = new int[5];
		voiceStep = new int[5];
		voiceBias = new int[5];
	}
}
