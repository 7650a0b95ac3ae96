/*
 * Combines a plain data node with the player update reader. readPool runs four bit-packed passes
 * over ScriptRunner's player lists, shares skipCount between them, reads the update blocks, then
 * rebuilds the lists; bit 0 of a player's scriptBytes entry is the idle mark each pass selects on.
 */
package unnamed;

import java.awt.Component;

/**
 * A queued change to a map location: the location it replaces and what goes there, with the
 * delays that apply and undo it. Its callers know its fields under several names, which are all
 * kept here. The statics hold the player update (the state lives in ScriptRunner's arrays) and
 * the counts of BufferCache's extra byte-array pools.
 */
public class PoolCounts extends LinkNode {

	static int[] counts;
	// Players left out of the current pass, counted down by the passes of readPool.
	static int skipCount;
	int plane;
	int x;
	int y;
	int tileX;
	int tileY;
	int sizeX;
	int sizeY;
	int type;
	int kind;
	int shapeType;
	int targetShape;
	int id;
	int itemId;
	int targetId;
	int rotation;
	int duration;
	int targetDuration;
	int delay;
	int respawnDelay;
	int timer;
	int startTick;
	int endTick;
	int pool;
	int group;
	int groupId;
	int slot;
	int slotId;
	int subIndex;
	int index;
	int value;
	int count;
	int capacity;
	int maxCount;
	int freeCount;
	int extra;

	void setLimit(int delay, int dummy) {
		this.delay = delay;
	}

	// Menu option slot is offered when its bit is set in value.
	boolean hasOption(int slot, int dummy) {
		// Bit slot of value: with value 0b101, slots 0 and 2 are offered and slot 1 is not.
		return (this.value >> slot & 1) != 0;
	}

	// The overlay's points changed (SHAPES_UPDATE): the world map draws its overlay image again.
	static void refresh(byte dummy) {
		ButtonPanel.sharedSet.hoverSprite = null;
	}

	/**
	 * Removes the same MouseState instance from all three listener kinds it can be registered as.
	 */
	static void removeListeners(Component component, int dummy) {
		component.removeMouseListener(MouseState.instance);
		component.removeMouseMotionListener(MouseState.instance);
		component.removeFocusListener(MouseState.instance);
	}

	/**
	 * Reads the player update of length bytes: movement in four bit-packed passes (local players
	 * that were active last time, then the idle ones, then the same for the players out of view),
	 * then an update block for each player a pass marked. A player skipped in a pass is marked
	 * idle for the next update.
	 */
	static void readPool(PacketBuffer buf, int length, byte dummy) {
		// start lets the end check compare the bytes consumed against length.
		int start = buf.position;
		ScriptRunner.visibleCount = 0;
		skipCount = 0;
		readLocal(buf, true);
		readLocal(buf, false);
		readExternal(buf, false);
		readExternal(buf, true);
		// Bit 8 of the first mask byte adds a second byte as bits 8 to 15, and bit 512, carried in
		// that second byte, a third; bytes 0x08 then 0x02 give 0x208, so a third byte follows.
		for (int i = 0; i < ScriptRunner.visibleCount; i++) {
			int index = ScriptRunner.tileVisibleIndices[i];
			int mask = buf.readUnsignedByte(0);
			if ((mask & 8) != 0) {
				mask += buf.readUnsignedByte(0) << 8;
			}
			if ((mask & 512) != 0) {
				mask += buf.readUnsignedByte(0) << 16;
			}
			Level.readEntityUpdate(buf, index, client.players[index], mask, 0);
		}
		// Any mismatch throws with both counts, so a misread field is not carried into the next
		// packet.
		if (buf.position - start != length) {
			throw new RuntimeException(buf.position - start + " " + length);
		}
		// Rebuilds the in-view and out-of-view lists; the idle marks move down one bit.
		ScriptRunner.tileCount = 0;
		ScriptRunner.tileIndex = 0;
		// Index 0 is never listed; slots 1 to 2047 go to the in-view list when a player exists
		// there, else to the other list.
		for (int i = 1; i < 2048; i++) {
			// Shifting turns a skip mark set this time (bit 1) into the idle mark (bit 0) for the
			// next update.
			ScriptRunner.scriptBytes[i] >>= 1;
			if (client.players[i] != null) {
				ScriptRunner.tileRotations[ScriptRunner.tileCount++] = i;
			} else {
				ScriptRunner.tileHeights[ScriptRunner.tileIndex++] = i;
			}
		}
	}

	// One byte-aligned pass; a skip count must not run past its end.
	static void readLocal(PacketBuffer buf, boolean active) {
		buf.startBitAccess(0);
		for (int i = 0; i < ScriptRunner.tileCount; i++) {
			int index = ScriptRunner.tileRotations[i];
			// The active pass takes players whose idle bit is clear; the other pass takes those
			// whose bit is set.
			if (((ScriptRunner.scriptBytes[index] & 1) == 0) != active) {
				continue;
			}
			if (skipCount > 0) {
				skipCount--;
				ScriptRunner.scriptBytes[index] |= 2;
			} else if (buf.readBits(1, (byte) 0) == 0) {
				skipCount = readSkip(buf);
				ScriptRunner.scriptBytes[index] |= 2;
			} else {
				MotionUtil.readPlayerUpdate(buf, index, 0);
			}
		}
		buf.endBitAccess(0);
		if (skipCount != 0) {
			throw new RuntimeException();
		}
	}

	// One byte-aligned pass; a skip count must not run past its end.
	static void readExternal(PacketBuffer buf, boolean active) {
		buf.startBitAccess(0);
		for (int i = 0; i < ScriptRunner.tileIndex; i++) {
			int index = ScriptRunner.tileHeights[i];
			if (((ScriptRunner.scriptBytes[index] & 1) == 0) != active) {
				continue;
			}
			if (skipCount > 0) {
				skipCount--;
				ScriptRunner.scriptBytes[index] |= 2;
			} else if (buf.readBits(1, (byte) 0) == 0) {
				skipCount = readSkip(buf);
				ScriptRunner.scriptBytes[index] |= 2;
			} else if (PlaneComparator.decodeTileData(buf, index, (short) 0)) {
				ScriptRunner.scriptBytes[index] |= 2;
			}
		}
		buf.endBitAccess(0);
		if (skipCount != 0) {
			throw new RuntimeException();
		}
	}

	// A 2-bit size, then a skip count of 0, 5, 8 or 11 bits.
	static int readSkip(PacketBuffer buf) {
		int size = buf.readBits(2, (byte) 0);
		// Size 0 gives no further skips; sizes 1, 2 and 3 read 5, 8 or 11 bits, so size 3 allows
		// up to 2047.
		return size == 0 ? 0 : buf.readBits(size == 1 ? 5 : size == 2 ? 8 : 11, (byte) 0);
	}
}
