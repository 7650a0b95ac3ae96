/*
 * Defines six fixed builds, each with a name and an integer id. It also reads a widget's effective
 * flags, which several aliases return unchanged.
 */
package unnamed;

/**
 * The build the client runs as (param 10 picks one by id); its name goes into the names of the
 * files the client saves. Also looks up the flags of widgets.
 */
public class ComponentUtil implements IntSource {

	static final ComponentUtil ALPHA = new ComponentUtil("alpha", 0);
	static final ComponentUtil BETA = new ComponentUtil("beta", 1);
	static final ComponentUtil GAMMA = new ComponentUtil("gamma", 2);
	static final ComponentUtil DELTA = new ComponentUtil("delta", 3);
	static final ComponentUtil EPSILON = new ComponentUtil("epsilon", 4);
	static final ComponentUtil ZETA = new ComponentUtil("zeta", 5);
	final String configName;
	/**
	 * ALPHA has id 0 and the ids run up to 5 for ZETA; map returns this value.
	 */
	final int id;

	ComponentUtil(String configName, int id) {
		this.configName = configName;
		this.id = id;
	}

	public int map(byte dummy) {
		return this.id;
	}

	// The flags the server set for this widget and child (client.componentFlags), else its own.
	static int getFlags(Widget widget, int dummy) {
		// The key puts a term from widget.id in the high 32 bits and adds a term from dataKey, so
		// flags are looked up for each widget and child together.
		IntValue flags = (IntValue) client.componentFlags.get(((long) (widget.id * 1486786309) << 32) + (long) (widget.dataKey * 112312013));
		// A server entry replaces the widget's own flagsMask completely; the two are never
		// combined.
		return flags != null ? flags.value : widget.flagsMask;
	}

	// The names other files read the flags under.
	static int flags(Widget widget, int dummy) {
		return getFlags(widget, dummy);
	}

	static int resolve(Widget widget, int dummy) {
		return getFlags(widget, dummy);
	}

	static int getWidgetFlags(Widget widget, int dummy) {
		return getFlags(widget, dummy);
	}

	static int getClickMask(Widget widget, int dummy) {
		return getFlags(widget, dummy);
	}
}
