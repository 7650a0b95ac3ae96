/*
 * Forwards a limit setting to IndexedHeapQueue under another name.
 */
package unnamed;

class Controller {
	// Same as IndexedHeapQueue.setLimit (the login screen state); GameUtil sets it under this name.
	static void setLimit(int limit, byte b) {
		IndexedHeapQueue.setLimit(limit, b);
	}
}
