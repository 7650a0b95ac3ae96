/*
 * Two language instances, compared by identity; the statics add menu entries through
 * Alignment.sendText.
 */
package unnamed;

/**
 * A text language: param 6 picks one of all into Mode.handler. Text comparison breaks ties from
 * the end of the text in the REVERSED one. The statics hold two cache archives and add the menu
 * entries of an npc.
 */
public class SortDirection {

	// The default language.
	static final SortDirection current = new SortDirection();
	static final SortDirection REVERSED = new SortDirection();
	static final SortDirection[] all = {current, REVERSED};
	static ResourceRequest spriteArchive;
	static ResourceRequest idArchive;

	/**
	 * Adds the menu entries of the npc at index: use of the selected item or spell on it, or its
	 * actions (slot 0 added last, so it comes first), then examine.
	 */
	static void addModelEntries(Npc npc, int index, int x, int y, byte dummy) {
		ObjectDefinition definition = npc.definition;
		if (definition.multiChildIds != null) {
			// A child lookup can give null, which the next check treats as nothing to offer.
			definition = definition.getChildDefinition((byte) 0);
		}
		if (definition == null || !definition.interactable) {
			return;
		}
		String name = ColorFormat.colorTag(16776960, (byte) 0) + definition.name;
		// Option code 7 is use of the selected item. Code 8 is the targeted action, and examine is
		// 1003; examine is only added when neither an item nor an action is selected.
		if (client.openInterfaceId == 1) {
			Alignment.sendText(ColorFormat.useText, client.selectedItemName + " " + TextTags.arrow + " " + name, 7, index, x, y, 0);
		} else if (client.isFriendsLoaded) {
			// In target mode an npc is offered only when bit 2 of scriptCounter is set.
			if ((ScriptExecutor.scriptCounter & 2) == 2) {
				Alignment.sendText(client.selectedActionVerb, client.selectedActionName + " " + TextTags.arrow + " " + name, 8, index, x, y, 0);
			}
		} else {
			if (definition.actions != null) {
				// Slots 0 to 4 take option codes 9 to 13.
				for (int slot = 4; slot >= 0; --slot) {
					if (definition.actions[slot] != null) {
						// For example, an action in slot 2 is sent with option code 11.
						Alignment.sendText(definition.actions[slot], name, 9 + slot, index, x, y, 0);
					}
				}
			}
			Alignment.sendText(ColorFormat.examineText, name, 1003, index, x, y, 0);
		}
	}
}
