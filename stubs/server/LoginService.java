// Part of the stand-in game server (see StandInServer): the login service and the game session.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

final class LoginService {
	final StandInServer server;
	final DataInputStream in;
	final OutputStream out;

	LoginService(StandInServer server, DataInputStream in, OutputStream out) {
		this.server = server;
		this.in = in;
		this.out = out;
	}

	void run() throws IOException {
		System.out.println("login service: not served yet");
	}
}
