/*
 * Wraps an already connected plain socket in a client TLS session driven by BouncyCastle's
 * TlsClientProtocol. The handshake starts lazily on the first stream request, under the object's
 * lock, so one protocol is created at most. From then on the streams come from the protocol rather
 * than the socket. Timeout, address, port and connection queries pass straight through to the
 * wrapped socket. The session view reports the peer certificates once they are set. Cipher-suite,
 * protocol-version and client-auth settings are accepted and ignored.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.Principal;
import java.security.SecureRandom;
import java.security.cert.Certificate;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;

import org.bouncycastle.crypto.tls.TlsClientProtocol;

/**
 * A TLS socket over a connected plain socket, run by BouncyCastle with an SniTlsClient. The
 * handshake runs on first use; CertificateCollector checks the server's chain against host and
 * stores it in certificates. The statics hold the click-cross sprites.
 */
public class Widgets extends SSLSocket {

	static Model3[] sheetCache;
	final Socket socket;
	final String host;
	/**
	 * When true, close also closes the wrapped socket; when false the caller keeps ownership of
	 * it.
	 */
	final boolean autoClose;
	/**
	 * Stays null until the server chain has been stored; the session's isValid and
	 * getPeerCertificates both test it.
	 */
	Certificate[] certificates;
	/**
	 * Null until startHandshake; a non-null value marks the handshake as begun.
	 */
	TlsClientProtocol protocol;

	Widgets(Socket socket, String host, boolean autoClose) {
		this.socket = socket;
		this.host = host;
		this.autoClose = autoClose;
	}

	public synchronized void startHandshake() throws IOException {
		// Repeat calls are no-ops. protocol is assigned before connect runs, so if connect throws,
		// a later call does not retry.
		if (this.protocol == null) {
			this.protocol = new TlsClientProtocol(this.socket.getInputStream(), this.socket.getOutputStream(), new SecureRandom());
			// With the stream-based TlsClientProtocol, connect runs the whole handshake before it
			// returns. This socket is passed to the SniTlsClient.
			this.protocol.connect(new SniTlsClient(this));
		}
	}

	public InputStream getInputStream() throws IOException {
		// The handshake is forced first, so the returned stream carries decrypted application
		// data.
		this.startHandshake();
		return this.protocol.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		this.startHandshake();
		return this.protocol.getOutputStream();
	}

	public synchronized void close() throws IOException {
		// Closing the protocol ends the TLS session; a socket that never began a handshake skips
		// this step.
		if (this.protocol != null) {
			this.protocol.close();
		}
		if (this.autoClose) {
			this.socket.close();
		}
	}

	public boolean isConnected() {
		return this.socket.isConnected();
	}

	public boolean isClosed() {
		return this.socket.isClosed();
	}

	public void setSoTimeout(int timeout) throws java.net.SocketException {
		this.socket.setSoTimeout(timeout);
	}

	public int getSoTimeout() throws java.net.SocketException {
		return this.socket.getSoTimeout();
	}

	public java.net.InetAddress getInetAddress() {
		return this.socket.getInetAddress();
	}

	public int getPort() {
		return this.socket.getPort();
	}

	/**
	 * A fresh view on each call that reads certificates, host and port live from this socket and
	 * keeps no values of its own.
	 */
	public SSLSession getSession() {
		return new SSLSession() {
			public byte[] getId() {
				return new byte[0];
			}

			public SSLSessionContext getSessionContext() {
				return null;
			}

			public long getCreationTime() {
				return 0L;
			}

			public long getLastAccessedTime() {
				return 0L;
			}

			public void invalidate() {
			}

			public boolean isValid() {
				// True only after the certificates have been stored.
				return Widgets.this.certificates != null;
			}

			public void putValue(String name, Object value) {
			}

			public Object getValue(String name) {
				return null;
			}

			public void removeValue(String name) {
			}

			public String[] getValueNames() {
				return new String[0];
			}

			public Certificate[] getPeerCertificates() throws SSLPeerUnverifiedException {
				if (Widgets.this.certificates == null) {
					throw new SSLPeerUnverifiedException("No handshake");
				}
				return Widgets.this.certificates;
			}

			public Certificate[] getLocalCertificates() {
				return null;
			}

			@SuppressWarnings("removal")
			public javax.security.cert.X509Certificate[] getPeerCertificateChain() throws SSLPeerUnverifiedException {
				throw new SSLPeerUnverifiedException("Not supported");
			}

			public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
				// The subject of the first certificate, the server's own in a TLS chain; before
				// the handshake this throws the same exception as getPeerCertificates.
				return ((java.security.cert.X509Certificate) this.getPeerCertificates()[0]).getSubjectX500Principal();
			}

			public Principal getLocalPrincipal() {
				return null;
			}

			public String getCipherSuite() {
				return "TLS";
			}

			public String getProtocol() {
				return "TLS";
			}

			public String getPeerHost() {
				return Widgets.this.host;
			}

			public int getPeerPort() {
				return Widgets.this.socket.getPort();
			}

			public int getPacketBufferSize() {
				return 16709;
			}

			public int getApplicationBufferSize() {
				return 16384;
			}
		};
	}

	public String[] getSupportedCipherSuites() {
		return new String[0];
	}

	public String[] getEnabledCipherSuites() {
		return new String[0];
	}

	public void setEnabledCipherSuites(String[] suites) {
	}

	public String[] getSupportedProtocols() {
		return new String[0];
	}

	public String[] getEnabledProtocols() {
		return new String[0];
	}

	public void setEnabledProtocols(String[] protocols) {
	}

	public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
	}

	public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
	}

	public void setUseClientMode(boolean mode) {
	}

	/**
	 * Always client mode; setUseClientMode is ignored.
	 */
	public boolean getUseClientMode() {
		return true;
	}

	public void setNeedClientAuth(boolean need) {
	}

	public boolean getNeedClientAuth() {
		return false;
	}

	public void setWantClientAuth(boolean want) {
	}

	public boolean getWantClientAuth() {
		return false;
	}

	public void setEnableSessionCreation(boolean flag) {
	}

	public boolean getEnableSessionCreation() {
		return true;
	}
}
