// Stand-in for the game's server, which can't be had: it plays the part of the cache service (and,
// in later parts, the login service and the game session) for the client on this machine. It
// builds a placeholder cache at its start (PlaceholderCache, the same bytes each time) and follows
// the client's own reading and writing code byte for byte. It prints what it takes and sends.
//
// Start it alone: java -cp target/classes server.StandInServer [world ...]
// It listens on 127.0.0.1, on the ports that client.loadGame derives from each world (40000 and
// 50000 plus the world; worlds 1 and 2 by default, between which a player hops with "::hop"). The
// system property "revision" sets the revision it serves (the client's, 214, by default).
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer {
	/** The world that it serves (its ports; the world of the sessions that log in here). */
	final int world;
	final int revision = Integer.getInteger("revision", 214);
	final Cache cache;
	final ServerSocket[] listeners;
	/** Groups that the cache service has sent, over all connections. */
	final AtomicInteger groupsServed = new AtomicInteger();

	StandInServer(int world) throws IOException {
		this.world = world;
		cache = PlaceholderCache.build();
		InetAddress local = InetAddress.getLoopbackAddress();
		listeners = new ServerSocket[] {new ServerSocket(40000 + world, 50, local), new ServerSocket(50000 + world, 50, local)};
	}

	public static void main(String[] args) throws IOException {
		for (String world : args.length > 0 ? args : new String[] {"1", "2"}) {
			start(Integer.parseInt(world));
		}
	}

	/** Builds the cache, opens both ports and takes connections on threads of their own. */
	public static StandInServer start(int world) throws IOException {
		StandInServer server = new StandInServer(world);
		WebService.start(world);
		for (ServerSocket listener : server.listeners) {
			System.out.println("stand-in server: listening on " + listener.getLocalSocketAddress());
			new Thread(() -> server.accept(listener), "accept " + listener.getLocalPort()).start();
		}
		return server;
	}

	public int groupsServed() {
		return groupsServed.get();
	}

	public void stop() throws IOException {
		for (ServerSocket listener : listeners) {
			listener.close();
		}
	}

	void accept(ServerSocket listener) {
		while (!listener.isClosed()) {
			try {
				Socket socket = listener.accept();
				Thread thread = new Thread(() -> serve(socket), "session " + socket.getPort());
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** The first byte that the client sends on a connection says which service it wants. */
	void serve(Socket socket) {
		try (Socket s = socket) {
			s.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			int service = in.readUnsignedByte();
			if (service == 15) {
				new Js5Service(this, in, out).run();
			} else if (service == 14) {
				new LoginService(this, in, out).run();
			} else {
				System.out.println("stand-in server: unknown service " + service + ", closed");
			}
		} catch (IOException e) {
			// the client went away
		}
	}
}
