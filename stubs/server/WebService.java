// Part of the stand-in game server (see StandInServer): the web services under the applet's code
// base, on the port that applet.properties names (parameter 11, the web base; 17, the world list;
// the host stand-in's code base is the same). One listener serves all the worlds that stand-ins of
// this program run:
// - worldlist.ws: the world list as UrlDefinitionLoader reads it: an int (here the size of what
//   follows), the number of worlds (a short), then for each its number (short), property flags
//   (int, bit 0 members), host and activity (strings ending in 0), location (byte) and players
//   (short, -1 offline). It lists this program's first world and the next one, both on this
//   machine; a world that a stand-in of this program runs counts its sessions of LoginService
//   (one table for the program, each session with its world), any other is offline.
// - clienterror.ws: the reports of ErrorReporter.reportError, their fields in the query string
//   (cv revision, cs, u the player's name, v1 and v2 the Java vendor and version, ct, e the error),
//   printed and answered with one byte.
// It also holds the session's answer to the "::" command that asks for a bad packet (badPacket).
package server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class WebService {
	/** The server packet (AnimType) that answers "::badpacket"; badPacket gives its payload. */
	static final String BAD_PACKET = "OPTIONS_UPDATE";
	/** The worlds that stand-ins run in this program, in the order they started. */
	static final List<Integer> worlds = new ArrayList<>();
	static ServerSocket listener;

	/** Counts the world in, and opens the listener with the program's first world. */
	static synchronized void start(int world) throws IOException {
		worlds.add(world);
		if (listener != null) {
			return;
		}
		int port = port();
		try {
			listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			System.out.println("web service: port " + port + " is taken (" + e.getMessage() + "), not started");
			return;
		}
		System.out.println("web service: listening on " + listener.getLocalSocketAddress());
		Thread thread = new Thread(WebService::accept, "web " + port);
		thread.setDaemon(true);
		thread.start();
	}

	/** The port of the web base that applet.properties gives the client (parameter 11). */
	static int port() throws IOException {
		Properties parameters = new Properties();
		try (InputStream in = WebService.class.getResourceAsStream("/applet.properties")) {
			parameters.load(in);
		}
		return URI.create(parameters.getProperty("11")).getPort();
	}

	static void accept() {
		while (true) {
			try {
				Socket socket = listener.accept();
				Thread thread = new Thread(() -> serve(socket), "web " + socket.getPort());
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/**
	 * One request. The client puts the error text into the query unescaped (spaces too), so the
	 * target is all of the request line between the method and the protocol.
	 */
	static void serve(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			String line = in.readLine();
			Map<String, String> headers = new HashMap<>();
			for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
				int colon = header.indexOf(':');
				if (colon > 0) {
					headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
				}
			}
			if (line == null) {
				return;
			}
			char[] content = new char[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
			for (int read = 0; read < content.length; ) {
				int count = in.read(content, read, content.length - read);
				if (count < 0) {
					break;
				}
				read += count;
			}
			int from = line.indexOf(' ') + 1, to = line.lastIndexOf(" HTTP/");
			String target = to > from ? line.substring(from, to) : line.substring(from);
			int mark = target.indexOf('?');
			String path = mark < 0 ? target : target.substring(0, mark);
			String query = mark < 0 ? "" : target.substring(mark + 1);
			byte[] body;
			if (path.equals("/worldlist.ws")) {
				body = worldList();
			} else if (path.equals("/clienterror.ws")) {
				body = clientError(query);
			} else if (SignIn.serves(path)) {
				SignIn.answer(s.getOutputStream(), path, query, headers, new String(content));
				return;
			} else {
				System.out.println("web service: " + path + ": not found (404)");
				reply(s.getOutputStream(), "404 Not Found", new byte[0]);
				return;
			}
			reply(s.getOutputStream(), "200 OK", body);
		} catch (IOException e) {
			// the client went away
		}
	}

	static void reply(OutputStream out, String status, byte[] body) throws IOException {
		reply(out, status, "", body);
	}

	static void reply(OutputStream out, String status, String headers, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	static byte[] worldList() throws IOException {
		int first;
		boolean second;
		synchronized (WebService.class) {
			first = worlds.get(0);
			second = worlds.contains(first + 1);
		}
		int players = players(first), others = players(first + 1);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeShort(2);
		// This program's world, members (flag 1); the next one, free, offline unless it runs here too
		world(out, first, 1, "First world", players);
		world(out, first + 1, 0, "Second world", second ? others : -1);
		byte[] list = body.toByteArray();
		body = new ByteArrayOutputStream();
		new DataOutputStream(body).writeInt(list.length);
		body.write(list);
		System.out.println("web service: worldlist.ws: worlds " + first + " (" + players + " players) and " + (first + 1) + " (" + (second ? others + " players" : "offline") + ")");
		return body.toByteArray();
	}

	/** The sessions of LoginService on the world. */
	static int players(int world) {
		synchronized (LoginService.sessions) {
			return (int) LoginService.sessions.values().stream().filter(s -> s.world == world).count();
		}
	}

	static void world(DataOutputStream out, int id, int flags, String activity, int players) throws IOException {
		out.writeShort(id);
		out.writeInt(flags);
		out.write("127.0.0.1".getBytes(StandardCharsets.ISO_8859_1));
		out.write(0);
		out.write(activity.getBytes(StandardCharsets.ISO_8859_1));
		out.write(0);
		out.writeByte(0);
		out.writeShort(players);
	}

	/** Prints the report, a field a line, and answers the one byte that the client reads. */
	static byte[] clientError(String query) {
		System.out.println("web service: clienterror.ws: a report of the client:");
		for (String field : query.split("&")) {
			System.out.println("  " + field);
		}
		return new byte[] {0};
	}

	/**
	 * The session's answer to the client's command packet (ModelType 57, commandPacket: the text as
	 * a string ending in 0, ModelHolder.processText): for "::badpacket" (with or without the "::")
	 * it sends badPacket's packet and returns true; any other command gets no answer here.
	 */
	static boolean answer(LoginService.Session session, String command) throws IOException {
		byte[] payload = badPacket(command);
		if (payload == null) {
			return false;
		}
		System.out.println("session " + session.name + ": command \"" + command + "\": answered with a packet the client can't read");
		LoginService.sendPacket(session, BAD_PACKET, payload);
		return true;
	}

	/**
	 * The payload that answers "::badpacket": OPTIONS_UPDATE (20 bytes) for the option slot 255,
	 * while client.hitSplats holds 8. client.handlePacket fails on it, reports the error with its
	 * packet fields (ErrorReporter.reportError, to clienterror.ws) and goes back to the login
	 * screen (SocialManager.resetWorld). Null for any other command.
	 */
	static byte[] badPacket(String command) {
		if (!command.replaceFirst("^::", "").trim().equalsIgnoreCase("badpacket")) {
			return null;
		}
		byte[] payload = new byte[20];
		payload[0] = (byte) 255;
		return payload;
	}
}
