/*
 * Carries one widget event (id, position, widget) as a LinkNode, with two static helpers: a
 * ligature folder and triggerWidgetHooks, which walks a widget tree, refreshing models of type-0
 * widgets and queueing their var-change or timer hooks by depth.
 */
package unnamed;

public class WidgetEvent extends LinkNode {

	static int[] scratchArray;
	public int eventId;
	public int eventX;
	
	public int eventY;
	/**
	 * The widget that the event occurred on.
	 */
	public Widget widget;
	

	public WidgetEvent(int id, int x, int y, Widget w) {
		super();
		this.eventId = id;
		this.eventX = x;
		this.eventY = y;
		this.widget = w;
	}
	
	/**
	 * Maps a ligature character to the last letter of its two-letter
	 * expansion; returns 0 for any other character.
	 */
	static char foldLigature(char c, int tag) {
		if (c == '\u00c6') {
			return 'E';
		} else if (c == '\u00e6') {
			return 'e';
		} else if (c=='\u00DF') {
			return 's';
		} else if ('\u0152'==c) {
			return 'E';
		}else if ('\u0153'==c) {
			return 'e';
		}else {
			// For example 'Œ' gives 'E' and a plain 'a' gives 0.
			return (char)0;
		}
	}

	
	/**
	* Refreshes all active models and updates any widgets awaiting callbacks.
	*
	* @param widget
	* @param depth
	*/
	static final void triggerWidgetHooks(Widget[] widget, int depth, byte _b) {

	
		for (int index = 0; index < widget.length; index++) {
			Widget childWidget = widget[index];
	
			if (null == childWidget) {
				continue;
			}
	
			boolean isStaticWidget = 0 == childWidget.widgetType;
	
			if (isStaticWidget) {
				if (childWidget.children != null) {
					// Children are visited with the same depth before this widget's own hooks are
					// queued, so nested hooks come first.
					triggerWidgetHooks(childWidget.children, depth, (byte) -103);
				}
	
				BitReader2 reader = (BitReader2) client.openInterfaces.get((long) (childWidget.id * 1486786309));
	
				if (null != reader) {
					TrigTables.refreshModelIfVisible(reader.groupId, depth, (byte) -84);
				}
			}

			// Depth 0 queues the var-change hook, depth 1 the timer hook below.
			if ((depth == 0) && (null != childWidget.onVarChange)) {
				 ItemIconRenderer cb = new ItemIconRenderer();
				cb.model = childWidget;
				cb.args = childWidget.onVarChange;
		
				EventQueue2.enqueue(cb, (short) -8003);
			}
			if ((depth == 1) && (null != childWidget.onTimerTick)) {
				boolean isValidComponent = true;
				// A non-negative index from dataKey must still point at this widget in its
				// parent's children; index 2 in a parent with two children skips the hook, and a
				// negative index skips the check.
				if (childWidget.dataKey * 112312013 >= 0) {
					Widget parent = SocialManager.getComponent(childWidget.id * 1486786309, -357755809);
					if (null == parent || parent.children == null || childWidget.dataKey * 112312013 >= parent.children.length || childWidget != parent.children[childWidget.dataKey * 112312013]) {
						isValidComponent = false;
					}
				}
				if (isValidComponent) {
					 ItemIconRenderer cb = new ItemIconRenderer();
					cb.model = childWidget;
					cb.args = childWidget.onTimerTick;
					EventQueue2.enqueue(cb, (short) -25564);
				}
			}
		}
	}

}
