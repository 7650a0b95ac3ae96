/*
 * Collects small rendering entry points: an empty tick, a viewport forwarder, and the builder of
 * right-click entries for other players, which reads the client's selection state.
 */
package unnamed;

public class Renderer {
	// Half the spread of the view frustum's far and near edges (DepthComparator)
	static int halfSpanX;

	// Called once per game tick after the actors have moved; there is no per-tick render work.
	static void tick(byte unused) {
	}

	// Same as DisplayMode.setViewport; FrameSetDefinition sets the 3D viewport under this name.
	static void setViewport(int x, int y, int width, int height, boolean fillBorders, byte unused) {
		DisplayMode.setViewport(x, y, width, height, fillBorders, unused);
	}

	/**
	 * Adds the menu entries of a player other than the local one (MenuBuilder): "Use" with the
	 * selected item (opcode 14), the selected spell when it may target players (bit 8 of its flags,
	 * opcode 15), else the options the server set, last slot first (opcodes 44 to 51, 2000 higher
	 * for a low-priority option, which a left click then never picks). The name shows the combat
	 * level, or the skill total where the server sends one; "Walk here" takes it as its target.
	 */
	static void addPlayerEntries(Player player, int index, int x, int y, int unused) {
		// Entries stop once the menu holds 400; the local player never gets entries here.
		if (player == Projectile.localPlayer || client.menuSize >= 400) {
			return;
		}
		String name = player.actions[0] + player.displayName.getName(0) + player.actions[1] + (player.lastCycle == 0 ? " (level-" + player.size + ")" : " (skill-" + player.lastCycle + ")") + player.actions[2];
		// The name is prefixed with the colour tag for 16777215, which is 0xFFFFFF, white.
		String target = ColorFormat.colorTag(16777215, (byte) 0) + name;
		if (client.openInterfaceId == 1) {
			Alignment.sendText(ColorFormat.useText, client.selectedItemName + " " + TextTags.arrow + " " + target, 14, index, x, y, 0);
		} else if (client.isFriendsLoaded) {
			// Only bit 8 decides here; with it clear, no spell entry is added and the player
			// options are skipped too.
			if ((ScriptExecutor.scriptCounter & 8) == 8) {
				Alignment.sendText(client.selectedActionVerb, client.selectedActionName + " " + TextTags.arrow + " " + target, 15, index, x, y, 0);
			}
		} else {
			for (int slot = 7; slot >= 0; --slot) {
				if (client.playerOptions[slot] != null) {
					// A low-priority option with opcode 44 becomes 2044.
					int opcode = client.playerOptionOpcodes[slot] + (client.playerOptionsLowPriority[slot] ? 2000 : 0);
					Alignment.sendText(client.playerOptions[slot], target, opcode, index, x, y, 0);
				}
			}
		}
		// Only the first entry with opcode 23 gets the target; a menu without one is left
		// unchanged.
		for (int i = 0; i < client.menuSize; ++i) {
			if (client.menuOpcodes[i] == 23) {
				client.menuTargets[i] = target;
				break;
			}
		}
	}
}
