/*
 * One typed pop over the interpreter's two stacks.
 */
package unnamed;

public final class ScriptObjects {

	// Pops a value of the given script type: text from the string stack, anything else as an
	// Integer from the int stack.
	static Object getObject(int scriptType, int dummy) {
		if (TypeResolver.typeOf(scriptType, dummy) == WidgetFactory.stringType) {
			// The predecrement reads the top at size - 1 and shrinks the string stack by one.
			return ScriptStack.stringStack[--FlagEntry.pendingTotal];
		}

		// The int is boxed to an Integer by autoboxing.
		return ScriptStack.intStack[--ScriptStack.intSp];
	}
}
