/*
 * One shared instance, published under five names, forwards widget layout, clipboard, window size,
 * progress-bar and login-state questions to the client held in owner. Every instance method
 * dereferences owner, so init must have set it before any of them runs. The stereo flag and the
 * static setMode pass-through to Engine do not touch that instance.
 */
package unnamed;

/**
 * The sound output mode, and the running client, which init stores in owner. The other statics
 * are the names that other files give the client (componentObserver, loader, sink, display and
 * audioSink hand their calls on to owner).
 */
public class AudioSettings {
	static boolean stereo;
	static client owner;
	// The same client, set with owner (JSObject and ChatSender want it as the applet).
	static client applet;
	/**
	 * All five names point at this one object, which has no fields, so they are fully
	 * interchangeable.
	 */
	static final AudioSettings componentObserver = new AudioSettings();
	static final AudioSettings loader = componentObserver;
	static final AudioSettings sink = componentObserver;
	static final AudioSettings display = componentObserver;
	static final AudioSettings audioSink = componentObserver;

	// Lays the moved or resized widget out again.
	void componentMoved(Widget widget, byte dummy) {
		owner.drawWidget(widget, dummy);
	}

	// Drops the boot screen's progress bar images.
	void release(int dummy) {
		owner.clearProgressCache(dummy);
	}

	/**
	 * The answer comes from the client's login details check, as the next two come from its token
	 * requester and token credentials checks.
	 */
	boolean isMuted(byte dummy) {
		return owner.hasLoginDetails(dummy);
	}

	boolean isPaused(int dummy) {
		return owner.hasTokenRequester(dummy);
	}

	boolean isDisabled(byte dummy) {
		return owner.hasTokenCredentials(dummy);
	}

	void setMaxSize(int width, int height, int dummy) {
		owner.setMaxSize(width, height, dummy);
	}

	// Puts the text on the system clipboard.
	void write(String text, int dummy) {
		owner.setClipboardText(text, dummy);
	}

	// Same as Engine.setLoginStage.
	static void setMode(int stage, int dummy) {
		Engine.setLoginStage(stage, dummy);
	}
}
