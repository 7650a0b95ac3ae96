/*
 * Wraps a MIME type string and provides shared JSON and TEXT instances. It also hosts
 * shutdownNetwork.
 */
package unnamed;

public class ContentType {
	String mimeType;

	public static final ContentType JSON = new ContentType("application/json");

	static final ContentType TEXT = new ContentType("text/plain");

	public String getMimeType(int check) {
		return this.mimeType;
	}

	public static int sequence;

	ContentType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * Runs only while ActionRunner.shutdownPending is set. It releases the players listed in the
	 * first tileCount entries of tileRotations, then clears the flag so the work happens once per
	 * request.
	 */
	static final void shutdownNetwork(int check) {
		if (ActionRunner.shutdownPending) {
			if (null != StringCodec.current) {
				StringCodec.current.shutdown(-1192556032);
			}

			for (int tile = 0; tile < ScriptRunner.tileCount; tile++) {
				client.players[ScriptRunner.tileRotations[tile]].release((byte)-28);
			}

			ActionRunner.shutdownPending = false;
		}
	}
}
