/*
 * Forwards loc definition loads to ItemDefLoader so both names reach one loader.
 */
package unnamed;

// The loc definition loader under the name LocType's multiloc lookups call (see ItemDefLoader).
public class LocLoader {

	// Same as ItemDefLoader.loadItemDef.
	public static LocType loadItemDef(int id, int unused) {
		return ItemDefLoader.loadItemDef(id, unused);
	}
}
