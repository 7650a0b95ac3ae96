/*
 * Walks the tracks of a MIDI file in time order: load finds each track chunk, and rewind reads
 * every track's first delta and saves its position. All tracks share one buffer, so a track is
 * read by moving there with advanceTrack, reading an event with readStatus and the next delta with
 * skipData, then saving with scheduleTrack; nextTrack picks which track goes next.
 */
package unnamed;

/**
 * Reads the standard MIDI file that NoteEventList rebuilds, one track at a time, for
 * MidiSynthesizer. Times count ticks times microseconds per quarter note, the unit in which the
 * synthesizer advances its clock per sample.
 */
public class MidiSequence {
	PacketBuffer2 buffer = new PacketBuffer2(null);
	// Ticks per quarter note.
	int resolution;
	int[] trackStarts;
	// Read position of each track, -1 once it has ended.
	int[] trackPositions;
	// Tick of each track's next event.
	int[] trackTicks;
	int[] runningStatus;
	// Microseconds per quarter note, in effect from tempoTick (time tempoTime) on.
	int tempo;
	int tempoTick;
	long tempoTime;

	void load(byte[] data) {
		buffer.buffer = data;
		// Skips "MThd", the header length and the format.
		buffer.position = 10;
		int tracks = buffer.readUnsignedShort(0);
		resolution = buffer.readUnsignedShort(0);
		trackStarts = new int[tracks];
		// t grows only on a track chunk, so the loop runs until the header's track count has been
		// found.
		for (int t = 0; t < tracks;) {
			int id = buffer.readInt(0);
			int length = buffer.readInt(0);
			// Chunks other than "MTrk" are skipped.
			if (id == 1297379947) {
				// The position after the length field is the first byte of the track's data.
				trackStarts[t++] = buffer.position;
			}
			buffer.position += length;
		}
		// The synthesizer then reads each track's first delta time.
		trackPositions = trackStarts.clone();
		trackTicks = new int[tracks];
		runningStatus = new int[tracks];
		tempo = 500000;
		tempoTick = 0;
		tempoTime = 0L;
	}

	/**
	 * Restarts every track at its first event, with tick 0 at the given time and the default tempo
	 * of 120 beats a minute.
	 */
	void rewind(long time) {
		tempo = 500000;
		tempoTick = 0;
		tempoTime = time;
		for (int t = 0; t < trackStarts.length; t++) {
			trackTicks[t] = 0;
			runningStatus[t] = 0;
			buffer.position = trackStarts[t];
			// Each track's first delta is read from its start and its position saved, ready for
			// its first event.
			skipData(t);
			scheduleTrack(t);
		}
	}

	void reset() {
		buffer.buffer = null;
		trackStarts = null;
	}

	boolean isActive() {
		return buffer.buffer != null;
	}

	int trackCount() {
		return trackStarts.length;
	}

	// Moves the reader to the track's position.
	void advanceTrack(int track) {
		buffer.position = trackPositions[track];
	}

	// Saves the reader's position as the track's.
	void scheduleTrack(int track) {
		trackPositions[track] = buffer.position;
	}

	// Marks the track being read as ended; scheduleTrack then saves that.
	void endTrack() {
		buffer.position = -1;
	}

	// Reads the delta time before the track's next event.
	void skipData(int track) {
		trackTicks[track] += buffer.readVarIntLength((byte) 0);
	}

	/**
	 * Reads one event. A channel message returns its status in bits 0-7 and its data bytes in bits
	 * 8-14 and 16-22; the end of the track returns 1, and other events (tempo, meta, sysex) return 0
	 * after they are applied or skipped.
	 */
	int readStatus(int track) {
		int status = buffer.buffer[buffer.position];
		// A byte with its high bit set reads as negative and is a new status; otherwise it is
		// data, and the track's last status is reused without consuming anything.
		if (status < 0) {
			status &= 255;
			runningStatus[track] = status;
			buffer.position++;
		} else {
			status = runningStatus[track];
		}

		// Sysex events carry a length and are skipped whole.
		if (status == 240 || status == 247) {
			int length = buffer.readVarIntLength((byte) 0);
			buffer.position += length;
			return 0;
		}

		if (status == 255) {
			int type = buffer.readUnsignedByte(0);
			int length = buffer.readVarIntLength((byte) 0);
			if (type == 47) {
				buffer.position += length;
				return 1;
			}

			if (type == 81) {
				// A tempo change takes effect at this event's tick.
				tempoTime = tickToTime(trackTicks[track]);
				tempoTick = trackTicks[track];
				// Set after tempoTime, so time up to this tick counts at the old tempo and later
				// ticks at the new one.
				tempo = buffer.readMedium(0);
				length -= 3;
			}

			buffer.position += length;
			return 0;
		}

		// A note-on 144 with note 60 and velocity 100 returns 144 | 60 << 8 | 100 << 16.
		int message = status | buffer.readUnsignedByte(0) << 8;
		// Program change and channel pressure carry one data byte, the others two.
		if (status < 192 || status >= 224) {
			message |= buffer.readUnsignedByte(0) << 16;
		}

		return message;
	}

	// The unfinished track with the earliest next event.
	int nextTrack() {
		int next = 0;
		// With every track ended this returns 0, which looks like a real track; only isFinished
		// tells the end.
		int tick = Integer.MAX_VALUE;
		for (int t = 0; t < trackPositions.length; t++) {
			if (trackPositions[t] >= 0 && trackTicks[t] < tick) {
				next = t;
				tick = trackTicks[t];
			}
		}
		return next;
	}

	boolean isFinished() {
		for (int t = 0; t < trackPositions.length; t++) {
			if (trackPositions[t] >= 0) {
				return false;
			}
		}
		return true;
	}

	long tickToTime(int tick) {
		// With tempo 500000 from tick 0 at time 0, tick 96 gives 48000000; at resolution 96 that
		// is one quarter note, 0.5 s once divided by the resolution and a million.
		return tempoTime + (long) (tick - tempoTick) * tempo;
	}
}
