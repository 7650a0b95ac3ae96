package unnamed;

/**
 * A menu action that a script queued; ScriptExecutor sends the queued ones when the script
 * ends: action, widget id, child index and item id.
 */
public class CameraInfo {

	int action;
	int widgetId;
	int childIndex;
	int itemId;

	int getParam1(int dummy) {
		return action;
	}

	int getParam2(int dummy) {
		return widgetId;
	}

	int getParam3(int dummy) {
		return childIndex;
	}

	int getParam4(byte dummy) {
		return itemId;
	}
}
