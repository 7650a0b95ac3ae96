// Part of the stand-in game server (see StandInServer): the placeholder music and sound effects,
// and the payloads of the packets that play them.
//
// What the client's sound code reads (ArchiveLoader.updateLoadState step 45, MidiSynthesizer.loadSong):
// - archive 4, sound effects: one group each, file 0, in SoundEffect's synth layout;
// - archive 6, music tracks, and 11, jingles: one group each, file 0, a song packed as
//   NoteEventList reads it;
// - archive 15, music patches: group n is program n (TextureSet's layout);
// - archive 14, music samples: group 0 holds the Vorbis setup (VorbisDecoder.initTables), each
//   later group one sample (VorbisDecoder.parseHeader).
package server;

import java.io.ByteArrayOutputStream;

final class Sounds {
	/** Sound effects (archive 4 groups): a fading 660 Hz sine tone and a burst of noise. */
	static final int EFFECT_TONE = 0, EFFECT_NOISE = 1;
	/** The music track (archive 6 group: 16 notes, 8 s) and the jingle (archive 11 group: 5 notes, 1.2 s). */
	static final int SONG = 0, JINGLE = 0;
	/** The one instrument: the patch (archive 15 group, the program) and its sample (archive 14 group). */
	private static final int PATCH = 0, SAMPLE = 1;
	/** The sample's one spectral line (of 128 per block) and the pitch of its 128-sample period. */
	private static final int SAMPLE_BIN = 1, SAMPLE_NOTE_256THS = 13509;

	static void add(Cache cache) {
		cache.group(4, EFFECT_TONE, null).file(0, effect(2, 660, 660, 400));
		cache.group(4, EFFECT_NOISE, null).file(0, effect(4, 3000, 3000, 250));
		cache.group(6, SONG, null).file(0, song(500000, 84, 12, 60, 64, 67, 72, 67, 64, 60, 55, 57, 60, 64, 69, 64, 60, 57, 60));
		cache.group(11, JINGLE, null).file(0, song(250000, 80, 16, 72, 76, 79, 84, 84));
		cache.group(15, PATCH, null).file(0, patch(SAMPLE));
		cache.group(14, 0, null).file(0, vorbisSetup());
		cache.group(14, SAMPLE, null).file(0, vorbisSample());
	}

	/** The song (AnimType.WORLD_SWITCH, TextureSet.switchWorld): the track as an unsigned short, low byte + 128. */
	static byte[] songPacket() {
		return new byte[] {(byte) (SONG >> 8), (byte) (SONG + 128)};
	}

	/** AnimType.HINT_SOUND (HintMarker.playHintSound): the jingle, then an int the client skips. */
	static byte[] jinglePacket() {
		return new byte[] {(byte) (JINGLE >> 8), (byte) JINGLE, 0, 0, 0, 0};
	}

	/** AnimType.SOUND_EFFECT (RowSpans.queueHitmark): the effect, the times it plays (1 or more), the delay. */
	static byte[] effectPacket(int effect) {
		return new byte[] {(byte) (effect >> 8), (byte) effect, 1, 0, 0};
	}

	/**
	 * One voice as SoundEffect2.readPatch reads it: the waveform (2 sine, 4 noise) with its
	 * frequency range and a flat curve, then the volume falling from full to 0; no vibrato,
	 * tremolo or gate; one harmonic at 100 %; no echo; the length and start in ms; no filter.
	 * Then nine empty voices and no loop.
	 */
	static byte[] effect(int waveform, int fromHz, int toHz, int lengthMs) {
		Out out = new Out();
		out.write(waveform);
		out.writeInt(fromHz);
		out.writeInt(toHz);
		out.ramp(0, 0);
		out.write(0);
		out.writeInt(0);
		out.writeInt(0);
		out.ramp(65535, 0);
		for (int b : new int[] {0, 0, 0, 100, 64, 0, 0, 0, 100}) {
			out.write(b);
		}
		out.writeShort(lengthMs);
		out.writeShort(0);
		out.write(0);
		out.writeBytes(new byte[9]);
		out.writeShort(0);
		out.writeShort(0);
		return out.toByteArray();
	}

	/**
	 * A one-track song on channel 0 in NoteEventList's packed layout: the event kinds (23 tempo,
	 * 6 program, 2 controller, 0 note on, 1 note off, 7 end), their delta times, the controller
	 * numbers, then the value blocks in the reader's order (volume, pitches, on velocities, off
	 * velocities, programs, tempos; the other blocks are empty), the track count and 96 ticks a
	 * quarter. Each note sounds `on` ticks and is followed by `gap` ticks of rest.
	 */
	static byte[] song(int tempo, int on, int gap, int... notes) {
		Out kinds = new Out(), deltas = new Out(), pitches = new Out(), onVelocities = new Out(), offVelocities = new Out();
		kinds.write(23);
		deltas.write(0);
		kinds.write(6);
		deltas.write(0);
		kinds.write(2);
		deltas.write(0);
		int pitch = 0;
		for (int i = 0; i < notes.length; i++) {
			kinds.write(0);
			deltas.varInt(i == 0 ? 0 : gap);
			pitches.write(notes[i] - pitch);
			onVelocities.write(i == 0 ? 100 : 0);
			kinds.write(1);
			deltas.varInt(on);
			pitches.write(0);
			offVelocities.write(i == 0 ? 64 : 0);
			pitch = notes[i];
		}
		kinds.write(7);
		deltas.write(0);
		Out out = new Out();
		out.writeBytes(kinds.toByteArray());
		out.writeBytes(deltas.toByteArray());
		out.write(7); // the controller: 7, the channel volume
		out.write(100); // its value
		out.writeBytes(pitches.toByteArray());
		out.writeBytes(onVelocities.toByteArray());
		out.writeBytes(offVelocities.toByteArray());
		out.write(PATCH); // the program
		out.write(tempo >> 16);
		out.writeShort(tempo);
		out.write(1);
		out.writeShort(96);
		return out.toByteArray();
	}

	/**
	 * A patch in TextureSet's layout with one setting for all 128 notes: no run lists (each value
	 * then holds for every note), exclusive group none, pan 64, one envelope group with no points,
	 * no volume or pan curves, the tuning (low then high bytes as deltas), the sample (the flag is
	 * (sample << 2 | 1) + 1, bit 0 choosing a Vorbis sample over a sound effect), the note volume
	 * and the patch volume (128 each), and no envelope settings.
	 */
	static byte[] patch(int sample) {
		Out out = new Out();
		out.write(0); // exclusive group runs, then the one value (0 - 1 = none)
		out.write(0);
		out.write(0); // pan runs, then the one value ((0 + 16) << 2 = 64)
		out.write(0);
		out.write(0); // envelope group runs
		out.write(0); // the one group: no release and no attack points
		out.write(0);
		out.write(0); // no volume and no pan curve points
		out.write(0);
		out.write(0); // flag runs
		for (int i = 0; i < 128; i++) {
			out.write(i == 0 ? SAMPLE_NOTE_256THS & 255 : 0);
		}
		for (int i = 0; i < 128; i++) {
			out.write(i == 0 ? SAMPLE_NOTE_256THS >> 8 : 0);
		}
		out.write((sample << 2 | 1) + 1);
		out.write(127); // the note volume, less one
		out.write(127); // the patch volume, less one
		out.write(0); // the group's envelope settings
		out.write(0);
		return out.toByteArray();
	}

	/**
	 * The Vorbis setup VorbisDecoder.initTables reads: blocks of 256 samples; book 0 with one
	 * entry (the residue's class) and book 1 with one entry whose vector is 0.75; a time value;
	 * one floor over 128 lines with no points between its ends; one residue that codes only line
	 * SAMPLE_BIN with book 1; one mapping and one mode on them.
	 */
	static byte[] vorbisSetup() {
		Bits bits = new Bits();
		bits.put(8, 4).put(8, 4).put(1, 8);
		bits.put(0x564342, 24).put(1, 16).put(1, 24).put(0, 1).put(0, 1).put(0, 5).put(0, 4);
		bits.put(0x564342, 24).put(1, 16).put(1, 24).put(0, 1).put(0, 1).put(0, 5).put(1, 4);
		bits.put(786 << 21 | 3, 32).put(0, 32).put(0, 4).put(0, 1).put(0, 1);
		bits.put(0, 6).put(0, 16);
		bits.put(0, 6).put(1, 16).put(0, 5).put(0, 2).put(7, 4);
		bits.put(0, 6).put(1, 16).put(SAMPLE_BIN, 24).put(SAMPLE_BIN + 1, 24).put(0, 24).put(0, 6).put(0, 8).put(1, 3).put(0, 1).put(1, 8);
		bits.put(0, 6).put(0, 44);
		bits.put(0, 6).put(0, 41);
		return bits.toByteArray();
	}

	/**
	 * A sample as VorbisDecoder.parseHeader reads it: the rate, the length, no loop, then the
	 * packets, each a length and its bits: the floor used, its two end levels (falling from 255
	 * by one step, 0.55 dB, every packet), the residue's class and value. Each block repeats the
	 * same line, so the sound repeats every 128 samples: a 172 Hz tone that fades over a second.
	 */
	static byte[] vorbisSample() {
		int packets = 173;
		Out out = new Out();
		out.writeInt(22050);
		out.writeInt((packets - 1) * 128);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(packets);
		for (int i = 0; i < packets; i++) {
			int level = 255 - i * 60 / packets;
			byte[] packet = new Bits().put(0, 1).put(1, 1).put(level, 8).put(level, 8).put(0, 1).put(0, 1).toByteArray();
			out.write(packet.length);
			out.writeBytes(packet);
		}
		return out.toByteArray();
	}

	/** Big-endian output with the few extra forms used here. */
	private static final class Out extends ByteArrayOutputStream {
		void writeShort(int value) {
			write(value >> 8);
			write(value);
		}

		void writeInt(int value) {
			writeShort(value >> 16);
			writeShort(value);
		}

		/** A curve of two points: from `from` at the start to `to` at the end. */
		void ramp(int from, int to) {
			write(2);
			writeShort(0);
			writeShort(from);
			writeShort(65535);
			writeShort(to);
		}

		/** A MIDI variable-length number, seven bits a byte, the high bits first. */
		void varInt(int value) {
			for (int shift = 28; shift > 0; shift -= 7) {
				if (value >>> shift != 0) {
					write(value >>> shift | 128);
				}
			}
			write(value & 127);
		}
	}

	/** Bits in the order BitReader reads them: each value's low bit first, from bit 0 of each byte. */
	private static final class Bits {
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private int current, count;

		Bits put(int value, int width) {
			for (int i = 0; i < width; i++) {
				current |= (value >>> i & 1) << count;
				if (++count == 8) {
					bytes.write(current);
					current = 0;
					count = 0;
				}
			}
			return this;
		}

		byte[] toByteArray() {
			if (count > 0) {
				bytes.write(current);
				current = 0;
				count = 0;
			}
			return bytes.toByteArray();
		}
	}
}
