/*
 * Reads area coordinates that are packed as a region and an 8-tile chunk.
 */
package unnamed;

/**
 * A map area of type 3: like SimpleArea, but its blocks are made of 8-tile chunks. Each
 * coordinate is stored as a region (unsigned short) and a chunk in it (unsigned byte).
 */
public class CompoundArea extends SimpleArea {

	CompoundArea() {
		this.shift = 3;
	}

	@Override
	int readUnit(PacketBuffer2 buffer) {
		int region = buffer.readUnsignedShort(617446783);
		// The region moves up three bits and the chunk fills them: region 3 with chunk 5 gives 3 *
		// 8 + 5 = 29.
		return (region << 3) + buffer.readUnsignedByte(-2095013608);
	}
}
