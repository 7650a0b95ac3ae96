/*
 * Wraps a cache resource fetched by address and decodes it lazily. getModel polls the resource,
 * and once it is ready with bytes, decodes them through ScriptStack.decode and keeps the sprite.
 * Two static helpers send text to the server: writeEncoded as a Huffman-coded payload, and
 * processText as a command packet queued on client.connection.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * An image that a loaded (type 11) widget shows, downloaded through a ResourceFetcher and decoded
 * once the download is done.
 */
public class ModelHolder {
	final CacheResource resource;
	Sprite3 model;

	// A malformed address gives a holder that never has an image.
	ModelHolder(String url, Context fetcher) {
		CacheResource opened = null;
		try {
			opened = fetcher.openUrl(new URL(url), 0);
		} catch (MalformedURLException e) {
		}
		this.resource = opened;
	}

	ModelHolder(CacheResource resource) {
		this.resource = resource;
	}

	// Null until the download is done, and for a failed download or an undecodable image.
	Sprite3 getModel(int dummy) {
		// Once a sprite is kept it is returned from then on. Until then, every call checks
		// readiness again, and a decode that returns null makes the next call try again.
		if (null == this.model && null != this.resource && this.resource.isReady((byte) 0) && null != this.resource.readBytes((byte) 0)) {
			this.model = ScriptStack.decode(this.resource.readBytes((byte) 0), (byte) 0);
		}
		return this.model;
	}

	/**
	 * Writes text the way chat messages travel: its byte count as a smart, then its Windows-1252
	 * bytes Huffman-coded with the table loaded from the cache.
	 */
	static void writeEncoded(PacketBuffer2 buf, String text, byte dummy) {
		byte[] bytes = new byte[text.length()];
		// The scratch array holds one byte per char, and the smart written is the count that
		// encodeString returns.
		int length = CharEncoder.encodeString(text, 0, text.length(), bytes, 0, 0);
		buf.writeSmart(length, (byte) 0);
		buf.position += HuffmanHolder.table.encode(bytes, 0, length, buf.buffer, buf.position, 0);
	}

	/**
	 * Sends a command typed by the player (script op 5020) to the server as a sized string.
	 */
	static void processText(String text, int dummy) {
		PoolEntry packet = LocType.createLoader(ModelType.commandPacket, client.connection.sessionId, 0);
		packet.payload.writeByte(text.length() + 1, (byte) 0);
		packet.payload.writeCString(text, (byte) 0);
		client.connection.queuePacket(packet, 0);
	}
}
