/*
 * Eleven marker instances with named aliases, plus a routine that unloads one widget group. The
 * constructor stores nothing, so instances are told apart only by identity: cacheKind4 and
 * cacheKindDefault4, and therefore LOCATION_ADD and LOCATION_ANIM, are different objects despite
 * sharing the number 4.
 */
package unnamed;

public class CacheKind {
	public static final CacheKind cacheKind11 = new CacheKind(11);
	public static final CacheKind cacheKindDefault4 = new CacheKind(4);
	public static final CacheKind cacheKindB5 = new CacheKind(5);
	public static final CacheKind cacheKindB14 = new CacheKind(14);
	public static final CacheKind cacheKind16 = new CacheKind(16);
	public static final CacheKind cacheKind4 = new CacheKind(4);
	public static final CacheKind cacheKind2 = new CacheKind(2);
	public static final CacheKind cacheKind5 = new CacheKind(5);
	public static final CacheKind cacheKind7 = new CacheKind(7);
	public static final CacheKind cacheKind14 = new CacheKind(14);
	public static final CacheKind cacheKind6 = new CacheKind(6);

	// The same zone events under the names client.java's zone packets pass them by.
	static final CacheKind OBJECT_ADD = cacheKind14;
	static final CacheKind OBJECT_REMOVE = cacheKind7;
	static final CacheKind OBJECT_COUNT = cacheKind11;
	static final CacheKind LOCATION_ADD = cacheKind4;
	static final CacheKind LOCATION_REMOVE = cacheKind2;
	static final CacheKind LOCATION_ANIM = cacheKindDefault4;
	static final CacheKind LOCATION_MERGE = cacheKindB14;
	static final CacheKind SPOT_ANIM = cacheKind6;
	static final CacheKind PROJECTILE = cacheKind16;
	static final CacheKind OBJECT_FILTER = cacheKindB5;
	static final CacheKind AREA_SOUND = cacheKind5;

	CacheKind(int id) {
	}

	/**
	 * Returns at once for -1 or for a group whose enabledFlags entry is false. Otherwise it drops
	 * the group's archive files first. When widgets exist for the group, it then nulls each child,
	 * the group's array and the flag.
	 */
	public static void clearCacheSlot(int groupId, byte unused) {
		if(groupId == -1) {
			return;
		}

        if (!OptionalEntry.enabledFlags[groupId]) return;

        Widget.archive.clearGroupFiles(groupId, (byte) 53);

        if (null == ComponentTable.widgets[groupId]) {
            return;
        }

        Widget[] children = ComponentTable.widgets[groupId];

        for(int i = 0; i < children.length; ++i) {
            if(null != children[i]) {
                children[i] = null;
            }
        }

        ComponentTable.widgets[groupId] = null;
        OptionalEntry.enabledFlags[groupId] = false;
	}
}
