/*
 * A static holder for the rows of the latest script table search.
 */
package unnamed;

import java.util.List;

public final class HashUtil {
	// The rows that the last table search (script ops 7500 and on) found, or null.
	static List resultList;
}
