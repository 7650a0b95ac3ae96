/*
 * Holds a kind byte, an amount and a target resource request on a keyed node.
 */
package unnamed;

public class Attachment extends KeyedNode {

	public byte kind;

	public int amount;

	public ResourceRequest target;

	Attachment() {
	}

}
