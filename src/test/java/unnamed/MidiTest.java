/*
 * Checks the music path from packed data to sound. NoteEventList unpacks a compact song into
 * standard MIDI file bytes (playlistData) and records the notes used by each program.
 * MidiSynthesizer plays a song at its tempo, loops it, merges the tracks of a multi-track file by
 * tick and handles controller messages. loadSong draws the song, its patch and its sound effects
 * from archives. Recorder logs each short message with the output sample at which it arrives, so
 * tempo shows up as sample positions.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class MidiTest {

	// A packed song of one track: tempo 250000 us a quarter, program 5, volume 90, note 60 on
	// with velocity 100, 96 ticks later off with velocity 64, end of track. The blocks: event
	// kinds, delta times, controller numbers, then the values (cc 7, pitches, on and off
	// velocities, programs, tempos), and last the track count and 96 ticks a quarter.
	static final byte[] SONG = {23, 6, 2, 0, 1, 7, 0, 0, 0, 0, 96, 0, 7, 90, 60, 0, 100, 64, 5, 3, (byte) 0xD0,
			(byte) 0x90, 1, 0, 96};

	/**
	 * Short messages pack status | data1 << 8 | data2 << 16.
	 */
	static final int NOTE_ON = 0x90 | 60 << 8 | 100 << 16;
	static final int NOTE_OFF = 0x80 | 60 << 8 | 64 << 16;

	// Records every channel message the synthesizer handles, with the output sample it came at.
	static class Recorder extends MidiSynthesizer {
		List<int[]> heard = new ArrayList<>();
		int now;

		@Override
		void handleShortMessage(int message, int unused) {
			// Logged before the message is handled, under the sample count current at that moment.
			heard.add(new int[] {now, message});
			super.handleShortMessage(message, unused);
		}

		void play(NoteEventList song, boolean loop, int samples) {
			// At 22050 samples a second, the sample numbers asserted below hold.
			AudioStream.sampleRate = 22050;
			startSequence(song, loop, 0);
			for (now = 0; now < samples; now++) {
				writeSample(1);
			}
		}

		int at(int message, int nth) {
			// The sample of the nth matching message; get throws if there are fewer.
			return heard.stream().filter(m -> m[1] == message).skip(nth).findFirst().get()[0];
		}
	}

	@Test
	void playsAPackedSongAtItsTempoAndStopsAtTheEnd() {
		Recorder synth = new Recorder();
		synth.play(new NoteEventList(new PacketBuffer2(SONG)), false, 6000);
		// Program, volume, note on and note off; nothing follows the end of the track.
		assertEquals(4, synth.heard.size());
		assertEquals(0, synth.at(0xC0 | 5 << 8, 0));
		assertEquals(0, synth.at(0xB0 | 7 << 8 | 90 << 16, 0));
		assertEquals(0, synth.at(NOTE_ON, 0));
		// 96 ticks at 250000 us a quarter of 96 ticks take 0.25 s, 5512.5 samples.
		assertEquals(5513, synth.at(NOTE_OFF, 0), 1);
		assertFalse(synth.isPlaying(0));
	}

	@Test
	void aLoopingSongStartsAgainWhereItEnded() {
		Recorder synth = new Recorder();
		synth.play(new NoteEventList(new PacketBuffer2(SONG)), true, 12000);
		// The loop restarts at the very sample the first pass ended, so the second note on falls
		// with the first note off.
		assertEquals(synth.at(NOTE_OFF, 0), synth.at(NOTE_ON, 1));
		assertEquals(2 * synth.at(NOTE_OFF, 0), synth.at(NOTE_OFF, 1), 1);
		assertTrue(synth.isPlaying(0));
	}

	@Test
	void rebuildsTheStandardMidiFileAndNotesTheProgramsUsed() {
		NoteEventList song = new NoteEventList(new PacketBuffer2(SONG));
		byte[] expected = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, 26,
				0, -1, 0x51, 3, 3, (byte) 0xD0, (byte) 0x90, 0, (byte) 0xC0, 5, 0, (byte) 0xB0, 7, 90,
				0, (byte) 0x90, 60, 100, 96, (byte) 0x80, 60, 64, 0, -1, 0x2F, 0};
		assertArrayEquals(expected, song.playlistData);
		NoteEvent program5 = (NoteEvent) song.noteEvents.get(5);
		// noteEvents is keyed by program; program 5 used note 60 only.
		assertEquals(List.of(60), program5.notes.stream().boxed().toList());
		// Kinds other than 0 to 7 and 23 are refused.
		assertThrows(RuntimeException.class, () -> new NoteEventList(new PacketBuffer2(new byte[] {8, 0, 1, 0, 96})));
	}

	@Test
	void mergesTracksByTickWithRunningStatusAndTempoChanges() {
		// Two tracks. Track 1: note 60 on at tick 0, note 62 on at tick 10 under running status,
		// a sysex, the end. Track 2: at tick 5 the tempo becomes 1000000 us a quarter, at tick 10
		// program 7 on channel 1, the end.
		byte[] smf = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, 2, 0, 96,
				'M', 'T', 'r', 'k', 0, 0, 0, 16, 0, (byte) 0x90, 60, 100, 10, 62, 100, 0, (byte) 0xF0, 2, 1, 2,
				0, -1, 0x2F, 0,
				'M', 'T', 'r', 'k', 0, 0, 0, 14, 5, -1, 0x51, 3, 0x0F, 0x42, 0x40, 5, (byte) 0xC1, 7, 0, -1, 0x2F, 0};
		// A minimal one-track song is built only to get an object; its playlistData is then
		// replaced by the two-track file.
		NoteEventList song = new NoteEventList(new PacketBuffer2(new byte[] {7, 0, 1, 0, 96}));
		song.playlistData = smf;
		Recorder synth = new Recorder();
		synth.play(song, false, 2000);
		// The sysex does not reach handleShortMessage: the log holds two note ons and one program
		// change.
		assertEquals(3, synth.heard.size());
		assertEquals(0, synth.heard.get(0)[0]);
		// Ticks 0 to 5 at 500000 us and 5 to 10 at 1000000 us take 0.125 s: sample 1722.9.
		assertArrayEquals(new int[] {1722, 0x90 | 62 << 8 | 100 << 16}, synth.heard.get(1));
		// Both tick 10 events land on the same sample, track 1's first.
		assertArrayEquals(new int[] {1722, 0xC1 | 7 << 8}, synth.heard.get(2));
		assertFalse(synth.isPlaying(0));
	}

	@Test
	void controllersSetBankProgramAndPitchBendRange() {
		MidiSynthesizer synth = new MidiSynthesizer();
		// Bank MSB 1 and LSB 2, then program 5 on channel 0.
		for (int message : new int[] {0xB0 | 1 << 16, 0xB0 | 32 << 8 | 2 << 16, 0xC0 | 5 << 8}) {
			synth.handleShortMessage(message, 0);
		}
		// Bank MSB << 14 plus LSB << 7 plus program: 16384 + 256 + 5 = 16645.
		assertEquals((1 << 14) + (2 << 7) + 5, synth.channelProgram[0]);
		// Data entry sets the bend range only after registered parameter 0 (101 and 100 at 0).
		synth.handleShortMessage(0xB1 | 6 << 8 | 12 << 16, 0);
		// Still the default 256, that is 2 << 7 in the units of 12 << 7, because no registered
		// parameter was selected.
		assertEquals(256, synth.pitchBendRange[1]);
		for (int message : new int[] {0xB1 | 101 << 8, 0xB1 | 100 << 8, 0xB1 | 6 << 8 | 12 << 16}) {
			synth.handleShortMessage(message, 0);
		}
		assertEquals(12 << 7, synth.pitchBendRange[1]);
		// The bend is LSB | MSB << 7, so 0x7F and 0x7F give 16383.
		synth.handleShortMessage(0xE1 | 0x7F << 8 | 0x7F << 16, 0);
		assertEquals(16383, synth.pitchBend[1]);
		// A reset (0xFF) restores every channel.
		synth.handleShortMessage(0xFF, 0);
		assertEquals(0, synth.channelProgram[0]);
		assertEquals(256, synth.pitchBendRange[1]);
	}

	// An archive holding one file: group id (file 0), or file id of its only group.
	static CacheArchive archive(int id, byte[] data) {
		return new CacheArchive(false, false) {
			@Override
			public byte[] getFile(int group, int file, int dummy) {
				return group == id && file == 0 ? data : null;
			}

			@Override
			public byte[] getFileBytes(int index, int dummy) {
				return index == id ? data : null;
			}

			@Override
			public int getGroupCount(byte dummy) {
				return 1;
			}
		};
	}

	@Test
	void loadSongPlaysTheChosenTrackWithItsPatchAndSamples() {
		// Patch 5: no runs, so every note plays sound effect 0 (flag 1), tuned down 60 semitones
		// (size high byte 60) so that note 60 plays it at its own rate; light 64, 64 pieces.
		byte[] patch = new byte[271];
		patch[138] = 60;
		patch[266] = 1;
		patch[267] = 63;
		patch[268] = 63;
		AudioStream.sampleRate = 22050;
		// The song is group 3 of its archive; the 128 passed here is the master volume read back
		// below.
		ClientSettings2.configure(archive(3, SONG), 3, 0, 128, false, 0);
		// Sound effect 0: a 441 Hz square at a constant full volume for 100 ms, then nine empty
		// voices and no loop.
		byte[] effect = {1, 0, 0, 1, (byte) 0xB9, 0, 0, 1, (byte) 0xB9, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0,
				-1, -1, 0, 0, 0, 100, 64, 0, 0, 0, 100, 0, 100, 0, 0, 0};
		ClientState.cacheQueueC = archive(0, Arrays.copyOf(effect, effect.length + 13));
		// Both start empty so that loadSong has to build them; finally empties them again.
		InputListeners.spriteCache = null;
		ClientState.mapCache = null;
		MidiSynthesizer synth = new MidiSynthesizer();
		try {
			// Until the patch is there the song waits.
			ClientState.cacheQueueA = archive(6, patch);
			// With the patch only under id 6, patch 5 is missing and loadSong reports false.
			assertFalse(synth.loadSong(0));
			ClientState.cacheQueueA = archive(5, patch);
			assertTrue(synth.loadSong(0));
			assertTrue(synth.isPlaying(0));
			assertEquals(128, synth.getMasterVolume(0));
			// The note sounds the 100 ms effect, at its own pitch: 441 Hz squares, 25 samples a half.
			int[] out = new int[3000];
			synth.writeSamples(out, 0, 3000);
			// 441 Hz at 22050 samples is 50 samples a period, so sample 10 falls in the positive
			// half and sample 35 in the negative half.
			assertTrue(out[10] > 0 && out[35] < 0);
			// 100 ms is 2205 samples, so by sample 2500 the effect has ended.
			assertEquals(0, out[2500]);
			// With retrigger on (controller 81) the sample starts again every 2^20 / 2152 samples.
			synth.startSequence(InputListeners.spriteCache, false, 0);
			synth.handleShortMessage(0xB0 | 81 << 8 | 127 << 16, 0);
			synth.writeSamples(out = new int[3000], 0, 3000);
			assertTrue(out[2500] != 0);
		} finally {
			// The executor is shut down and the shared fields reset, so later tests start without
			// it.
			ClientState.executor.shutdownNow();
			ClientState.executor = null;
			ClientState.worldState = 0;
			DepthComparator.scene = null;
			InputListeners.spriteCache = null;
			ClientState.mapCache = null;
		}
	}
}
