/*
 * runScriptOp handles component query opcodes 2700–2702 and 2706–2709. Most pop a component id
 * from ScriptStack's shared int stack and push one result. It returns 1 when handled and 2 for any
 * other opcode, and passes 2708 and 2709 to helpers whose return value it forwards.
 * decodePlayerUpdates reads a bit-packed update for each entity in client.chunkIndices. It
 * rebuilds that list in place and records updated and removed indices.
 */
package unnamed;

public class ScriptOpcodeHandler {

	static int runScriptOp(int opcode, ComponentDef def, boolean independent, int dummy) {
		if (2700 == opcode) {
			// Popping is --intSp followed by a read; pushing writes at ++intSp−1, the new top.
			int widgetId = ScriptStack.intStack[--ScriptStack.intSp];
			Widget widget = SocialManager.getComponent(widgetId, -1845554202);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.targetId;
			return 1;
		} else if (opcode == 2701) {
			int widgetIdx = ScriptStack.intStack[--ScriptStack.intSp];
			Widget component = SocialManager.getComponent(widgetIdx, -1948326609);
			// Pushes 0 instead of hoverColor when the component has no target.
			if (component.targetId != -1) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = component.hoverColor;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
			}

			return 1;
		} else if (2702 == opcode) {
			int componentId = ScriptStack.intStack[--ScriptStack.intSp];
			BitReader2 link = (BitReader2) client.openInterfaces.get(componentId);
			if (link != null) {
				// Pushes 1 if an interface is open in the component, 0 otherwise.
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 1;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
			}

			return 1;
		} else if (opcode == 2706) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.rootInterface;
			return 1;
		} else if (opcode == 2707) {
			int widgetId = ScriptStack.intStack[--ScriptStack.intSp];
			Widget widget = SocialManager.getComponent(widgetId, -406291934);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.isConnected(1976144462) ? 1 : 0;
			return 1;
		} else if (opcode == 2708) {
			int widgetId = ScriptStack.intStack[--ScriptStack.intSp];
			Widget widget = SocialManager.getComponent(widgetId, 532808114);
			return ScriptState.handleStringLookup(widget, -915506288);
		} else if (2709 == opcode) {
			int widgetId = ScriptStack.intStack[--ScriptStack.intSp];
			Widget widget = SocialManager.getComponent(widgetId, -669230829);
			return Bootstrap.handleWidget(widget, (byte) 16);
		} else {
			return 2;
		}
	}

	static final void decodePlayerUpdates(PacketBuffer buf, int dummy) {
		buf.startBitAccess(1186215556);
		// The 8-bit count says how many of the previous list's entries are described. Entries past
		// it are moved to removedIndices.
		int count = buf.readBits(8, (byte) 27);
		int i;
		if (count < client.lastTick) {
			for (i = count; i < client.lastTick; ++i) {
				client.removedIndices[++client.removedCount - 1] = client.chunkIndices[i];
			}
		}

		// A count larger than the previous list is rejected with an exception.
		if (count > client.lastTick) {
			throw new RuntimeException("");
		} else {
			// The list is rebuilt in place. Each kept index is written at position lastTick, which
			// never passes the read position i, so unread entries are not overwritten.
			client.lastTick = 0;

			int playerType;
			for (i = 0; i < count; ++i) {
				playerType = client.chunkIndices[i];
				Model player = client.npcs[playerType];
				int updateType = buf.readBits(1, (byte) 18);
				// A 0 bit means the entity is kept unchanged. Otherwise a 2-bit type follows.
				if (updateType == 0) {
					client.chunkIndices[++client.lastTick - 1] = playerType;
					player.lastUpdateCycle = client.frameCounter;
				} else {
					// Type 0 keeps the entity and flags it for an extra update. Types 1 and 2 read
					// 3-bit step values and then a flag bit. Type 3 removes it without re-adding
					// it to the list.
					int type = buf.readBits(2, (byte) 89);
					int blockType;
					if (type == 0) {
						client.chunkIndices[++client.lastTick - 1] = playerType;
						player.lastUpdateCycle = client.frameCounter;
						client.updatedIndices[++client.updatedCount - 1] = playerType;
					} else if (1 == type) {
						client.chunkIndices[++client.lastTick - 1] = playerType;
						player.lastUpdateCycle = client.frameCounter;
						blockType = buf.readBits(3, (byte) 95);
						player.applyUpdate(blockType, ChatMode.HIDE, -1245339497);
						if (1 == buf.readBits(1, (byte) 27)) {
							client.updatedIndices[++client.updatedCount - 1] = playerType;
						}
					} else if (type == 2) {
						client.chunkIndices[++client.lastTick - 1] = playerType;
						player.lastUpdateCycle = client.frameCounter;
						// For type 2, a set bit means two 3-bit steps applied with FRIENDS;
						// otherwise one step applied with ON.
						if (buf.readBits(1, (byte) 26) == 1) {
							blockType = buf.readBits(3, (byte) 37);
							player.applyUpdate(blockType, ChatMode.FRIENDS, -1981864449);
							blockType = buf.readBits(3, (byte) 7);
							player.applyUpdate(blockType, ChatMode.FRIENDS, -1931580457);
						} else {
							blockType = buf.readBits(3, (byte) 68);
							player.applyUpdate(blockType, ChatMode.ON, -1806155547);
						}

						if (buf.readBits(1, (byte) 93) == 1) {
							client.updatedIndices[++client.updatedCount - 1] = playerType;
						}
					} else if (3 == type) {
						client.removedIndices[++client.removedCount - 1] = playerType;
					}
				}
			}
		}
	}
}
