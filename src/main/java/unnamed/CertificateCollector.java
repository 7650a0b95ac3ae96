/*
 * Checks a TLS server's certificate chain for a Bouncy Castle client. The chain is converted to
 * JCA X.509 certificates, validated against the platform's default trust store, matched against
 * the host the owning client connects to, and only then stored on that client's widgets. Any
 * failure is thrown as an IOException. The class also holds a static handler that turns queued key
 * events and mouse clicks into panel actions and scroll changes, plus a helper that always returns
 * 2.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.crypto.tls.Certificate;
import org.bouncycastle.crypto.tls.CertificateRequest;
import org.bouncycastle.crypto.tls.TlsAuthentication;
import org.bouncycastle.crypto.tls.TlsCredentials;

class CertificateCollector implements TlsAuthentication {
	public static int certCount;

	/**
	 * Connection this collector checks for; its widgets supply the expected host and receive the
	 * accepted chain.
	 */
	final SniTlsClient owner;

	CertificateCollector(SniTlsClient owner) {
		this.owner = owner;
	}

	@Override
	public void notifyServerCertificate(Certificate certificate) throws IOException {
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");

			List certs = new LinkedList();

			// Each certificate is re-encoded to DER and parsed by the JCA factory so the standard
			// trust manager can check it; insertion order is kept, so index 0 stays the server's
			// own certificate.
			org.bouncycastle.asn1.x509.Certificate[] certList = certificate.getCertificateList();
			for (int i = 0; i < certList.length; ++i) {
				org.bouncycastle.asn1.x509.Certificate item = certList[i];
				certs.add(factory.generateCertificate(new ByteArrayInputStream(item.getEncoded())));
			}

			java.security.cert.Certificate[] chain = (java.security.cert.Certificate[]) certs.toArray(new java.security.cert.Certificate[0]);
			// Checked after conversion because checkServerTrusted and the host match below both
			// need at least one certificate.
			if (chain.length == 0) {
				throw new CertificateException("Empty certificate chain");
			}

			X509Certificate[] x509Chain = new X509Certificate[chain.length];
			for (int i = 0; i < chain.length; ++i) {
				x509Chain[i] = (X509Certificate) chain[i];
			}

			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trusted certificates.
			tmf.init((KeyStore) null);
			X509TrustManager trustManager = null;
			// The first X509TrustManager found is used and any others are ignored.
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					trustManager = (X509TrustManager) tm;
					break;
				}
			}

			if (trustManager == null) {
				throw new CertificateException("No X509TrustManager available");
			}

			// Throws CertificateException when the chain does not lead to a trusted root; that is
			// a GeneralSecurityException, so it ends up in the catch below.
			trustManager.checkServerTrusted(x509Chain, "UNKNOWN");

			// Only the leaf certificate is matched against the host name.
			if (!matchesHost(x509Chain[0], owner.widgets.host)) {
				throw new CertificateException("Certificate does not match host " + owner.widgets.host);
			}

			// Hand the converted chain back to the owning connection
			owner.widgets.certificates = chain;
		} catch (GeneralSecurityException e) {
			// TlsAuthentication lets this method throw only IOException, so security errors are
			// wrapped with their cause kept.
			throw new IOException(e);
		}
	}

	/**
	 * Matches only subject alternative names, case-insensitively under Locale.ROOT; a certificate
	 * without that extension, or a null host, never matches.
	 */
	private static boolean matchesHost(X509Certificate cert, String host) throws CertificateParsingException {
		Collection<List<?>> names = cert.getSubjectAlternativeNames();
		if (names == null || host == null) {
			return false;
		}

		String target = host.toLowerCase(Locale.ROOT);
		for (List<?> entry : names) {
			// Entries are [type, value] lists; any entry whose value is not a String is skipped.
			if (entry.size() < 2 || !(entry.get(0) instanceof Integer) || !(entry.get(1) instanceof String)) {
				continue;
			}

			int type = (Integer) entry.get(0);
			String name = ((String) entry.get(1)).toLowerCase(Locale.ROOT);
			// Type 2 is a DNS name and type 7 an IP address, both compared exactly.
			if ((type == 2 || type == 7) && name.equals(target)) {
				return true;
			}

			if (type == 2 && name.startsWith("*.")) {
				int dot = target.indexOf('.');
				if (dot > 0 && target.substring(dot).equals(name.substring(1))) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public TlsCredentials getClientCredentials(CertificateRequest certificateRequest) throws IOException {
		// Supplies no client credentials.
		return null;
	}

	/**
	 * Drains the key queue first, then reacts to the current mouse state once; the first matching
	 * button returns at once, so later checks are skipped.
	 */
	static void handleInput(GameShell gameshell, int ignored) {
		KeyInputQueue keyqueue = ClientSettings.getKeyQueue((byte) 0);
		while (keyqueue.nextEvent((byte) 42)) {
			// Code 13 dispatches action 36 and returns immediately, leaving later queued events
			// and the mouse unhandled in this call.
			if (13 == keyqueue.currentKeyCode) {
				ActionDispatcher.dispatch((byte) 36);
				return;
			}

			// Codes 96 and 97 step scrollPos down or up within 0..scrollMax, each only while its
			// sprite is loaded.
			if (keyqueue.currentKeyCode == 96) {
				if (CacheConfig.scrollPos > 0 && null != TimeZoneCache.clockSource) {
					--CacheConfig.scrollPos;
				}
			} else if (97 == keyqueue.currentKeyCode && CacheConfig.scrollPos < CacheConfig.scrollMax && 
					null != TileLoadTask.sprite) {
				++CacheConfig.scrollPos;
			}
		}

		// Mouse mode 1 always counts; mode 4 counts only while loadingWav is false.
		if (MouseState.mode == 1 || !WavLoadThreadFactory.loadingWav && 4 == MouseState.mode) {
			// Four button pairs along the top bar, each a small box followed by a wider label area
			int firstX = CacheConfig.panelX + 280;
			// Worked example: with panelX 0, a click at x 300, y 10 misses the box 280..294 and
			// hits the label 295..360, calling removeEntry(0, 1); the groups start 110 apart at
			// offsets 280, 390, 500 and 610.
			if (MouseState.x >= firstX && MouseState.x <= firstX + 14 && MouseState.y >= 4 && MouseState.y <= 18) {
				SortedIndexCache.removeEntry(0, 0, -722096780);
				return;
			}

			if (MouseState.x >= firstX + 15 && MouseState.x <= firstX + 80 && MouseState.y >= 4 && MouseState.y <= 18) {
				SortedIndexCache.removeEntry(0, 1, -722096780);
				return;
			}

			int secondX = CacheConfig.panelX + 390;
			if (MouseState.x >= secondX && MouseState.x <= 14 + secondX && MouseState.y >= 4 && MouseState.y <= 18) {
				SortedIndexCache.removeEntry(1, 0, -722096780);
				return;
			}

			if (MouseState.x >= secondX + 15 && MouseState.x <= secondX + 80 && MouseState.y >= 4 && MouseState.y <= 18) {
				SortedIndexCache.removeEntry(1, 1, -722096780);
				return;
			}

			int thirdX = CacheConfig.panelX + 500;
			if (MouseState.x >= thirdX && MouseState.x <= thirdX + 14 && MouseState.y >= 4 && MouseState.y <= 18) {
				SortedIndexCache.removeEntry(2, 0, -722096780);
				return;
			}

			if (MouseState.x >= thirdX + 15 && MouseState.x <= thirdX + 80 && MouseState.y >= 4 && MouseState.y <= 18) {
				SortedIndexCache.removeEntry(2, 1, -722096780);
				return;
			}

			int fourthX = CacheConfig.panelX + 610;
			if (MouseState.x >= fourthX && MouseState.x <= fourthX + 14 && MouseState.y >= 4 && MouseState.y <= 18) {
				SortedIndexCache.removeEntry(3, 0, -722096780);
				return;
			}

			if (MouseState.x >= fourthX + 15 && MouseState.x <= fourthX + 80 && MouseState.y >= 4 && MouseState.y <= 18) {
				SortedIndexCache.removeEntry(3, 1, -722096780);
				return;
			}

			// A separate 50-pixel-wide button at panelX + 708, one row taller than the pairs (y up
			// to 20).
			if (MouseState.x >= CacheConfig.panelX + 708 && MouseState.y >= 4 && MouseState.x <= 50 + (CacheConfig.panelX + 708) && MouseState.y <= 20) {
				ActionDispatcher.dispatch((byte) 47);
				return;
			}

			// With an entry selected, a click runs that entry and dispatches action -21 instead of
			// scrolling.
			if (-1 != CacheConfig.selectedIndex) {
				ActionRunner.run(Sortable.entries[CacheConfig.selectedIndex], -1942714753);
				ActionDispatcher.dispatch((byte) -21);
			} else {
				// Clicking the left or right arrow at mid-height scrolls the list
				if (CacheConfig.scrollPos > 0 && null != TimeZoneCache.clockSource && MouseState.x >= 0 && MouseState.x <= TimeZoneCache.clockSource.fullWidth && 
						MouseState.y >= ChatMode2.messageCount / 2 - 50 && MouseState.y <= 50 + ChatMode2.messageCount / 2) {
					--CacheConfig.scrollPos;
				}

				// The right arrow spans from the sprite's width plus 5 pixels left of
				// ContentType.sequence up to that x.
				if (CacheConfig.scrollPos < CacheConfig.scrollMax && null != TileLoadTask.sprite && MouseState
						.x >= ContentType.sequence - TileLoadTask.sprite.fullWidth - 5 && MouseState
						.x <= ContentType.sequence && MouseState.y >= ChatMode2.messageCount / 2 - 50 && MouseState
						.y <= ChatMode2.messageCount / 2 + 50) {
					++CacheConfig.scrollPos;
				}

			}
		}
	}

	/**
	 * Returns 2 whatever the arguments.
	 */
	static int defaultStatus(int ignored, ComponentDef ignored2, boolean ignored3, byte ignored4) {
		return 2;
	}
}
