package unnamed;

import java.applet.Applet;

import netscape.javascript.JSObject;

public class BrowserBridge {
    /**
     * Calls a window-level JavaScript function with no arguments; flag is not used.
     */
    public static Object callWindowFunction(Applet applet, String functionName, int flag) throws Throwable {
       return JSObject.getWindow(applet).call(functionName, null);
    }
}
