/*
 * Precomputes integer sine and cosine tables once, at class load, for angles given as table
 * indices. It also hosts a helper that fires widget hooks for a loaded group.
 */
package unnamed;

public class TrigTables {
	static final int[] sinTable = new int[2048];

	static final int[] cosTable = new int[2048];

	static {
		// 2048 steps per full turn, 16.16 fixed point
		double step = 0.0030679615757712823;

		for (int i = 0; i < 2048; i++) {
			// Index 512 is a quarter turn, giving a sine of 65536.
			sinTable[i] = (int)(65536.0 * Math.sin((double)i * step));
			cosTable[i] = (int)(65536.0 * Math.cos((double)i * step));
		}
	}

	/**
	 * Runs the group's widget hooks only when loadWidgetGroup succeeds; otherwise it does nothing.
	 */
	static final void refreshModelIfVisible(int groupId, int type, byte check) {
		if (client.loadWidgetGroup(groupId, 755048527)) {
			WidgetEvent.triggerWidgetHooks(ComponentTable.widgets[groupId], type, (byte)-26);
		}
	}
}
