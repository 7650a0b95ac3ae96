/*
 * Hooks the shared MouseState listener onto an AWT component, and reports a display scale of 2 in
 * high detail and 1 otherwise.
 */
package unnamed;

import java.awt.Component;

public class InputListeners {

    public static NoteEventList spriteCache;

    static FlameRenderer fontCache;

    static int frameCounter;

    static void addInputListeners(Component component, byte unused) {
        // One MouseState.instance takes mouse, motion and focus events from every component passed
        // here.
        component.addMouseListener(MouseState.instance);
        component.addMouseMotionListener(MouseState.instance);
        component.addFocusListener(MouseState.instance);
    }

    static int getDisplayScale(int unused) {
        return client.isHighDetail ? 2 : 1;
    }

    // Same as getDisplayScale; the login sends it as the window mode.
    static int getWindowMode(int unused) {
        return getDisplayScale(unused);
    }
}
