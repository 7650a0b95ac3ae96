/*
 * A linked entry that remembers its source name, a slot and the time it was created, plus static
 * helpers for archive setup, polynomial evaluation, loading progress and opening an interface.
 */
package unnamed;

public class TimedEntry extends LinkNode {

   /**
    * Clock time divided by 1000, taken when the entry is constructed.
    */
   public int timestamp = (int)(Clock.currentTime(228310488) / 1000L);
   public short slot;
   public EncodedName source;

   // The archives that sequences (LocType2) and their frames and skeletons are loaded from.
   public static void setContext(CacheArchive sprites, CacheArchive models, CacheArchive sounds, byte unused) {
      LocType2.spriteArchive = sprites;
      LocType2.modelArchive = models;
      WavLoadThreadFactory.wavCache = sounds;
   }

   TimedEntry(EncodedName source, int slot) {
      this.source = source;
      // Narrowed to a short, so values outside its range wrap.
      this.slot = (short) slot;
   }

   static float evaluatePolynomial(float[] coefficients, int degree, float x, int unused) {
      float result = coefficients[degree];

      for(int k = degree - 1; k >= 0; --k) {
         // Horner's rule: coefficients [1, 2, 3], degree 2 and x 2 give 3, then 2*3 + 2 = 8, then
         // 2*8 + 1 = 17.
         result = x * result + coefficients[k];
      }

      return result;
   }

   static int getProgress(byte unused) {
      if(null != client.resourceList && client.checkIndex < client.resourceList.size()) {
         int missing = 0;

         // Sums the missing counts of entries 0 through checkIndex and scales the sum by 10000
         // over totalBytes; with no list, or checkIndex past its end, the result is 10000.
         for(int i = 0; i <= client.checkIndex; ++i) {
            missing += ((ArchiveChecker)client.resourceList.get(i)).missingCount;
         }

         return missing * 10000 / client.totalBytes;
      } else {
         return 10000;
      }
   }

   static void openInterface(int parentUid, int parentChildId, int counter, int flags, byte unused) {
      Widget parent = WidgetLookup.getWidget(parentUid, parentChildId, (byte) 20);
      // The event is queued only when the parent exists and has an onStatTransmit handler; the
      // client state below is set either way.
      if(parent != null && null != parent.onStatTransmit) {
         ItemIconRenderer iconRenderer = new ItemIconRenderer();
         iconRenderer.model = parent;
         iconRenderer.args = parent.onStatTransmit;
         EventQueue2.push(iconRenderer, (short) -6750);
      }

      client.selectedVar = flags;
      client.isFriendsLoaded = true;
      SortedIndexCache.cacheSizeB = parentUid;
      client.selectedSlot = parentChildId;
      ScriptExecutor.scriptCounter = counter;
      GlobalState.markRendered(parent, 970488345);
   }

   // SocialManager drops an expired notice under this name.
   void expire() {
      this.unlink();
   }

   // Tier (script op 3154) reads getProgress under this name.
   static int currentValue(byte unused) {
      return getProgress(unused);
   }
}
