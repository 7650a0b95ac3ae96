/*
 * Decides whether a loc definition is shown on the map, checking its forms when it has any.
 */
package unnamed;

/**
 * Which locs the map shows: those with a map element (LocType.animationId), and those with a
 * form (multiLocIds) that has one.
 */
public class LocPredicate {

	static boolean isRenderable(LocType def, int unused) {
		// Without forms only the definition's own animationId decides; with forms its own value is
		// ignored, and the first form id other than -1 that has one decides.
		if (def.multiLocIds == null) {
			return def.animationId != -1;
		}
		for (int id : def.multiLocIds) {
			if (id != -1 && ItemDefLoader.loadItemDef(id, -2121796101).animationId != -1) {
				return true;
			}
		}
		return false;
	}
}
