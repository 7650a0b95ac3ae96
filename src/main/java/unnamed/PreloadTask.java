/*
 * Wraps a buffer and version so ArchiveLoader.parseGroups can be submitted as a Callable whose
 * result is null. isInRange accepts values from MODE_0 to MODE_3 inclusive, or equal to MODE_9.
 */
package unnamed;

import java.awt.FontMetrics;
import java.util.concurrent.Callable;

class PreloadTask implements Callable {
   public static void noop(CacheArchive archive, int guard) {
   }

   static FontMetrics metrics;
   final ArchiveLoader outer;
   final int version;
   final PacketBuffer2 buffer;

   PreloadTask(ArchiveLoader outer, PacketBuffer2 buffer, int version) {
      this.outer = outer;
      this.buffer = buffer;
      this.version = version;
   }

   public static boolean isInRange(int value, int guard) {
      return value >= DisplayMode.MODE_0.value && value <= DisplayMode.MODE_3.value || value == DisplayMode.MODE_9.value;
   }

   @Override
   public Object call() {
      this.outer.parseGroups(this.buffer, this.version, (byte) 4);
      return null;
   }
}
