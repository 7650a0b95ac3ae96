/*
 * Orders CameraState entries by ascending getPriority, returning the difference of the two
 * priorities.
 */
package unnamed;

import java.util.Comparator;
import java.util.Iterator;

public class PriorityComparator implements Comparator {

	int compareItems(CameraState entry1, CameraState entry2, int _b) {
		// Priorities 3 and 7 give -4, so the first entry sorts earlier.
		return entry1.getPriority(-893955126) - entry2.getPriority(-893955126);
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareItems((CameraState)obj1, (CameraState)obj2, -530792660);
    }

    @Override
    public boolean equals(Object obj) {
		return super.equals(obj);
    }

    PriorityComparator() {
    }

	static Iterator pendingIterator;
}
