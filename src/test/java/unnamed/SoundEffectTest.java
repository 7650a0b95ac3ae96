/*
 * Builds one-voice sound effects in the byte layout SoundEffect reads and checks synthesis, voice
 * offsets, silence trimming, and both reading and computing filter coefficients. The Vorbis tests
 * use Bits to write bit streams least significant bit first. CodebookDecoder, Floor and
 * VorbisDecoder read their setup from VorbisDecoder.sharedBitReader while they are being
 * constructed. Because of that, shared() must come before the constructors, and they consume the
 * stream in the order they are created. Sample counts follow from the 22050 Hz rate: a length in
 * milliseconds becomes 22050 * ms / 1000 samples, rounded down.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SoundEffectTest {

	// An effect of one voice: a 441 Hz square wave whose volume falls from full to 0, then the
	// filter bytes, nine empty voice slots and the loop (in ms).
	static SoundEffect effect(int durationMs, int offsetMs, int loopStart, int loopEnd, int... filter) {
		PacketBuffer2 out = new PacketBuffer2(new byte[128]);
		out.writeByte(1, (byte) 0); // pitch envelope: waveform 1, 441 to 441 Hz
		out.writeInt(441, 0);
		out.writeInt(441, 0);
		// The pitch ramp's points are both 0, so the pitch stays put.
		writeRamp(out, 0, 0);
		out.writeByte(0, (byte) 0); // volume envelope
		out.writeInt(0, 0);
		out.writeInt(0, 0);
		// The volume falls from 65535 to 0 over the whole voice.
		writeRamp(out, 65535, 0);
		// No vibrato, tremolo or gate; one harmonic at 100 % with no fine tune (64) and no delay;
		// end of harmonics; no echo.
		for (int b : new int[] {0, 0, 0, 100, 64, 0, 0, 0, 100}) {
			out.writeByte(b, (byte) 0);
		}
		out.writeShort(durationMs, (short) 0);
		out.writeShort(offsetMs, (short) 0);
		// No filter is written as a single 0 byte.
		for (int b : filter.length == 0 ? new int[] {0} : filter) {
			out.writeByte(b, (byte) 0);
		}
		out.position += 9;
		out.writeShort(loopStart, (short) 0);
		out.writeShort(loopEnd, (short) 0);
		// Only the written bytes are passed in, so the effect ends where the loop fields end.
		return new SoundEffect(new PacketBuffer2(Arrays.copyOf(out.buffer, out.position)));
	}

	static void writeRamp(PacketBuffer2 out, int from, int to) {
		// Two points: value from at time 0 and value to at time 65535.
		out.writeByte(2, (byte) 0);
		out.writeShort(0, (short) 0);
		out.writeShort(from, (short) 0);
		out.writeShort(65535, (short) 0);
		out.writeShort(to, (short) 0);
	}

	static int peak(byte[] pcm, int from, int to) {
		int peak = 0;
		for (int i = from; i < to; i++) {
			peak = Math.max(peak, Math.abs(pcm[i]));
		}
		return peak;
	}

	@Test
	void synthesisesAToneThatFollowsItsEnvelopes() {
		ByteRange sound = effect(100, 0, 0, 0).createSampleData();
		// start holds the sample rate.
		assertEquals(22050, sound.start);
		assertEquals(2205, sound.data.length); // 100 ms at 22050 Hz
		assertEquals(127, sound.data[0]); // a square wave at full volume
		int signChanges = 0;
		// The first 1102 samples are about 50 ms.
		for (int i = 1; i < 1102; i++) {
			if ((sound.data[i] < 0) != (sound.data[i - 1] < 0)) {
				signChanges++;
			}
		}
		// 441 Hz changes sign 44 times in 50 ms.
		assertEquals(44, signChanges, 1);
		assertTrue(peak(sound.data, 0, 200) > 110);
		// The volume falls toward 0, so the last 200 samples stay quiet.
		assertTrue(peak(sound.data, 2005, 2205) < 16);
	}

	@Test
	void voiceOffsetDelaysTheSoundAndTrimSilenceRemovesTheSharedGap() {
		SoundEffect effect = effect(100, 45, 0, 0);
		byte[] pcm = effect.mixVoices();
		// 45 ms of offset plus 100 ms of sound: 22050 * 145 / 1000 = 3197 samples.
		assertEquals(22050 * 145 / 1000, pcm.length);
		// 45 ms is 992.25 samples, so samples 0 to 991 are silent and 992 is the wave's first
		// full-volume sample.
		assertEquals(0, peak(pcm, 0, 992));
		assertEquals(127, pcm[992]);
		// Removing two 20 ms steps leaves 5 ms of offset, so the mix is 105 ms long.
		assertEquals(2, effect.trimSilence()); // two steps of 20 ms
		assertEquals(22050 * 105 / 1000, effect.mixVoices().length);
		// A non-empty loop counts toward the gap too, and moves with it; the loop is then given in
		// samples.
		SoundEffect looped = effect(100, 45, 30, 200);
		// The loop starts at 30 ms, so the shared gap is 30 ms and only one 20 ms step fits in it.
		assertEquals(1, looped.trimSilence());
		ByteRange sound = looped.createSampleData();
		// After the 20 ms step, the loop runs from 10 ms to 180 ms, that is 220 to 3969 samples.
		assertEquals(22050 * 10 / 1000, sound.end);
		assertEquals(22050 * 180 / 1000, sound.limit);
	}

	@Test
	void noVoicesOrTooShortVoicesGiveSilence() {
		// 14 zero bytes give an effect with no voices, which mixes to no samples at all.
		assertEquals(0, new SoundEffect(new PacketBuffer2(new byte[14])).mixVoices().length);
		byte[] tooShort = effect(9, 0, 0, 0).mixVoices();
		// 9 ms is 198 samples. The voice is too short to sound, so they are all 0.
		assertEquals(198, tooShort.length);
		assertEquals(0, peak(tooShort, 0, 198));
	}

	@Test
	void filterReadsEndValuesAndEnvelopeOnlyWhenTheyChange() {
		// One channel 0 section, gain 0 to 0, mask bit 0: start and end (frequency, attenuation)
		// pairs, then the envelope points.
		byte[] changing = {0x10, 0, 0, 0, 0, 1, 0, 0, 0x33, 0x33, 0x20, 0, 0x33, 0x33, 1, 0, 0, 0, 0};
		FilterBank filter = new FilterBank();
		Envelope envelope = new Envelope();
		PacketBuffer2 in = new PacketBuffer2(changing);
		filter.readFilter(in, envelope);
		// Every byte is consumed, including the end pair and the envelope.
		assertEquals(changing.length, in.position);
		assertEquals(8192, filter.rawCoeffs[0][1][0]);
		assertEquals(1, envelope.pointCount);
		// Without the mask bit the end equals the start and no envelope follows.
		in = new PacketBuffer2(Arrays.copyOf(changing, 10));
		// Clearing the mask byte drops the end pair and the envelope, so only ten bytes are read.
		in.buffer[5] = 0;
		filter.readFilter(in, envelope = new Envelope());
		assertEquals(10, in.position);
		// With no end pair, the end takes the start's value of 0.
		assertEquals(0, filter.rawCoeffs[0][1][0]);
		assertEquals(2, envelope.pointCount);
		// Attenuation 13107 is 20 dB, a pole radius of 0.9: a2 = 0.81 in Q16.
		assertEquals(2, filter.computeCoefficients(0, 0.0F));
		assertEquals(53084, FilterBank.fixedCoeffs[0][1], 2);
		// Channel 1 has no sections, so it gets no coefficients.
		assertEquals(0, filter.computeCoefficients(1, 0.0F));
	}

	@Test
	void aFilteredVoiceKeepsItsLengthAndChangesItsSound() {
		byte[] plain = effect(100, 0, 0, 0).mixVoices().clone();
		// The same voice, with a filter that has one channel 0 section.
		byte[] filtered = effect(100, 0, 0, 0, 0x10, 0, 0, 0, 0, 0, 0x40, 0, 0x33, 0x33).mixVoices();
		assertEquals(plain.length, filtered.length);
		assertFalse(Arrays.equals(plain, filtered));
		assertTrue(peak(filtered, 0, filtered.length) > 0);
	}

	// Instrument samples are Vorbis packets. Bits are written least significant first, as read.
	static final class Bits {
		final byte[] data = new byte[300];
		int position;

		Bits put(int value, int count) {
			for (int i = 0; i < count; i++, position++) {
				// Bit i of value goes into byte position >> 3, at bit position & 7 within that
				// byte.
				data[position >> 3] |= (byte) ((value >>> i & 1) << (position & 7));
			}
			return this;
		}

		BitReader reader() {
			BitReader reader = new BitReader();
			reader.init(data, 0, 0);
			return reader;
		}

		Bits shared() {
			// Points the shared reader at these bits, so the constructors that follow read their
			// setup from them.
			VorbisDecoder.sharedBitReader.init(data, 0, 0);
			return this;
		}
	}

	@Test
	void codebooksBuildTheirCodesFromLengthsAndVectorsFromTheLookup() {
		// Lengths 1, 2, 3, 3 listed, with a lookup of type 1: values 0 and 1 times 2.0 from -1.0,
		// one digit per component of two. Then the same lengths as ordered runs (1, 1, 2).
		Bits setup = new Bits().put(0x564342, 24).put(2, 16).put(4, 24).put(0, 2).put(0, 5).put(1, 5).put(2, 5).put(2, 5);
		setup.put(1, 4).put(Integer.MIN_VALUE | 788 << 21 | 1, 32).put(788 << 21 | 2, 32).put(0, 5).put(0, 1).put(1, 1);
		setup.put(0x564342, 24).put(1, 16).put(4, 24).put(1, 1).put(0, 5).put(1, 3).put(1, 2).put(2, 2).put(0, 4).shared();
		CodebookDecoder listed = new CodebookDecoder();
		// Constructed in this order, listed reads the first codebook in setup and ordered reads
		// the second.
		CodebookDecoder ordered = new CodebookDecoder();
		assertArrayEquals(new int[] {1, 2, 3, 3}, ordered.codeLengths);
		// The codes are 0, 10, 110 and 111: read 111, 0, 110, 10.
		BitReader in = new Bits().put(1, 1).put(1, 1).put(1, 1).put(0, 1).put(1, 1).put(1, 1).put(0, 1).put(1, 1).put(0, 1).reader();
		assertArrayEquals(new int[] {3, 0, 2, 1}, new int[] {listed.decodeSymbol(in), listed.decodeSymbol(in), listed.decodeSymbol(in), listed.decodeSymbol(in)});
		// With one digit per component, symbol 1 gives digits 1 then 0. Through -1.0 + 2.0 * digit
		// that is (1, -1), and symbol 2 is (-1, 1).
		assertArrayEquals(new float[] {1, -1}, listed.vectors[1]);
		assertArrayEquals(new float[] {-1, 1}, listed.vectors[2]);
	}

	@Test
	void floorCurveRunsBetweenItsPointLevels() {
		// Type 1, one partition of class 0 (one point, no book), multiplier 1, range 64, the
		// extra point at 32.
		new Bits().put(1, 16).put(1, 5).put(0, 4).put(0, 3).put(0, 2).put(0, 8).put(0, 2).put(6, 4).put(32, 6).shared();
		Floor floor = new Floor();
		// The two end points, 0 and the range 64, come first, then the extra point.
		assertArrayEquals(new int[] {0, 64, 32}, floor.points);
		// A 1 bit marks the floor as used, then levels 255 and 0 follow for the two end points.
		MapUtil curve = floor.decode(new Bits().put(1, 1).put(255, 8).put(0, 8).reader());
		float[] samples = new float[64];
		Arrays.fill(samples, 1.0F);
		curve.resample(samples, 64, 0);
		assertEquals(1.0F, samples[0]);
		// The middle point sends no level, so it lies on the line from 255 to 0.
		assertEquals(Floor.amplitudes[128], samples[32]);
		for (int i = 1; i < 64; i++) {
			assertTrue(samples[i] <= samples[i - 1]);
		}
		// With no bits, the used flag reads 0.
		assertFalse(floor.decode(new Bits().reader()).isLooping((byte) 0));
	}

	@Test
	void decodesAVorbisSampleWithItsRateAndLoop() {
		// Blocks of 64; a class book and a value book (every value 0.25); a floor over 32; a
		// residue of one 32-wide partition; one mapping and one mode.
		Bits setup = new Bits().put(6, 4).put(6, 4).put(1, 8);
		setup.put(0, 24).put(1, 16).put(1, 24).put(0, 7).put(0, 4);
		setup.put(0, 24).put(1, 16).put(1, 24).put(0, 7).put(1, 4).put(786 << 21 | 1, 32).put(0, 32).put(0, 4).put(0, 2);
		setup.put(0, 22).put(0, 6).put(1, 16).put(0, 5).put(0, 2).put(5, 4);
		setup.put(0, 6).put(1, 16).put(0, 24).put(32, 24).put(31, 24).put(0, 14).put(1, 3).put(0, 1).put(1, 8);
		setup.put(0, 6).put(0, 44).put(0, 6).put(0, 41);
		// Reads the block sizes, codebooks, floor, residue, mapping and mode from the setup bits.
		VorbisDecoder.initTables(setup.data);
		// A packet: mode 0, floor used with levels 255 and 255, class 0, 32 values.
		byte[] packet = Arrays.copyOf(new Bits().put(2, 2).put(0xFFFF, 16).data, 7);
		PacketBuffer2 file = new PacketBuffer2(new byte[300]);
		// Rate, sample count, loop start, loop end stored as ~10, and packet count.
		for (int field : new int[] {22050, 64, 0, ~10, 3}) {
			file.writeInt(field, 0);
		}
		// Each packet follows its length; the third is 255 long, which takes a 0 after it.
		for (int length : new int[] {7, 7, 255}) {
			file.writeBytes(length == 255 ? new byte[] {(byte) 255, 0} : new byte[] {7}, 0, length == 255 ? 2 : 1, 0);
			// The 255-byte packet is the same bits padded out with zeros.
			file.writeBytes(Arrays.copyOf(packet, length), 0, length, 0);
		}
		ByteRange sound = new LazyLoader(new VorbisDecoder(file.buffer)).getResult((byte) 0);
		assertEquals(22050, sound.start);
		assertEquals(64, sound.data.length);
		assertEquals(10, sound.limit);
		assertTrue(sound.flagged); // the loop end was stored negated
		// The first packet only starts the overlap; the next two give the same 32 samples.
		assertArrayEquals(Arrays.copyOf(sound.data, 32), Arrays.copyOfRange(sound.data, 32, 64));
		assertFalse(Arrays.equals(new byte[64], sound.data));
	}
}
