/*
 * Buffers outgoing packets and sends them through a Connection. queuePacket appends a PoolEntry
 * and adds its length to pendingBytes. flushPending later copies entries in queue order into the
 * 5000-byte tmpBuffer, writes it out in one call, and returns each entry to its pool. Entries that
 * do not fit stay queued for the next flush.
 */
package unnamed;

import java.io.IOException;

public class PacketWriter {
    boolean isOpen;
    int writeOffset;
    int pendingFlags;
    int flushOffset;
    /**
     * Total length of the entries still in pendingQueue; clearPending resets it together with the
     * queue.
     */
    int pendingBytes;
    AnimType pendingHead;
    AnimType pendingTail;
    AnimType spareQueue;
    AnimType currentList;
    NodeQueue pendingQueue = new NodeQueue();
    Connection connection;
    PacketBuffer outBuffer;
    PacketBuffer2 tmpBuffer;
    public IsaacCipher sessionId;

    PacketWriter() {
        pendingBytes = 0;
        tmpBuffer = new PacketBuffer2(5000);
        outBuffer = new PacketBuffer(40000);
        pendingTail = null;
        pendingFlags = 0;
        isOpen = true;
        writeOffset = 0;
        flushOffset = 0;
    }

    final void clearPending(int ignored) {
        this.pendingQueue.clear();
        this.pendingBytes = 0;
    }

    // Copies queued packets into the temporary buffer until one no longer fits, then writes the buffer out.
    final void flushPending(int ignored) throws IOException {
        // Nothing is written while no connection is set or nothing is queued. Example: with
        // entries of 3000 and 2500 bytes, the first fits and the second exceeds the 2000 bytes
        // left. So 3000 bytes are written and pendingBytes drops to 2500.
        if(null != this.connection && 0 < this.pendingBytes) {
            this.tmpBuffer.position = 0;

            while(true) {
                PoolEntry entry = (PoolEntry)this.pendingQueue.peekFirst();
                if(null == entry || entry.ticks > this.tmpBuffer.buffer.length - this.tmpBuffer.position) {
                    this.connection.writeBytes(this.tmpBuffer.buffer, 0, this.tmpBuffer.position, -559431791);
                    this.flushOffset = 0;
                    return;
                }

                this.tmpBuffer.writeBytes(entry.payload.buffer, 0, entry.ticks, -1032630785);
                this.pendingBytes -= entry.ticks;
                entry.unlink();
                entry.payload.close(-1615836876);
                entry.returnToPool(1162232203);
            }
        }
    }

    public final void queuePacket(PoolEntry entry, int ignored) {
        this.pendingQueue.addLast(entry);
        // The payload's write position is taken as the packet length, so the payload must be
        // complete before queuing. The position is then reset to 0.
        entry.ticks = entry.payload.position;
        entry.payload.position = 0;
        this.pendingBytes += entry.ticks;
    }

    // Same as queuePacket; most callers send under this name.
    public final void send(PoolEntry entry, int ignored) {
        this.queuePacket(entry, ignored);
    }

    void setConnection(Connection connection, int ignored) {
        this.connection = connection;
    }

    void closeConnection(int ignored) {
        if (this.connection != null) {
            this.connection.close((short) -2286);
            this.connection = null;
        }
    }

    /**
     * Unlike closeConnection, this drops the reference without closing the connection.
     */
    void detachConnection(int ignored) {
        this.connection = null;
    }

    Connection getConnection(byte ignored) {
        return this.connection;
    }
}
