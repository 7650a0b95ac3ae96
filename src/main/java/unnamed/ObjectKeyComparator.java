/*
 * Comparator that orders Definition objects ascending by settings.offsetX. A static helper shifts
 * an angle by 2048 so that it lies within 1024 of StateReset.keyIndex.
 */
package unnamed;

import java.util.Comparator;

final class ObjectKeyComparator implements Comparator {

	int compareBySortOrder(Definition first, Definition second, byte dummy) {
		return first.settings.offsetX < second.settings.offsetX ? -1 : first.settings.offsetX == second.settings.offsetX ? 0 : 1;
	}

	@Override
	public int compare(Object obj0, Object obj1) {
		return this.compareBySortOrder((Definition) obj0, (Definition) obj1, (byte) -127);
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	/**
	 * For keyIndex 100 and angle 1900 the gap is 1800, over 1024, and the angle is above keyIndex,
	 * so 2048 is subtracted, giving -148.
	 */
	static final int wrapAngleDelta(int angle, int ignored) {
		if (Math.abs(angle - StateReset.keyIndex) > 1024) {
			angle += (angle < StateReset.keyIndex ? 1 : -1) * 2048;
		}

		return angle;
	}
}
