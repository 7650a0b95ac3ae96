/*
 * Holds a start tick and a 128-bit note set, and sums the weights a cached ShadeUtil entry lists
 * for one note.
 */
package unnamed;

import java.util.BitSet;

public class NoteEvent extends LinkNode {
  int tick;
  BitSet notes;

  NoteEvent(final int n) {
    this.tick = n;
    this.notes = new BitSet(128);
  }

  static int totalWeight(final int instId, final int note, final short velocity) {
    final ShadeUtil inst = (ShadeUtil) ShadeUtil.cache.get(instId);
    if (inst == null) {
      return 0;
    }
    if (note == -1) {
      return 0;
    }
    int result = 0;
    // Every matching key adds its value, so duplicate keys add together.
    for (int i = 0; i < inst.values.length; ++i) {
      if (note == inst.keys[i]) {
        result += inst.values[i];
      }
    }
    return result;
  }
}
