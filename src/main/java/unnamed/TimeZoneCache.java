/*
 * Caches the Europe/London TimeZone at class load and handles script opcode 6809, which pushes a
 * loaded definition's name.
 */
package unnamed;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

@Exported
public final class TimeZoneCache {
   static final HashMap timezoneCache = new HashMap();
   static IndexedSprite clockSource;

   static {
      TimeZone zone;
      TimeZone cached;
      // Looks up or inserts the zone under the map's lock; the Calendar built from it is
      // discarded.
      synchronized(timezoneCache) {
         cached = (TimeZone)timezoneCache.get("Europe/London");
         if(null == cached) {
            zone = TimeZone.getTimeZone("Europe/London");
            timezoneCache.put("Europe/London", zone);
         } else {
            zone = cached;
         }
      }

      cached = zone;
      Calendar.getInstance(cached);
   }

   /**
    * Returns 1 after handling 6809 and 2 for any other opcode, leaving the stacks alone in that
    * case. For 6809 it pops an id and pushes the name, or "" when nothing loads, at the old
    * pendingTotal.
    */
   static int pushStringOp(int opcode, ComponentDef component, boolean flag, byte unused) {
      if(6809 == opcode) {
         LocType item = ItemDefLoader.loadItemDef(ScriptStack.intStack[--ScriptStack.intSp], -1860211446);
         ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = null != item ? item.name : "";
         return 1;
      } else {
         return 2;
      }
   }
}
