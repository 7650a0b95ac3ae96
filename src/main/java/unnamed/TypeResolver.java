/*
 * Returns one of WidgetFactory's shared type objects and never creates a new one.
 */
package unnamed;

public final class TypeResolver {

	// The value kind of a script type code: 's' (115) holds text, every other type an int.
	static WidgetFactory typeOf(int scriptType, int dummy) {
		return scriptType == 115 ? WidgetFactory.stringType : WidgetFactory.intType;
	}
}
