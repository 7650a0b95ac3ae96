/*
 * Holds three scene nodes and some counters, none set here, and wraps an open socket as a
 * connection.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

public final class ConnectionFactory {

	SceneNode mainNode;
	SceneNode auxNode;
	SceneNode spareNode;
	int bytesSent;
	int bytesReceived;
	int lastSeq;
	int errorCount;
	long lastActivityTime;

	/**
	 * streamType is ignored; both buffer sizes go to SocketConnection.
	 */
	public static Connection openConnection(Socket socket, int sendBufferSize, int bufferSize, int streamType)
			throws IOException {
		return new SocketConnection(socket, sendBufferSize, bufferSize);
	}

	ConnectionFactory() {
	}
}
