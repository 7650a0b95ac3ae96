/*
 * Gives InputEvents a subclass name; its one method only forwards hasDebugRights to
 * isMemberAccount.
 */
package unnamed;

/**
 * A path-finding target (InputEvents) under the name the scene and client code use.
 */
public abstract class SceneObject extends InputEvents {

	// Same as isMemberAccount; client checks the staff keys under this name.
	static boolean hasDebugRights(int unused) {
		return isMemberAccount(unused);
	}
}
