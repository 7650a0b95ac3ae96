/*
 * Builds and runs one HTTP request. The constructors fix the URL, method, headers and BouncyCastle
 * switch, setBody optionally adds a body, and execute opens the connection, sends headers and
 * body, then reads the whole reply as UTF-8 text into a WebResponse. The connection is always
 * disconnected when execute ends, whether it returns or throws. Two unrelated statics queue a chat
 * channel rank packet and answer a widget string script op.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

/**
 * A web request: method, URL, header fields and an optional body, run by execute (on an
 * ActionRunner thread). HTTPS goes through BouncyCastle unless disableBouncyCastle is set. The
 * statics hold the client preferences and a shared Random.
 */
public class Bootstrap {

	static SpriteDrawer preferences;
	// The same preferences; client reads the saved window mode through this name
	static SpriteDrawer spriteDrawer;
	static Random random = new Random();
	final URL url;
	final ActionDispatcher method;
	final RequestHeaders headers;
	final boolean disableBouncyCastle;
	ContentBody body;

	Bootstrap(URL url, ActionDispatcher method, RequestHeaders headers, boolean disableBouncyCastle) {
		this.url = url;
		this.method = method;
		this.headers = headers;
		this.disableBouncyCastle = disableBouncyCastle;
	}

	Bootstrap(URL url, ActionDispatcher method, boolean disableBouncyCastle) {
		// Gives the request its own new RequestHeaders, which callers fill through headers before
		// execute.
		this(url, method, new RequestHeaders(), disableBouncyCastle);
	}

	RequestHeaders headers(byte dummy) {
		return this.headers;
	}

	void setBody(JsonContentBody body, byte dummy) {
		this.body = body;
	}

	WebResponse execute(int dummy) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) this.url.openConnection();
		// Only HTTPS connections get the custom socket factory; plain HTTP and the disabled case
		// keep the JDK default.
		if (connection instanceof HttpsURLConnection && !this.disableBouncyCastle) {
			((HttpsURLConnection) connection).setSSLSocketFactory(SslSupport.createSocketFactory(0));
		}
		try {
			connection.setRequestMethod(this.method.getName((byte) 0));
			// Both timeouts are 30 seconds; a stalled connect or read throws
			// SocketTimeoutException, an IOException, out of execute.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			// Headers go on before the output stream is opened, because HttpURLConnection refuses
			// new request properties once connected.
			for (Map.Entry<String, String> field : this.headers.getHeaders(0).entrySet()) {
				connection.setRequestProperty(field.getKey(), field.getValue());
			}
			if (this.body != null) {
				byte[] bytes = this.body.getBytes2(0);
				// This Content-Type is set after the custom headers, so it replaces any
				// Content-Type placed in headers.
				connection.setRequestProperty("Content-Type", this.body.getContentType(0).getMimeType(0));
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(bytes);
				}
			}
			int status = connection.getResponseCode();
			// For status 400 and above, getInputStream would throw, so the error stream is read
			// instead; that stream may be null when there is no body.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			// A null stream leaves the text empty, and the response still carries the status and
			// header fields.
			if (in != null) {
				try (InputStream stream = in) {
					byte[] chunk = new byte[4096];
					for (int n; (n = stream.read(chunk)) != -1;) {
						text.write(chunk, 0, n);
					}
				}
			}
			return new WebResponse(status, connection.getHeaderFields(), text.toString("UTF-8"));
		} finally {
			// This runs after the WebResponse is built, and also when any step above throws.
			connection.disconnect();
		}
	}

	// Script op 3604: sets the rank of a friend in the player's chat channel.
	static void applySetting(String name, int rank, int dummy) {
		PoolEntry packet = LocType.createLoader(ModelType.modelType11, client.connection.sessionId, 0);
		// The size byte counts the name through lengthWithTerminator, plus one for the rank byte
		// that follows the C string.
		packet.payload.writeByte(Widget.lengthWithTerminator(name, (byte) 1) + 1, (byte) 0);
		packet.payload.writeCString(name, (byte) 0);
		packet.payload.writeByte(rank, (byte) 0);
		client.connection.queuePacket(packet, 0);
	}

	// Script op 2709: pops a key and pushes the widget's string for it, or "" when it has none.
	static int handleWidget(Widget widget, byte dummy) {
		// Pops the key by pre-decrementing pendingTotal, the string stack top.
		String value = widget.getScriptString(ScriptStack.stringStack[--FlagEntry.pendingTotal], (byte) 0);
		// Pushes back at the same slot, so the op leaves the stack depth unchanged: one string
		// popped, one pushed.
		ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = value != null ? value : "";
		return 1;
	}
}
