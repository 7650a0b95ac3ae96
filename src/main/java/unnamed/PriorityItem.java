/*
 * Adds two getters that forward to getKeyName and getAltKeyName with the argument unchanged, plus
 * one static string shared by every instance; the constructor sets nothing.
 */
package unnamed;

// An ignore-list entry (FriendList creates them): the name and the previous name.
public class PriorityItem extends SortableNode {

	// The account id of token sign-in (with DisplayMode.textGl, the session id).
	static String label;

	PriorityItem() {
	}

	// Same as getKeyName; script op 3622 reads the entries under this name.
	public String getName(int unused) {
		return getKeyName(unused);
	}

	// Same as getAltKeyName; script op 3622 reads the entries under this name.
	public String getAltName(int unused) {
		return getAltKeyName(unused);
	}
}
