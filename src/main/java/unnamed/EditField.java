/*
 * Declares the setters a text input accepts. The boolean-returning ones report an outcome to their
 * caller and the void ones report nothing. Every method takes a trailing dummy argument besides
 * its actual setting, so call sites must pass one.
 */
package unnamed;

/**
 * The text input settings that script ops set (AbstractComponentOp); TextEditor implements them.
 */
interface EditField {
	boolean setScrollPosition(int x, int y, byte dummy);

	void refreshFont(int dummy);

	void setAlignment(int x, int y, int dummy);

	void setLineHeight(int height, int dummy);

	boolean setCharLimit(int limit, int dummy);

	boolean setLineLimit(int limit, int dummy);

	boolean setInputMode(int mode, int dummy);

	boolean setFocused(boolean focused, byte dummy);

	void setEditable(boolean editable, int dummy);

	boolean setSelection(int anchor, int caret, byte dummy);

	void setTextColor(int color, int dummy);

	void setSelectionColor(int color, int dummy);

	void setCursorWidth(int width, byte dummy);

	void setScrollOffset(int offset, int dummy);
}
