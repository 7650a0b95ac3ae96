/*
 * A single static helper that hands a link to the platform browser. The desktop path parses the
 * string as a URI and the applet path parses it as a URL.
 */
package unnamed;

import java.awt.Desktop;
import java.net.URI;
import java.net.URL;

public final class ChatHandler {

	/**
	 * Opens url in the browser: through the desktop where there is one, else through the page
	 * that hosts the applet, in a new window when newWindow is set. Every caller passes false for
	 * the third argument. A bad url or a refused request opens nothing.
	 */
	static void openUrl(String url, boolean newWindow, boolean unused, short dummy) {
		// Every exception is swallowed, so callers get no signal when nothing opened.
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				// "_blank" asks the page for a new window, while "_self" replaces the page that
				// shows the applet.
				AudioSettings.owner.getAppletContext().showDocument(new URL(url), newWindow ? "_blank" : "_self");
			}
		} catch (Exception e) {
		}
	}
}
