/*
 * Reads eleven unsigned 16-bit ids, one after another, from a single archive file into the fields.
 */
package unnamed;

/**
 * The sprite group ids that load step 80 fetches from the sprite archive, read from the id
 * archive (17).
 */
public class ModelIds {
	int primaryModelId;
	int secondaryModelId;
	int headModelId;
	int bodyModelId;
	int legModelId;
	int animationId;
	int footModelId;
	int walkAnimationId;
	int idleAnimationId;
	int runAnimationId;
	int extraModelId;

	// File 0 of group 0 holds the eleven ids as unsigned shorts, in the order of the fields.
	void loadFrom(CacheArchive archive, int dummy) {
		// Each read moves the buffer two bytes on, so the file needs at least 22 bytes, and the
		// order of the reads must match the order in the file.
		PacketBuffer2 buffer = new PacketBuffer2(archive.getFile(0, 0, dummy));
		this.primaryModelId = buffer.readUnsignedShort(0);
		this.secondaryModelId = buffer.readUnsignedShort(0);
		this.headModelId = buffer.readUnsignedShort(0);
		this.bodyModelId = buffer.readUnsignedShort(0);
		this.legModelId = buffer.readUnsignedShort(0);
		this.animationId = buffer.readUnsignedShort(0);
		this.footModelId = buffer.readUnsignedShort(0);
		this.walkAnimationId = buffer.readUnsignedShort(0);
		this.idleAnimationId = buffer.readUnsignedShort(0);
		this.runAnimationId = buffer.readUnsignedShort(0);
		this.extraModelId = buffer.readUnsignedShort(0);
	}
}
