/*
 * Holds an enabled flag and four signed bytes read from a buffer, and copies them onto a
 * PropertyTable's enabled, typeCode, subType, groupCode and levelCode fields. Two static helpers
 * sit alongside. One dispatches onLoad events for the widgets of a loaded group. The other decodes
 * a bit-packed update that creates, moves and drops models in client.npcs, and then checks that
 * the packet was consumed exactly.
 */
package unnamed;

public class FlagEntry extends ColumnCodec {
	// Size of the script string stack (ScriptStack.stringStack).
	static int pendingTotal;
	// Per-row light sums for the map's sliding blend (MapBuilder).
	static int[] pendingIds;
	boolean enabled;
	byte shadowX;
	byte shadowY;
	byte	shadowZ;
	byte	shadowW;
	final FrameSequence owner;

	FlagEntry(final FrameSequence parent) {
		super();
		this.owner = parent;
	}

	@Override
	void readFrom(PacketBuffer2 buffer, byte dummy) {
		// Bytes arrive as X, Z, Y, W, and writeTo keeps that order, so shadowZ lands in subType
		// and shadowY in groupCode; this matches the order PropertyTable.read uses for the same
		// fields.
		this.enabled = buffer.readUnsignedByte(-413823375) == 1;
		this.shadowX = buffer.readByte((byte) 76);
		this.shadowZ = buffer.readByte((byte) 36);
		this.shadowY = buffer.readByte((byte) 94);
		this.shadowW = buffer.readByte((byte) 90);
	}

	@Override
	void writeTo(PropertyTable sink, byte dummy) {
		sink.enabled = this.enabled;
		sink.typeCode = this.shadowX;
		sink.subType = this.shadowZ;
		sink.groupCode = this.shadowY;
		sink.levelCode = this.shadowW;
	}

	static void queueWidgetCallbacks(int componentIndex, byte dummy) {
		// -1 means no group, and a group that cannot be loaded yet is skipped rather than retried
		// here.
		if (componentIndex == -1)
			return;
		if (!client.loadWidgetGroup(componentIndex, -1788752180))
			return;
		Widget widgets[] = ComponentTable.widgets[componentIndex];
		for (int i = 0; i < widgets.length; i++) {
			Widget widget = widgets[i];
			// Only widgets with an onLoad handler get an event, carrying the widget as model and
			// the handler as args.
			if (null != widget.onLoad) {
				ItemIconRenderer event = new ItemIconRenderer();
				event.model = widget;
				event.args = widget.onLoad;
				WorkerTask.dispatchEvent(event, 5000000, 0, (byte) 60);
			}
		}
	}

	static final void readPlayerUpdates(boolean small, PacketBuffer packet, int dummy) {
		// Both counters restart at zero, so the removed and updated lists only hold indices
		// gathered during this call.
		client.removedCount = 0;
		client.updatedCount = 0;
		ScriptOpcodeHandler.decodePlayerUpdates(packet, -1716509361);
		// each entry needs at least a 16-bit index plus 12 further bits
		while (packet.bitsRemaining(client.connection.pendingFlags, -619052134) >= 16 + 12) {
			int whichPlayer = packet.readBits(16, (byte) 113);
			// 65535 fills all 16 bits and serves as the end marker.
			if (whichPlayer == 65535) {
				break;
			}
			boolean isNewChunk = false;
			// A missing slot gets a fresh Model, and only such a new model has its orientation
			// seeded from the direction read below.
			if (null == client.npcs[whichPlayer]) {
				client.npcs[whichPlayer] = new Model();
				isNewChunk = true;
			}
			Model chunkNewData = client.npcs[whichPlayer];
			// Every index seen is recorded at lastTick; the final loop requires each recorded
			// index to still have a model.
			client.chunkIndices[client.lastTick++] = whichPlayer;
			// Stamping the current frame marks the model as touched, so the removal pass below
			// keeps it.
			chunkNewData.lastUpdateCycle = client.frameCounter;
			chunkNewData.definition = Rect.loadDefinition(packet.readBits(14, (byte) 26), -1510147109);
			int usepathTable = packet.readBits(1, (byte) 89);
			int speedIndex = packet.readBits(3, (byte) 14);
			int speedVal = client.directionAngles[speedIndex];
			if (isNewChunk) {
				chunkNewData.orientation = speedVal;
				chunkNewData.targetFacing = speedVal;
			}
			int tileX;
			// Offsets are signed and relative to the local player's first path tile: 8 bits give
			// -128..127 and 5 bits give -16..15; for example, a raw 5-bit 20 becomes 20 - 32 =
			// -12.
			if (small) {
				tileX = packet.readBits(8, (byte) 17);
				if (tileX > 127)
					tileX -= 256;
			} else {
				tileX = packet.readBits(5, (byte) 50);
				if (tileX > 15)
					tileX -= 32;
			}
			boolean usecurve = packet.readBits(1, (byte) 43) == 1;
			// When set, 32 bits follow, and they are read and discarded to keep the bit position
			// in step.
			if (usecurve) {
				packet.readBits(32, (byte) 40);
			}
			int tileY;
			if (small) {
				tileY = packet.readBits(8, (byte) 33);
				if (tileY > 127)
					tileY -= 256;
			} else {
				tileY = packet.readBits(5, (byte) 86);
				if (tileY > 15)
					tileY -= 32;
			}
			boolean flag = packet.readBits(1, (byte) 47) == 1;
			if (flag) {
				client.updatedIndices[client.updatedCount++] = whichPlayer;
			}
			ObjectDefLoader.copyProperties(chunkNewData, (byte) 90);
			if (0 == chunkNewData.rotationSpeed) {
				chunkNewData.orientation = 0;
			}
			chunkNewData.moveTo(tileX + Projectile.localPlayer.pathXs[0], tileY + Projectile.localPlayer.pathYs[0], 1 == usepathTable, -977903962);
		}
		packet.endBitAccess(-1709188206);
		PlayerUpdateReader.readPlayerUpdates(packet, 1746629784);
		// A removed index is cleared only if its model was not touched this frame, so one that
		// reappeared in this packet survives.
		for (int staleIdx = 0; staleIdx < client.removedCount; staleIdx++) {
			int ix = client.removedIndices[staleIdx];
			if (client.frameCounter != client.npcs[ix].lastUpdateCycle) {
				client.npcs[ix].definition = null;
				client.npcs[ix] = null;
			}
		}
		// pendingFlags must equal the final read position; any mismatch aborts with both values in
		// the message.
		if (client.connection.pendingFlags != packet.position) {
			throw new RuntimeException(packet.position + TextTags.SEPARATOR + client.connection.pendingFlags);
		}
		for (int i = 0; i < client.lastTick; i++) {
			if (null == client.npcs[client.chunkIndices[i]]) {
				throw new RuntimeException(i + TextTags.SEPARATOR + client.lastTick);
			}
		}
	}
}
