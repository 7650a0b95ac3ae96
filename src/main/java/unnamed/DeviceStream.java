/*
 * Runs AudioStream's device hooks on a Java Sound SourceDataLine. open sets the format and the
 * byte buffer, and allocate opens and starts the line. writeChunk converts and writes the samples,
 * and onUnderrun drops the line.
 */
package unnamed;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays an AudioStream on the machine's sound device: 16-bit signed little-endian PCM at
 * AudioStream.sampleRate, stereo when AudioSettings.stereo is set.
 */
public class DeviceStream extends AudioStream {
	AudioFormat format;
	SourceDataLine line;
	byte[] bytes;

	@Override
	protected void open(int unused) {
		format = new AudioFormat((float) sampleRate, 16, AudioSettings.stereo ? 2 : 1, true, false);
		// Each 16-bit sample takes two bytes.
		bytes = new byte[buffer.length * 2];
	}

	// Opens the line with room for size frames.
	@Override
	protected void allocate(int size, int unused) throws LineUnavailableException {
		int bytes = size * format.getFrameSize();
		line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, format, bytes));
		line.open(format, bytes);
		line.start();
	}

	// Frames written to the line and not yet played.
	@Override
	protected int getAvailable(int unused) {
		// Buffer size minus free space is the number of bytes queued; dividing by the frame size
		// gives frames.
		return (line.getBufferSize() - line.available()) / format.getFrameSize();
	}

	// Writes the 256 mixed frames, clamped to 16 bits.
	@Override
	protected void writeChunk() {
		for (int i = 0; i < buffer.length; i++) {
			int value = buffer[i];
			// A value is out of 16-bit range when value + 32768 has bits above the low 16. It is
			// then clamped, so 40000 becomes 32767 and -40000 becomes -32768.
			if ((value + 32768 & -65536) != 0) {
				value = value >> 31 ^ 32767;
			}

			// The low byte is written first, as the little-endian format needs.
			bytes[2 * i] = (byte) value;
			bytes[2 * i + 1] = (byte) (value >> 8);
		}

		line.write(bytes, 0, bytes.length);
	}

	// Closes the line; allocate opens a new one.
	@Override
	protected void onUnderrun(int unused) {
		if (line != null) {
			line.close();
			line = null;
		}
	}
}
