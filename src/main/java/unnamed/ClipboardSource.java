/*
 * Reaches the clipboard through AudioSettings.owner, so owner must be set before the first call.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;

// The clipboard of the running client, under the name the text input reads it by.
class ClipboardSource {

	static Clipboard getClipboard(int dummy) {
		return AudioSettings.owner.getClipboard(dummy);
	}
}
