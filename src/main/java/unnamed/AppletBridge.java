/*
 * Static setters that publish an archive and an applet to shared static fields, plus a test for
 * whether a character is printable.
 */
package unnamed;

import java.applet.Applet;

public class AppletBridge {

	static int loadCounter = 0;

	public static void setMainClient(Archive archive, int unused) {
		RgbToHsl.colorStore = archive;
	}

	public static void setApplet(Applet applet, String name, byte unused) {
		AppletHolder.applet = applet;
		// A null name keeps whatever name was stored before.
		if(name != null) {
			AppletHolder.appletName = name;
		}

	}

	/**
	 * Accepts 32 to 126, 160 to 255 and five extra code points (euro sign, Œ, œ, Ÿ, em dash), so a
	 * tab, 127 and other control characters return false.
	 */
	public static boolean isPrintable(char c, byte unused) {
		if(c >= 32 && c <= 126) {
			return true;
		} else if(c >= 160 && c <= 255) {
			return true;
		} else if('\u20ac' == c || '\u0152' == c || c == '\u2014' || '\u0153' == c || c == '\u0178') {
			return true;
		} else {
			return false;
		}
	}
}
