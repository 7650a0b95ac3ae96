package unnamed;

import java.nio.ByteBuffer;

/**
 * Holds one byte array in a direct buffer; the index arguments of read and write are ignored.
 */
public class ScriptRunner extends ByteStorage {
  ByteBuffer buffer;

  ScriptRunner() {
  }

  @Override
  byte[] read(final int ignored) {
    // Copies the whole capacity from offset 0, so this returns exactly the array given to the last
    // write. write must run first, since buffer starts null.
    final byte[] readResult = new byte[this.buffer.capacity()];
    this.buffer.position(0);
    this.buffer.get(readResult);
    return readResult;
  }

  @Override
  void write(final byte[] value, final int ignored) {
    // Each write replaces the buffer with one sized exactly to the new value.
    this.buffer = ByteBuffer.allocateDirect(value.length);
    this.buffer.position(0);
    this.buffer.put(value);
  }

  static final void load(final PoolCounts req, final byte b) {
    long v = 0L;
    int value = -1;
    int lowNibble = 0;
    int highNibble = 0;
    // A type outside 0..3 leaves v at 0, which gives value -1, count 0 and kind 0.
    if (req.type == 0) {
      v = SourceHolder.source.lookupA(req.pool, req.id, req.slot);
    }
    if (req.type == 1) {
      v = SourceHolder.source.lookupB(req.pool, req.id, req.slot);
    }
    if (2 == req.type) {
      v = SourceHolder.source.lookupC(req.pool, req.id, req.slot);
    }
    if (3 == req.type) {
      v = SourceHolder.source.lookupD(req.pool, req.id, req.slot);
    }
    if (v != 0L) {
      final int nibbles = SourceHolder.source.flagsFor(req.pool, req.id, req.slot, v);
      value = PathGrid.upperBits(v);
      // Bits 0-4 give the count and bits 6-7 the kind; bit 5 is dropped. Example: 0xC7 gives count
      // 7, kind 3.
      lowNibble = nibbles & 31;
      highNibble = (nibbles >> 6 & 3);
    }
    req.value = value;
    req.count = lowNibble;
    req.kind = highNibble;
  }
}
