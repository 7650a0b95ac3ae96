/*
 * Three distinct instances compared by identity, plus one static handler.
 */
package unnamed;

public class Mode {

   public static final Mode DEFAULT = new Mode();
   public static final Mode SECONDARY = new Mode();
   public static final Mode FALLBACK = new Mode();
   static SortDirection handler;

   Mode() {}
}
