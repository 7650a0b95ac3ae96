/*
 * Decodes a stream of opcode-tagged records into two parallel tables: intArrays holds int lists by
 * index, and objectArrays holds object lists for the entries flagged to carry them. decodeAll
 * reads opcodes until it meets a zero and hands each one to decodeEntry, which acts only on opcode
 * 1.
 */
package unnamed;

public class ArrayPairDecoder extends KeyedNode {
    static LruCache cache = new LruCache(64);
    static CacheArchive store;
    public int[][] intArrays;
    public Object[][] objectArrays;

    ArrayPairDecoder() {
    }

    void decodeAll(PacketBuffer2 buffer, byte ignored) {
        while(true) {
            int opcode = buffer.readUnsignedByte(-1006211695);
            if(opcode == 0) {
                return;
            }

            this.decodeEntry(buffer, opcode, 1928649826);
        }
    }

    void decodeEntry(PacketBuffer2 buffer, int opcode, int ignored) {
        if(opcode == 1) {
            int size = buffer.readUnsignedByte(-1554851401);
            // The table is sized by the first opcode 1 block and reused by later blocks, so a
            // later index at or above that first size throws.
            if(null == this.intArrays) {
                this.intArrays = new int[size][];
            }

            // each entry: low 7 bits index, high bit marks attached objects; 255 ends the list
            for(int entry = buffer.readUnsignedByte(18239601); 255 != entry; entry = buffer.readUnsignedByte(-258687482)) {
                // Example: entry 133 (0x85) gives index 5 with hasObjects true.
                int index = entry & 127;
                boolean hasObjects = (entry & 128) != 0;
                // The value count is one unsigned byte, so each list holds at most 255 values.
                int[] values = new int[buffer.readUnsignedByte(-688357460)];

                for(int valueIndex = 0; valueIndex < values.length; ++valueIndex) {
                    values[valueIndex] = buffer.readSmartUnsigned(-867353343);
                }

                this.intArrays[index] = values;
                if(hasObjects) {
                    if(null == this.objectArrays) {
                        // objectArrays is created on first need with the same length as intArrays,
                        // so both tables take the same index.
                        this.objectArrays = new Object[this.intArrays.length][];
                    }

                    this.objectArrays[index] = StringOpcode.readObjectArray(buffer, values, (short)180);
                }
            }
        }

    }

    void reset(byte ignored) {
    }
}
