/*
 * Starts a local server and the client applet once, waits until the client has loaded one music
 * track and two sound effects from its archives, and then checks what the client's own mixing
 * classes make of them. The song is played by a MidiSynthesizer set as the sink of an AudioStream,
 * and is pulled out in 256-frame chunks into a mono int array. The effect is played as a single
 * voice in a DelayedSink. Helpers read peak level and pitch from those arrays, and the tests
 * compare them with the known track and effect shapes. Every test reads the static song, tone and
 * noise that start loads, so start must finish first.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.AppletHost;
import server.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The stand-in's music and sound effects, loaded from the client's archives and mixed by its own classes. */
class MusicTest {
	/**
	 * Samples per second, used to turn times into sample indices: RATE / 2 = 11025 is the 96-tick
	 * note spacing at 192 ticks a second.
	 */
	static final int RATE = 22050;
	// The placeholder track: 16 notes of 84 ticks, each 96 ticks after the last, 192 ticks a second.
	static final int[] NOTES = {60, 64, 67, 72, 67, 64, 60, 55, 57, 60, 64, 69, 64, 60, 57, 60};
	/**
	 * Set once in start and shared by every test after that.
	 */
	static NoteEventList song;
	static SoundEffect tone, noise;

	@BeforeAll
	static void start() throws Exception {
		// Started before the applet host so that the server is already listening when the client
		// starts.
		StandInServer.start(1);
		AppletHost.start(new client(), AppletHost.loadParameters());
		// The loads below use client state (fileStore and the ClientState queues), so they wait
		// until drawSlot reaches 10.
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 10));
		// Track 0 (archive 6) and effects 0 and 1 (archive 4), asked for when first read.
		assertTrue(ClientStartTest.waitFor(() -> (song = NoteEventList.createFromArchive(GameState.menuFont, 0, 0)) != null));
		assertTrue(ClientStartTest.waitFor(() -> (tone = SoundEffect.load(FlameRenderer.fileStore, 0, 0)) != null));
		assertTrue(ClientStartTest.waitFor(() -> (noise = SoundEffect.load(FlameRenderer.fileStore, 1, 0)) != null));
	}

	// Mixes the stream's sink in 256-frame chunks as the client's output does; keeps one channel.
	static void mix(AudioStream stream, int[] pcm, int from, int to) {
		// In stereo the chunk holds interleaved left and right values, so it needs twice the ints
		// and only every channels-th value is kept.
		int channels = AudioSettings.stereo ? 2 : 1;
		int[] chunk = new int[256 * channels];
		for (int at = from; at < to; at += 256) {
			// Each pass always asks for a full 256 frames; the copy below stops at pcm.length, so
			// a chunk that runs past the end of the array is cut short.
			stream.mixBuffer(chunk, 256);
			for (int i = 0; i < 256 && at + i < pcm.length; i++) {
				pcm[at + i] = chunk[i * channels];
			}
		}
	}

	// The song on the music stream, with the patch and samples of the archives the client set up, until it ends.
	static int playSong(int[] pcm) throws Exception {
		MidiSynthesizer synth = new MidiSynthesizer();
		SoundCache sounds = new SoundCache(ClientState.cacheQueueC, ClientState.cacheQueueB);
		// Polled until it returns true; the sequence is started only after that.
		assertTrue(ClientStartTest.waitFor(() -> synth.queueNoteWaves(song, ClientState.cacheQueueA, sounds, (byte) 0)));
		synth.startSequence(song, false, 0);
		AudioStream music = new AudioStream();
		// With the synth as the stream's sink, each mix of the stream advances the song.
		music.setSink(synth, 0);
		int end = 0;
		// Stops when channel 0 stops playing or the array is full, so the returned end is a
		// multiple of 256 and can overshoot the true end by up to one chunk.
		while (synth.isPlaying(0) && end < pcm.length) {
			// Arguments are evaluated left to right, so from is the old end and to is old end +
			// 256, and end has already moved on for the next test of the loop.
			mix(music, pcm, end, end += 256);
		}
		return end;
	}

	/**
	 * Largest absolute sample in [from, to); an empty range gives 0.
	 */
	static int peak(int[] pcm, int from, int to) {
		int peak = 0;
		for (int i = from; i < to; i++) {
			peak = Math.max(peak, Math.abs(pcm[i]));
		}
		return peak;
	}

	// The frequency from the upward zero crossings between the first and the last.
	static double hz(int[] pcm, int from, int to, int rate) {
		int first = -1, last = -1, count = 0;
		for (int i = from + 1; i < to; i++) {
			if (pcm[i - 1] < 0 && pcm[i] >= 0) {
				first = first < 0 ? i : first;
				last = i;
				count++;
			}
		}
		return (count - 1) * (double) rate / (last - first);
	}

	/**
	 * Signed bytes become ints from -128 to 127, so the int helpers above can measure 8-bit
	 * samples.
	 */
	static int[] widen(byte[] data) {
		int[] out = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = data[i];
		}
		return out;
	}

	@Test
	void theTrackAndAnEffectMixIntoSoundOfTheirLength() throws Exception {
		// Nine seconds of room, more than the song's length.
		int[] pcm = new int[9 * RATE];
		// 1524 ticks: 7.94 s.
		assertEquals(1524 * RATE / 192, playSong(pcm), 256);
		for (int note = 0; note < NOTES.length; note++) {
			// Note n starts at n × 11025; its first RATE / 5 = 4410 samples must carry sound.
			assertTrue(peak(pcm, note * RATE / 2, note * RATE / 2 + RATE / 5) > 1000, "note " + note);
		}
		// The effect on the effects stream: 400 ms, then nothing, and its voice leaves the mix.
		DelayedSink effects = new DelayedSink();
		// The tone's sample data, run through ColourPicker.resampler, is the one voice in the
		// sink.
		effects.addSink(VoiceFactory.create(tone.createSampleData().applyTransform(ColourPicker.resampler), 100, 128));
		AudioStream stream = new AudioStream();
		stream.setSink(effects, 0);
		// pcm is replaced by a fresh one-second array before mixing.
		mix(stream, pcm = new int[RATE], 0, RATE);
		assertTrue(peak(pcm, 0, RATE / 10) > 10000);
		// The last 441 samples before 8820 (400 ms) still sound, and from 8820 on every sample is
		// exactly 0.
		assertTrue(peak(pcm, RATE * 2 / 5 - RATE / 50, RATE * 2 / 5) > 0);
		assertEquals(0, peak(pcm, RATE * 2 / 5, RATE));
		// Once its voice has ended, the sink's list holds nothing, so first() returns null.
		assertNull(effects.sinks.first());
	}

	// The rules it rests on: note timing, the synth's resampling of its sample to each note's pitch, the
	// effects' waveforms and volume envelope.

	@Test
	void eachNoteStartsOnItsBeatAndPlaysTheSampleAtItsPitch() throws Exception {
		int[] pcm = new int[9 * RATE];
		playSong(pcm);
		for (int note = 0; note < NOTES.length; note++) {
			// Note n starts at n × 11025, one every half second.
			int start = note * RATE / 2;
			// The note before fades out after its 84 ticks; this one comes in at full level on its tick.
			assertTrue(start == 0 || peak(pcm, start - RATE / 100, start - 1) < 4000, "note " + note);
			assertTrue(peak(pcm, start + 1, start + RATE / 100) > 15000, "note " + note);
			// The sample's 172 Hz is note 13509 / 256 of the patch: each note plays it at its own pitch.
			double expected = 440 * Math.pow(2, (NOTES[note] - 69) / 12.0);
			// MIDI 69 is 440 Hz, a semitone is a factor of 2^(1/12), so note 60 gives 440 ×
			// 2^(-9/12) ≈ 261.6 Hz. The pitch is measured from 441 samples after the start
			// (skipping the attack) to 8820 and may be off by 0.5%.
			assertEquals(expected, hz(pcm, start + RATE / 50, start + RATE * 2 / 5, RATE), expected / 200, "note " + note);
		}
	}

	@Test
	void theToneIsA660HzSineThatFadesAndTheNoiseIsNoise() {
		int[] pcm = widen(tone.createSampleData().data);
		// The crossings are counted across the whole sample, so the fade does not matter to the
		// pitch.
		assertEquals(660, hz(pcm, 0, pcm.length, RATE), 1);
		// A sine: no step bigger than 2 pi 660 / 22050 of full scale. The volume falls in a line
		// from full to 0: a tenth each 40 ms.
		for (int i = 1; i < pcm.length; i++) {
			// 2π × 660 / 22050 ≈ 0.188 of full scale 128 gives about 24.
			assertTrue(Math.abs(pcm[i] - pcm[i - 1]) <= 24, "at " + i);
		}
		for (int tenth = 0; tenth < 10; tenth++) {
			// 882 samples is 40 ms, and tenth t should peak at 128 × (10 - t) / 10 ± 3: tenth 3
			// gives 89.
			assertEquals(128 * (10 - tenth) / 10, peak(pcm, tenth * 882, tenth * 882 + 882), 3, "tenth " + tenth);
		}
		int[] burst = widen(noise.createSampleData().data);
		// 22050 × 250 / 1000 = 5512 samples.
		assertEquals(RATE * 250 / 1000, burst.length);
		int crossings = 0;
		for (int i = 1; i < 2205; i++) {
			crossings += burst[i - 1] < 0 != burst[i] < 0 ? 1 : 0;
		}
		// A 660 Hz sine changes sign about 132 times in 2205 samples (100 ms), so more than 300
		// sign changes there, with a peak above 120 in the first 20 ms, means noise.
		assertTrue(peak(burst, 0, 441) > 120 && crossings > 300, "crossings " + crossings);
	}
}
