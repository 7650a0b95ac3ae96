/*
 * Returns an SSLSocketFactory whose every createSocket wraps a socket in Widgets and passes the
 * host name along with it. The variants given a host or address open a plain Socket first and pass
 * true as the third argument. The layering variant passes the caller's socket and autoClose
 * through and does not use the port. Both cipher suite lists are empty arrays.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Makes the TLS sockets of HttpLoader with BouncyCastle instead of the platform's TLS: each one
 * is a Widgets socket over a plain connection.
 */
public class SslSupport {

	static SSLSocketFactory createSocketFactory(int dummy) {
		return new SSLSocketFactory() {
			public Socket createSocket(Socket socket, String host, int port, boolean autoClose) {
				return new Widgets(socket, host, autoClose);
			}

			public Socket createSocket(String host, int port) throws IOException {
				return new Widgets(new Socket(host, port), host, true);
			}

			public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
				return new Widgets(new Socket(host, port, localAddress, localPort), host, true);
			}

			public Socket createSocket(InetAddress address, int port) throws IOException {
				// InetAddress.getHostName may do a reverse lookup when the address was created
				// without a name.
				return new Widgets(new Socket(address, port), address.getHostName(), true);
			}

			public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
				return new Widgets(new Socket(address, port, localAddress, localPort), address.getHostName(), true);
			}

			public String[] getDefaultCipherSuites() {
				return new String[0];
			}

			public String[] getSupportedCipherSuites() {
				return new String[0];
			}
		};
	}
}
