package unnamed;

import java.applet.Applet;

import netscape.javascript.JSObject;

public class BrowserBridge {
    /**
     * Calls a window-level JavaScript function with the given arguments; flag is not used. The
     * page window is looked up through JSObject.getWindow, which only a browser's Java plugin
     * has; elsewhere the call throws.
     */
    public static Object callWindowFunction(Applet applet, String functionName, int flag, Object... args) throws Throwable {
       JSObject window = (JSObject)JSObject.class.getMethod("getWindow", Applet.class).invoke(null, applet);
       return window.call(functionName, args);
    }
}
