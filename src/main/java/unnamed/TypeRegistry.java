/*
 * Indexes Widget.defaultTypes by id; an id outside the array throws.
 */
package unnamed;

public class TypeRegistry {
	// The curve channel type with that id (Widget.defaultTypes lists them by id).
	static ComponentType componentType(int id, short unused) {
		return Widget.defaultTypes(unused)[id];
	}
}
