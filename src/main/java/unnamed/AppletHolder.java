/*
 * Static holder for an initialization flag, an Applet and its name.
 */
package unnamed;

import java.applet.Applet;

public class AppletHolder {

	protected static boolean initialized;
	static Applet applet = null;
    static String appletName = "";
}
