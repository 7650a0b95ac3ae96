package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class AudioMixTest {

	// The device as the stream's hooks see it: always empty, and it keeps every chunk written.
	static class Output extends AudioStream {
		/**
		 * Each chunk is stored as a clone because the stream mixes every chunk into the same
		 * buffer array, which would otherwise overwrite the earlier entries.
		 */
		List<int[]> chunks = new ArrayList<>();
		/**
		 * Counts calls to allocate: one when the stream opens and one for every growth or retry,
		 * which the second test checks.
		 */
		int allocations;
		boolean failing;

		@Override
		protected void allocate(int size, int unused) {
			allocations++;
		}

		@Override
		protected int getAvailable(int unused) throws Exception {
			// Set by a test to make the device fail, so that service takes its failure path.
			if (failing) {
				throw new Exception("device lost");
			}
			// Reporting nothing queued makes every service call fill the whole target amount.
			return 0;
		}

		@Override
		protected void writeChunk() {
			chunks.add(buffer.clone());
		}
	}

	// Opens a mono 22050 Hz stream the way the client does, on the stub device.
	static Output open(int size) {
		Output out = new Output();
		// The current factory is kept so that the finally block can restore it; otherwise later
		// tests would receive this stub.
		StreamFactory factory = ChainedComparator.lookupCache;
		CollisionMap2.applySoundSettings(22050, false, 0, 0);
		// The client's stream creation asks this factory, so the stream it returns must be the
		// same object, as assertSame checks.
		ChainedComparator.lookupCache = unused -> out;
		try {
			assertSame(out, LocType.createBufferedSprite(null, 1, size, (short) 0));
		} finally {
			ChainedComparator.lookupCache = factory;
		}
		return out;
	}

	static ByteRange constant(int length, int value) {
		byte[] data = new byte[length];
		Arrays.fill(data, (byte) value);
		// Builds a sample of length bytes all equal to value, at 22050 Hz, with both loop points
		// at 0.
		return new ByteRange(22050, data, 0, 0);
	}

	@Test
	void serviceMixesSoundEffectVoicesIntoTheOutput() {
		Output out = open(1500);
		// A requested size of 1500 gives a 2048-sample buffer; 256 in the next test gives 1024.
		assertEquals(2048, out.bufferSize);
		DelayedSink effects = new DelayedSink();
		out.setSink(effects, 0);
		// 300 samples at half volume and 100 at full volume: 64 and 32 scaled to 16 bits give
		// 8192 each.
		effects.addSink(VoiceFactory.create(constant(300, 64), 100, 64));
		effects.addSink(VoiceFactory.create(constant(100, 32), 100, 128));
		// For the first 100 samples both voices play, so 8192 + 8192 = 16384; samples 100 to 299
		// hold only the first voice; from 300 on the output is 0.
		out.service(0);
		// 1500 samples are kept queued, written in chunks of 256.
		assertEquals(6, out.chunks.size());
		assertEquals(16384, out.chunks.get(0)[99]);
		assertEquals(8192, out.chunks.get(0)[100]);
		// Index 43 of the second chunk is sample 256 + 43 = 299, the last sample of the longer
		// voice.
		assertEquals(8192, out.chunks.get(1)[299 - 256]);
		assertEquals(0, out.chunks.get(1)[300 - 256]);
		// Finished voices leave the mix.
		assertNull(effects.sinks.first());
	}

	@Test
	void serviceGrowsTheBufferWaitsAfterAFailureAndStopsOnRelease() {
		Output out = open(256);
		assertEquals(1024, out.bufferSize);
		out.pendingWrite = 1000; // 1256 samples wanted: the buffer grows by 1024
		out.service(0);
		assertEquals(2048, out.bufferSize);
		// One allocation came at open and one when the buffer grew.
		assertEquals(2, out.allocations);
		// 1256 samples need 5 chunks (1280 samples).
		assertEquals(5, out.chunks.size());
		out.failing = true;
		// getAvailable throws here, so the stream records a time before which it will not try
		// again.
		out.service(0);
		out.failing = false;
		out.chunks.clear();
		out.service(0);
		assertEquals(0, out.chunks.size()); // retried only after 2 s
		// A retry time in the past lets the next service reopen the device, which allocates a
		// third time.
		out.retryTime = 1L;
		out.service(0);
		assertEquals(3, out.allocations);
		assertEquals(5, out.chunks.size());
		// A released stream writes nothing more.
		out.release(0);
		out.chunks.clear();
		out.service(0);
		assertEquals(0, out.chunks.size());
	}

	@Test
	void voicesLoopPingPongPanAndFade() {
		byte[] ramp = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
		VoiceFactory looped = VoiceFactory.create(new ByteRange(22050, ramp, 2, 6), 256, 65536, 8192);
		// With a single loop the play position runs 0 to 5, jumps back to loop start 2, runs 2 to
		// 5 again, then continues 6 to 9 and ends.
		looped.setLoops(1);
		int[] out = new int[16];
		looped.render(out, 0, 16);
		// Each 8-bit sample value is scaled by 256 to 16 bits, and once the data runs out the
		// voice writes zeros.
		assertArrayEquals(scaled(0, 1, 2, 3, 4, 5, 2, 3, 4, 5, 6, 7, 8, 9, 0, 0), out);
		assertTrue(looped.isDone());
		// A flagged sample plays its loop back and forth (between samples, so interpolated).
		VoiceFactory pingPong = VoiceFactory.create(new ByteRange(22050, ramp, 2, 6, true), 256, 65536, 8192);
		pingPong.setLoops(-1);
		out = new int[14];
		pingPong.render(out, 0, 14);
		// Past the loop end the position reverses and falls between samples, giving 1535 and 1279
		// rather than multiples of 256; at 512 it turns and rises again.
		assertArrayEquals(new int[] {0, 256, 512, 768, 1024, 1280, 1535, 1279, 1023, 767, 512, 768, 1024, 1280}, out);
		// Pan 0 is all left; a fade ends the voice.
		AudioSettings.stereo = true;
		try {
			VoiceFactory left = VoiceFactory.create(new ByteRange(22050, ramp, 0, 0), 256, 65536, 0);
			left.fadeOut(4);
			out = new int[12];
			left.render(out, 0, 6);
			// out[2] and out[3] are the left and right of frame 1; with pan 0 only the left is
			// nonzero.
			assertTrue(out[2] > 0 && out[3] == 0);
			assertTrue(left.isDone());
			// out[8] is the left of frame 4, reached after the 4-frame fade, so it is silent.
			assertEquals(0, out[8]);
		} finally {
			AudioSettings.stereo = false;
		}
	}

	static int[] scaled(int... values) {
		// Multiplies each value by 256, the same 8-to-16-bit scale the voices apply.
		return Arrays.stream(values).map(v -> v * 256).toArray();
	}

	@Test
	void midiVoicesPlayAtTheirChannelGainAndEndWhenReleased() {
		// Set directly because no stream is opened in this test to set the rate.
		AudioStream.sampleRate = 22050;
		MidiSynthesizer synth = new MidiSynthesizer();
		ModelSlot voice = new ModelSlot();
		voice.sample = constant(1000, 64);
		voice.envelope = new ByteBuffer2();
		voice.volume = 53687;
		voice.releasePosition = -1;
		voice.exclusiveGroup = -1;
		int gain = synth.computeVoiceGain(voice, 0);
		voice.stream = VoiceFactory.create(voice.sample, synth.computeVoiceVolume(voice, (byte) 0), gain, 8192);
		synth.mixer.nodeQueue.addLast(voice);
		int[] out = new int[1300];
		synth.writeSamples(out, 0, 300);
		// A sample value of 64 gives 16384 after scaling, which the channel gain then scales by
		// gain >> 16.
		assertEquals(16384L * gain >> 16, out[299]);
		// Volume 0 on the channel silences the voice within the next 10 ms step.
		synth.handleShortMessage(0xB0 | 7 << 8, 0);
		// A release position of 0 lets the voice leave the queue once it has gone silent.
		voice.releasePosition = 0;
		synth.writeSamples(out, 300, 1000);
		// At 22050 Hz a 10 ms step is about 220 samples, so sample 400 is still sounding while
		// sample 700 is already silent.
		assertNotEquals(0, out[400]);
		assertEquals(0, out[700]);
		// Released, its sample ended: the voice leaves the queue.
		assertNull(synth.mixer.nodeQueue.first());
	}

	@Test
	void resamplingKeepsTheLevelAndScalesRateAndLoop() {
		byte[] data = new byte[200];
		Arrays.fill(data, (byte) 100);
		// Resampling from 44100 to 22050 halves the length and the loop points.
		ByteRange sound = new ByteRange(44100, data, 20, 100).applyTransform(new Resampler(44100, 22050));
		// The first field holds the sample rate, which becomes the target rate 22050.
		assertEquals(22050, sound.start);
		// 200 samples halve to 100, and the filter adds 14.
		assertEquals(200 / 2 + 14, sound.data.length);
		assertEquals(100, sound.data[50], 2);
		// Loop points move by the filter's 6-sample delay.
		assertEquals(16, sound.end);
		assertEquals(56, sound.limit);
		// When the rates match, resample returns its input array itself.
		assertSame(data, new Resampler(22050, 22050).resample(data, 0));
	}
}
