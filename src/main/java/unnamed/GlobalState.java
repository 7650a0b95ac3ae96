/*
 * Process-wide statics: a map cache, a shared tooltipMode, a NodeTableIterable built with 1024, a
 * counter, and the ResourceRequest that OptionalEntry uses for new tables. Helpers return a fresh
 * two-element SizeDef array, fill in the account name, and flag a widget's region.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class GlobalState {
    static int counter;
    static Scheduler menuState;
    static ResourceRequest gameState;
    static final Map cache;
    static final tooltipMode sharedStream;
    static final NodeTableIterable bufferPool;
    static {
        cache = new HashMap();
        sharedStream = new tooltipMode();
        bufferPool = new NodeTableIterable(1024);
        counter = 0;
    }

    static SizeDef[] getDefaults(int guard) {
        return new SizeDef[]{SizeDef.SMALL, SizeDef.LARGE};
    }

    static void ensureAccountName(byte guard) {
        // A non-empty name is kept, and client.useCacheKey is left unchanged. Otherwise
        // useCacheKey records whether a stored name was found.
        if (CacheConfig.accountName != null && CacheConfig.accountName.length() > 0) {
            return;
        }
        if (Bootstrap.preferences.getStoredString(55347313) != null) {
            CacheConfig.accountName = Bootstrap.preferences.getStoredString(55347313);
           client.useCacheKey = true;
        } else {
           client.useCacheKey = false;
        }

    }

    public static void markRendered(Widget widget, int guard) {
        // The flag is set only when the widget's scriptLinkId matches client.currentLinkId; its
        // eventMask is the regionFlags index.
        if (null != widget && widget.scriptLinkId == client.currentLinkId) {
           client.regionFlags[widget.eventMask] = true;
        }

    }
}
