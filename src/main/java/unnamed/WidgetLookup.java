/*
 * An abstract change in a channel update whose apply simply forwards to writeTo, so a subclass may
 * override either one. The static helpers resolve a packed component id through
 * SocialManager.getComponent. A child index other than -1 then picks that dynamic child with a
 * bounds check. The extra lookup names all reach this same code.
 */
package unnamed;

/**
 * One change in a channel update (DigitChecker): read from the packet, then applied to the
 * channel's member list.
 */
public abstract class WidgetLookup {

	abstract void readFrom(PacketBuffer2 buffer, int dummy);

	void apply(HoverState channel, int dummy) {
		this.writeTo(channel, dummy);
	}

	// IndexedIntEntry applies itself under this name.
	void writeTo(HoverState channel, int dummy) {
	}

	/**
	 * The component with the packed id, or with child not -1 its dynamic child at that index
	 * (null when there is none).
	 */
	static Widget lookup(int id, int child, byte dummy) {
		Widget widget = SocialManager.getComponent(id, 1);
		if (child == -1 || widget == null) {
			return widget;
		}
		// Out-of-range indices give null, not an exception: child 3 with two children, or any
		// negative child other than -1.
		return widget.children != null && child >= 0 && child < widget.children.length ? widget.children[child] : null;
	}

	// The other names the callers use for lookup and for SocialManager.getComponent.
	static Widget getWidget(int id, int child, byte dummy) {
		return lookup(id, child, dummy);
	}

	static Widget findWidget(int id, int child, byte dummy) {
		return lookup(id, child, dummy);
	}

	static Widget find(int id, int child, byte dummy) {
		return lookup(id, child, dummy);
	}

	static Widget resolve(int id, int child, byte dummy) {
		return lookup(id, child, dummy);
	}

	static Widget getWidget(int id, int dummy) {
		return SocialManager.getComponent(id, dummy);
	}
}
