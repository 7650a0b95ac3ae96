/*
 * nextId returns MouseState.idleCycles before incrementing it. handleStringLookup consumes one
 * string-stack entry and pushes either the widget's value for that key or -1.
 */
package unnamed;

public class ScriptState {

	int fieldA;
	int fieldB;
	int fieldC;
	int fieldD;
	int fieldE;
	String nameA;
	String nameB;
	public static CacheArchive sharedHolder;

	public static int nextId(int dummy) {
		return ++MouseState.idleCycles - 1;
	}

	static int handleStringLookup(Widget widget, int dummy) {
		// Non-type-11 widgets still drop the key, which keeps the string stack balanced.
		if (11 != widget.widgetType) {
			FlagEntry.pendingTotal--;
			ScriptStack.intStack[++ScriptStack.intSp - 1] = -1;
			return 1;
		} else {
			String key = ScriptStack.stringStack[--FlagEntry.pendingTotal];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.getScriptValue(key, -711592025);
			return 1;
		}
	}

	ScriptState() {
	}
}
