/*
 * Encodes and decodes Long values through PacketBuffer2 for Codec. It also holds dispatchCommand,
 * which trims the shared command text and shows one of several server messages. An empty command
 * shows the empty-input message; otherwise the command is resolved against the current id, and a
 * zero id gives result 5 without resolving.
 */
package unnamed;

final class LongCodec implements Codec {
    public static int lastResult;

    void writeLong(Long value, PacketBuffer2 buffer, int ignored) {
        buffer.writeLong(value);
    }

    @Override
    public Object decode(PacketBuffer2 buffer, int ignored) {
        return buffer.readLong(2045646917);
    }

    @Override
    public void encode(Object value, PacketBuffer2 buffer, byte ignored) {
        // The cast requires a Long; any other value throws ClassCastException.
        this.writeLong((Long)value, buffer, -683011741);
    }

    static void dispatchCommand(int ignored) {
        CacheConfig.command = CacheConfig.command.trim();
        if (CacheConfig.command.length() == 0) {
            IntKeyedCache.setServerInfo(ColorFormat.MSG_EMPTY_TITLE, ColorFormat.MSG_EMPTY_TEXT, ColorFormat.MSG_EMPTY_BUTTON, -2073933949);
        } else {
            long id = Orientation.currentOrientation(724345939);
            int resolved;
            if (0L == id) {
                resolved = 5;
            } else {
                resolved = CommandResolver.resolve(id, CacheConfig.command, 1554636312);

            }
            // Results 2 to 7 each pick their own title, text and button, and any other result
            // shows nothing; only result 2 also calls IndexedHeapQueue.setLimit with 6.
            switch(resolved)
            {
                case 2:
                    IntKeyedCache.setServerInfo(ColorFormat.MSG2_TITLE, ColorFormat.MSG2_TEXT, ColorFormat.MSG2_BUTTON, -188175497);
                    IndexedHeapQueue.setLimit(6, (byte)0);
                    break;
                case 3:
                    IntKeyedCache.setServerInfo(ColorFormat.MSG3_TITLE, ColorFormat.MSG3_TEXT, ColorFormat.MSG3_BUTTON, -1763821220);
                    break;
                case 4:
                    IntKeyedCache.setServerInfo(ColorFormat.MSG4_TITLE, ColorFormat.MSG4_TEXT, ColorFormat.MSG4_BUTTON, -1848390552);
                    break;
                case 5:
                    IntKeyedCache.setServerInfo(ColorFormat.MSG5_TITLE, ColorFormat.MSG5_TEXT, ColorFormat.MSG5_BUTTON, -208590950);
                    break;
                case 6:
                    IntKeyedCache.setServerInfo(ColorFormat.MSG6_TITLE, ColorFormat.MSG6_TEXT, ColorFormat.MSG6_BUTTON, -988922529);
                    break;
                case 7:
                    IntKeyedCache.setServerInfo(ColorFormat.MSG7_TITLE, ColorFormat.MSG7_TEXT, ColorFormat.MSG7_BUTTON, -481937075);
                    break;

            }
        }
    }
}
