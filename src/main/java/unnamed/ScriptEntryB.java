/*
 * Plain data with public fields, read by Widget.buildChildren; nothing here computes.
 */
package unnamed;

/**
 * One text option of a loaded (type 11) widget, which Widget.buildChildren turns into a text
 * child: its bounds (as ItemDefLoader.transform), text, font key into the widget's valueMap,
 * line spacing and vertical alignment.
 */
public class ScriptEntryB {
	/**
	 * The four bound values, in the order ItemDefLoader.transform takes them.
	 */
	public float[] id = new float[4];
	public String text;
	public int key;
	public int spacing;
	public int alignY;
}
