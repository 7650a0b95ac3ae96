package unnamed;

import java.util.zip.Inflater;

public class GzipInflater {

	public GzipInflater() {
		this(-1, 1000000, 1000000);
	}

	GzipInflater(int first, int second, int third) {
	}

	// Same as inflate; Npc.decodeWrapped calls it under this name.
	public void readInto(PacketBuffer2 source, byte[] output, int dummy) {
		inflate(source, output, dummy);
	}

	// Skips the 10-byte gzip header and the 8-byte trailer, then inflates the raw deflate data.
	public void inflate(PacketBuffer2 source, byte[] output, int dummy) {
		// 31 and -117 are the gzip magic bytes 0x1f 0x8b read as signed bytes; other input is
		// rejected.
		if(31 == source.buffer[source.position] && source.buffer[1 + source.position] == -117) {
			if(this.inflater == null) {
				// Raw mode, because the gzip header is skipped by hand.
				this.inflater = new Inflater(true);
			}

			try {
				this.inflater.setInput(source.buffer, source.position + 10, source.buffer.length - (10 + source.position + 8));
				this.inflater.inflate(output);
			} catch (Exception e) {
				this.inflater.reset();
				throw new RuntimeException("");
			}

			this.inflater.reset();
		} else {
			throw new RuntimeException("");
		}
	}

	Inflater inflater;
}
