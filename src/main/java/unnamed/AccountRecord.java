/*
 * Holds one record of numeric and string fields and serialises it into a PacketBuffer2 in a fixed
 * order. getSize reports the byte length that write produces, and size exposes the same value
 * under another name. The static helpers are unrelated to the record. syncActiveWorld keeps
 * client.scrollLimit in step with the active world. refreshPendingEntities checks open interfaces
 * whose widget groups are loaded but not yet decoded.
 */
package unnamed;

public class AccountRecord extends LinkNode {
	boolean enabled;

	boolean visible;

	int sizeX;

	int offsetX;

	int layer;

	int id;

	int cost;

	int rarity;

	int sizeY;

	int pivotX;

	int count;

	int level;

	int pivotY;

	int offsetY;

	int color;

	int index;

	int stack;

	int[] slots;

	String description;

	String author;

	String url;

	String title;

	String label;

	String tooltip;

	String category;

	String icon;

	/**
	 * Starts with a byte of 9, then writes the fields in an order that differs from their
	 * declaration order. Any field added, dropped or widened here must also be counted in getSize.
	 */
	public void write(PacketBuffer2 buffer, int check) {
		buffer.writeByte(9, (byte)-104);
		buffer.writeByte(this.id, (byte)-5);
		buffer.writeByte(this.enabled ? 1 : 0, (byte)-33);
		buffer.writeShort(this.sizeX, (short)3408);
		buffer.writeByte(this.sizeY, (byte)-25);
		buffer.writeByte(this.offsetX, (byte)-23);
		buffer.writeByte(this.offsetY, (byte)-58);
		buffer.writeByte(this.layer, (byte)-12);
		buffer.writeByte(this.visible ? 1 : 0, (byte)-60);
		buffer.writeShort(this.pivotX, (short)3408);
		buffer.writeByte(this.pivotY, (byte)-52);
		buffer.writeMedium(this.cost, -988223450);
		buffer.writeShort(this.level, (short)3408);
		buffer.writeTaggedCString(this.title, 1859717548);
		buffer.writeTaggedCString(this.description, 1584924780);
		buffer.writeTaggedCString(this.author, 1788125552);
		buffer.writeTaggedCString(this.url, 1815980398);
		buffer.writeByte(this.count, (byte)-79);
		buffer.writeShort(this.color, (short)3408);
		buffer.writeTaggedCString(this.icon, 1787905375);
		buffer.writeTaggedCString(this.label, 1780161014);
		buffer.writeByte(this.rarity, (byte)-109);
		buffer.writeByte(this.index, (byte)-28);

		// Every entry of slots is written as an int, so the output grows by one int per entry,
		// while getSize counts exactly three.
		for (int slot = 0; slot < this.slots.length; slot++) {
			buffer.writeInt(this.slots[slot], -306827826);
		}

		buffer.writeInt(this.stack, 335713178);
		buffer.writeTaggedCString(this.tooltip, 2146305591);
		buffer.writeTaggedCString(this.category, 2078452264);
	}

	// Same as getSize; the login block sizes its buffer under this name.
	int size(int check) {
		return getSize(check);
	}

	/**
	 * Taking shorts, mediums and ints as 2, 3 and 4 bytes, 39 is 18 bytes before the first string,
	 * 5 for count, color, rarity and index, 12 for three slot ints and 4 for stack. Each string
	 * adds whatever CacheFlusher2.stringSize reports for it.
	 */
	public int getSize(int check) {
		return 39 + CacheFlusher2.stringSize(this.title, (byte)-3) + CacheFlusher2.stringSize(this.description, (byte)-46) + CacheFlusher2.stringSize(this.author, (byte)28) + CacheFlusher2.stringSize(this.url, (byte)-115) + CacheFlusher2.stringSize(this.icon, (byte)1) + CacheFlusher2.stringSize(this.label, (byte)-34) + CacheFlusher2.stringSize(this.tooltip, (byte)-82) + CacheFlusher2.stringSize(this.category, (byte)49);
	}

	AccountRecord(int id, boolean enabled, int sizeX, int sizeY, int offsetX, int offsetY, int layer, boolean visible, int pivotX, int pivotY, int cost, int level, String title, String description, String author, String url, int color, int count, int rarity, int index, String icon, String label, int[] slots, int stack, String tooltip, String category) {
		// This fresh three-entry array is replaced by the parameter further down. The caller's
		// array is therefore kept by reference, and a null argument leaves slots null.
		this.slots = new int[3];
		this.id = id;
		this.enabled = enabled;
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.layer = layer;
		this.visible = visible;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.cost = cost;
		this.level = level;
		this.title = title;
		this.description = description;
		this.author = author;
		this.url = url;
		this.color = color;
		this.count = count;
		this.rarity = rarity;
		this.index = index;
		this.icon = icon;
		this.label = label;
		this.slots = slots;
		this.stack = stack;
		this.tooltip = tooltip;
		this.category = category;
	}

	/**
	 * Calls switchWorld only when EventQueue2.activeWorld differs from client.scrollLimit,
	 * recording the new value first. Repeated calls do nothing until the active world changes
	 * again.
	 */
	static final void syncActiveWorld(byte check) {
		if (EventQueue2.activeWorld != client.scrollLimit) {
			client.scrollLimit = EventQueue2.activeWorld;
			ShadeUtil.switchWorld(EventQueue2.activeWorld, -1737946308);
		}
	}

	/**
	 * Walks client.openInterfaces and skips entries whose widget group fails to load. For each
	 * loaded group, the first non-null widget's decoded flag decides the outcome: if it is false,
	 * the component found by entry.key is marked rendered.
	 */
	static void refreshPendingEntities(int check) {
		BitReader2 entry = (BitReader2)client.openInterfaces.getFirst();

		while (true) {
			while (entry != null) {
				int groupId = entry.groupId;
				if (client.loadWidgetGroup(groupId, 1434540332)) {
					boolean loaded = true;
					Widget[][] groups = ComponentTable.widgets;
					Widget[] group = groups[groupId];

					int slot;
					// Only the first non-null widget is inspected. A group with no non-null
					// widgets keeps loaded true and is left alone.
					for (slot = 0; slot < group.length; slot++) {
						if (group[slot] != null) {
							loaded = group[slot].decoded;
							break;
						}
					}

					if (!loaded) {
						Widget component = SocialManager.getComponent((int)entry.key, -107438525);
						if (component != null) {
							GlobalState.markRendered(component, -312884392);
						}
					}
				}

				entry = (BitReader2)client.openInterfaces.getNext();
			}

			return;
		}
	}
}
