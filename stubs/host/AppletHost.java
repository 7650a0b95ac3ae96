// Stand-in for the applet host (a browser's applet plug-in), which no JDK ships any more. It does
// the host's part and no more: a window, an AppletStub and AppletContext on this machine, the
// applet parameters "0" to "28" from applet.properties, then init() and start().
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import com.jagex.oldscape.pub.OAuthApi;

import unnamed.client;

public final class AppletHost implements AppletStub, AppletContext {
	// The stand-in server's web service, where the client sends its error reports (applet.properties 11).
	static final String BASE = "http://127.0.0.1:8081/";

	final Applet applet;
	final Properties parameters;
	final Frame frame = new Frame();

	AppletHost(Applet applet, Properties parameters) {
		this.applet = applet;
		this.parameters = parameters;
	}

	public static void main(String[] args) throws IOException {
		start(new client(), loadParameters());
	}

	/** The parameters that ship with the client, in src/main/resources/applet.properties. */
	public static Properties loadParameters() throws IOException {
		Properties parameters = new Properties();
		try (InputStream in = AppletHost.class.getResourceAsStream("/applet.properties")) {
			parameters.load(in);
		}
		return parameters;
	}

	/** Shows the applet in a window and starts it, as a host page would. */
	public static AppletHost start(Applet applet, Properties parameters) {
		AppletHost host = new AppletHost(applet, parameters);
		applet.setStub(host);
		host.frame.add(applet);
		// The applet's own window handling runs first (GameShell.windowClosing shuts the game down);
		// then the host closes, as a browser would close the page.
		if (applet instanceof WindowListener) {
			host.frame.addWindowListener((WindowListener) applet);
		}
		host.frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				host.frame.dispose();
				System.exit(0);
			}
		});
		host.frame.setSize(765, 503);
		host.frame.setVisible(true);
		// A launcher hands a signed-in account's tokens to the client before it starts.
		if (applet instanceof OAuthApi) {
			((OAuthApi) applet).setLoginTokens(parameters.getProperty("access_token", ""), parameters.getProperty("refresh_token", ""));
			((OAuthApi) applet).setSessionCredentials(parameters.getProperty("session_id", ""), parameters.getProperty("account_id", ""));
		}
		applet.init();
		applet.start();
		return host;
	}

	@Override
	public boolean isActive() {
		// Always true here, whereas the JDK's AppletStub reports an applet inactive before start
		// is called and after stop.
		return true;
	}

	@Override
	public URL getDocumentBase() {
		return getCodeBase();
	}

	@Override
	public URL getCodeBase() {
		try {
			return new URL(BASE);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getParameter(String name) {
		return parameters.getProperty(name);
	}

	@Override
	public AppletContext getAppletContext() {
		return this;
	}

	@Override
	public void appletResize(int width, int height) {
		frame.setSize(width, height);
	}

	@Override
	public AudioClip getAudioClip(URL url) {
		// Null for every URL, unlike a browser's AppletContext, which gives a clip for it.
		return null;
	}

	@Override
	public Image getImage(URL url) {
		return null;
	}

	@Override
	public Applet getApplet(String name) {
		return null;
	}

	@Override
	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	/** A host would open the page; this one only says where it would go. */
	@Override
	public void showDocument(URL url) {
		System.out.println("document: " + url);
	}

	@Override
	public void showDocument(URL url, String target) {
		showDocument(url);
	}

	/**
	 * The text is dropped; a browser shows it in its status line.
	 */
	@Override
	public void showStatus(String status) {
	}

	/**
	 * Nothing is stored, so getStream always gives null, unlike a browser's AppletContext, which
	 * keeps the stream under its key.
	 */
	@Override
	public void setStream(String key, InputStream stream) {
	}

	@Override
	public InputStream getStream(String key) {
		return null;
	}

	@Override
	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
