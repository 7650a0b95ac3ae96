/*
 * Npc under the name Model, adding two static aliases that forward their arguments unchanged to
 * Npc's decodeWrapped and sendPrivateMessage.
 */
package unnamed;

// A non-player character as client.npcs holds it (FlagEntry creates them); the behaviour is
// all in Npc, and the statics named through Model are Npc's.
public class Model extends Npc {

	// Same as Npc.decodeWrapped; the archive loaders call it under this name.
	static final byte[] decompress(byte[] raw, int i) {
		return decodeWrapped(raw, i);
	}

	// Same as Npc.sendPrivateMessage (the channel kick); script op 3617 calls it under this name.
	static final void sendChat(String recipient, int i) {
		sendPrivateMessage(recipient, i);
	}
}
