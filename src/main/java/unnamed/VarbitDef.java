/*
 * A static forwarder that passes the id and second argument on unchanged.
 */
package unnamed;

// The varbit lookup under the name the definitions' var lookups call (see SizeDef).
public class VarbitDef {

	// Same as SizeDef.getPackedValue.
	public static int getPackedValue(int id, byte unused) {
		return SizeDef.getPackedValue(id, unused);
	}
}
