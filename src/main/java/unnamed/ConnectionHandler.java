/*
 * Ties a map element to a loc that has several forms. tick reads the loc's current child form
 * again and keeps that form's element id, text label and icon size, and the Panel overrides return
 * them. A static item-slot lookup and a script setting sit alongside.
 */
package unnamed;

/**
 * A map element shown for a loc whose form changes with the variables (a loc with multiLocIds):
 * tick looks up the current form again and takes that form's element, label and icon size.
 */
public class ConnectionHandler extends Panel {

	// The setting that script opcode 3189 sets; nothing in the client reads it.
	static int scriptSetting;

	final int locId;
	final SceneRegion region;
	// The current form's element, or -1 when that form has none
	int element;
	ListingEntry label;
	int width;
	int height;

	ConnectionHandler(TilePos origin, TilePos center, int locId, SceneRegion region) {
		super(origin, center);
		this.locId = locId;
		this.region = region;
		// Calling tick here sets element, label and size as soon as the object exists.
		this.tick(0);
	}

	// The item id in the slot of the item container (-1 when the container or the slot is empty).
	static int lookup(int container, int slot, byte unused) {
		ShadeUtil items = (ShadeUtil) ShadeUtil.cache.get(container);
		// A missing container, a negative slot or a slot past the keys array all give -1 and never
		// throw.
		return items == null || slot < 0 || slot >= items.keys.length ? -1 : items.keys[slot];
	}

	void tick(int unused) {
		LocType form = ItemDefLoader.loadItemDef(this.locId, -2121796101).getChildLocType(1104836478);
		this.element = form == null ? -1 : form.animationId;
		// All display fields are reset first, so a form with no element or no icon leaves no label
		// or size from the previous form.
		this.label = null;
		this.width = 0;
		this.height = 0;
		if (this.element >= 0) {
			LocDefinition def = RangeOpcode.getOrCreate(this.element, -1812291481);
			this.label = this.region.buildTextStyle(def, 1502304542);
			Model3 icon = def.getModel(false, 1995009325);
			// With no icon model the size stays 0, while the label still applies.
			if (icon != null) {
				this.width = icon.width;
				this.height = icon.height;
			}
		}
	}

	@Override
	public int getOffsetX(int unused) {
		return this.element;
	}

	@Override
	ListingEntry findSpan(int unused) {
		return this.label;
	}

	@Override
	int getSpan(byte unused) {
		return this.width;
	}

	@Override
	int getBoundX(byte unused) {
		return this.height;
	}

	// Script opcode 3189: keeps the value the script sets.
	static void handle(int value, int unused) {
		scriptSetting = value;
	}
}
