/*
 * Wraps a LimitedFile with one read cache and one pending-write buffer, so that small reads and
 * writes rarely touch the file. pos is the logical cursor that seek, read and write move.
 * physicalPos tracks where the file's own pointer sits, so a seek is skipped when the two already
 * match. Pending bytes are merged into reads and copied into the read cache when flushed, which
 * keeps both views consistent. size grows as soon as a write ends past it, while maxPos moves only
 * on real file writes.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public class BufferedRandomAccess {
    byte[] writeBuffer;
    byte[] readBuffer;
    int writeLength;
    int readLength;
    long physicalPos;
    /**
     * File offset of writeBuffer[0], or -1 when nothing is pending; writeLength counts the valid
     * bytes from there.
     */
    long writeStart = -1L;
    long pos;
    /**
     * Furthest offset reached by an actual file write; it starts at the file length.
     */
    long maxPos;
    /**
     * Logical length, which includes bytes still waiting in writeBuffer.
     */
    long size;
    /**
     * File offset of readBuffer[0], or -1 before the first fill; readLength is how many bytes the
     * last fill obtained.
     */
    long readStart = -1L;
    LimitedFile file;

    public BufferedRandomAccess(LimitedFile file, int readSize, int writeSize) throws IOException {
        this.writeLength = 0;
        this.file = file;
        this.size = this.maxPos = file.length(-1295518990);
        this.readBuffer = new byte[readSize];
        this.writeBuffer = new byte[writeSize];
        this.pos = 0L;
    }

    /**
     * The file is closed after the flush, so this object cannot be used afterwards.
     */
    public void flush(byte ignored) throws IOException {
        this.flushWriteBuffer(-165233202);
        this.file.close(146191042);
    }

    /**
     * Only the logical cursor moves; the real file seek waits for the next operation that needs
     * it, and positions past the end are accepted.
     */
    public void seek(long position) throws IOException {
        if(position < 0L) {
            throw new IOException("");
        } else {
            this.pos = position;
        }
    }

    public long length(int ignored) {
        return this.size;
    }

    public void read(byte[] buffer, int ignored) throws IOException {
        this.read(buffer, 0, buffer.length, 777839558);
    }

    public void read(byte[] buffer, int offset, int length, int ignored) throws IOException {
        try {
            // The exception carries how many bytes the range overruns the caller's array by.
            if(length + offset > buffer.length) {
                throw new ArrayIndexOutOfBoundsException(offset + length - buffer.length);
            }

            // The whole request lies inside the pending run, so it is served with no file access.
            // Example: writeStart 100, writeLength 50, pos 120 and length 20 copy
            // writeBuffer[20..40).
            if(-1L != this.writeStart && this.pos >= this.writeStart && this.pos + length <= this.writeLength + this.writeStart) {
                System.arraycopy(this.writeBuffer, (int)(this.pos - this.writeStart), buffer, offset, length);
                this.pos += length;
                return;
            }

            // The original range is saved for the overlay step at the end, after the cursor and
            // counters have moved.
            long startPos = this.pos;
            int startOffset = offset;
            int startLength = length;
            // Serves the prefix the read cache already holds. Example: readStart 0, readLength
            // 512, pos 500 and length 40 copy 12 bytes and leave 28 to fetch.
            if(this.pos >= this.readStart && this.pos < this.readLength + this.readStart) {
                int cached = (int)(this.readLength - (this.pos - this.readStart));

                if(cached > length) {
                    cached = length;
                }

                System.arraycopy(this.readBuffer, (int)(this.pos - this.readStart), buffer, offset, cached);
                this.pos += cached;
                offset += cached;
                length -= cached;
            }

            int count;
            // A remainder bigger than the whole cache bypasses it and is read straight into the
            // caller's array. The loop is needed because one file read may return fewer bytes, and
            // end of file stops it early.
            if(length > this.readBuffer.length) {
                this.file.seek(this.pos);

                for(this.physicalPos = this.pos; length > 0; this.pos += count) {
                    count = this.file.read(buffer, offset, length, 1853299911);
                    if(-1 == count) {
                        break;
                    }

                    this.physicalPos += count;
                    length -= count;
                    offset += count;
                }
            } else if(length > 0) {
                this.fillReadBuffer((byte)-11);
                count = length;
                if(count > this.readLength) {
                    count = this.readLength;
                }

                System.arraycopy(this.readBuffer, 0, buffer, offset, count);
                offset += count;
                length -= count;
                this.pos += count;
            }

            // Bytes still missing here lie past the file's end; if the pending run starts later
            // than pos, the gap up to writeStart is filled with zeros.
            if(this.writeStart != -1L) {
                if(this.writeStart > this.pos && length > 0) {
                    count = (int)(this.writeStart - this.pos) + offset;
                    if(count > offset + length) {
                        count = offset + length;
                    }

                    while(offset < count) {
                        buffer[offset++] = 0;
                        --length;
                        ++this.pos;
                    }
                }

                // overlay pending writes onto the data just read
                long overlapStart = -1L;
                long overlapEnd = -1L;
                // overlapStart and overlapEnd clip the requested range [startPos,
                // startPos+startLength) to the pending range [writeStart, writeStart+writeLength);
                // each stays -1 when the ranges do not meet.
                if(this.writeStart >= startPos && this.writeStart < startPos + startLength) {
                    overlapStart = this.writeStart;
                } else if(startPos >= this.writeStart && startPos < this.writeStart + this.writeLength) {
                    overlapStart = startPos;
                }

                if(this.writeLength + this.writeStart > startPos && this.writeLength + this.writeStart <= startLength + startPos) {
                    overlapEnd = this.writeLength + this.writeStart;
                } else if(startLength + startPos > this.writeStart && startPos + startLength <= this.writeLength + this.writeStart) {
                    overlapEnd = startPos + startLength;
                }

                // Pending bytes replace what came from the file. An overlay reaching past the
                // cursor also counts as data obtained. Example: request 0..100, file ends at 60,
                // pending 80..120: 60..80 is zero-filled, 80..100 is copied, and length ends at 0.
                if(overlapStart > -1L && overlapEnd > overlapStart) {
                    System.arraycopy(this.writeBuffer, (int)(overlapStart - this.writeStart), buffer, (int)(overlapStart - startPos) + startOffset, (int)(overlapEnd - overlapStart));
                    if(overlapEnd > this.pos) {
                        length = (int)(length - (overlapEnd - this.pos));
                        this.pos = overlapEnd;
                    }
                }
            }
        } catch (IOException e) {
            // After a failed file call the real pointer is unknown; -1 never equals pos, so the
            // next position check seeks again.
            this.physicalPos = -1L;
            throw e;
        }

        // Bytes that came neither from the file, the zero fill nor pending writes mean the request
        // ran past the end.
        if(length > 0) {
            throw new EOFException();
        }
    }

    /**
     * Reloads the whole cache starting at pos, seeking only if the file pointer is elsewhere. It
     * loops because a read may return fewer bytes and stops at end of file, so readLength may end
     * below the cache size.
     */
    void fillReadBuffer(byte ignored) throws IOException {
        this.readLength = 0;
        if(this.pos != this.physicalPos) {
            this.file.seek(this.pos);
            this.physicalPos = this.pos;
        }

        this.readStart = this.pos;

        while(this.readLength < this.readBuffer.length) {
            int remaining = this.readBuffer.length - this.readLength;
            if(remaining > 200000000) {
                remaining = 200000000;
            }

            int count = this.file.read(this.readBuffer, this.readLength, remaining, 1851152538);
            if(count == -1) {
                break;
            }

            this.physicalPos += count;
            this.readLength += count;
        }

    }

    public void write(byte[] buffer, int offset, int length, int ignored) throws IOException {
        try {
            // The logical size grows at once, before anything reaches the file.
            if(this.pos + length > this.size) {
                this.size = length + this.pos;
            }

            // A write that neither starts inside the pending run nor right at its end cannot
            // extend it, so the run is flushed first. Example: with 100..150 pending, pos 150
            // appends, while pos 151 or 90 flushes.
            if(this.writeStart != -1L && (this.pos < this.writeStart || this.pos > this.writeStart + this.writeLength)) {
                this.flushWriteBuffer(-261487499);
            }

            int count;
            // Bytes that would overflow the buffer fill it to capacity, get flushed, and the rest
            // continues. Example: a 4096-byte buffer with writeStart 0, pos 4000 and length 200
            // takes 96 bytes and leaves 104.
            if(this.writeStart != -1L && length + this.pos > this.writeStart + this.writeBuffer.length) {
                count = (int)(this.writeBuffer.length - (this.pos - this.writeStart));
                System.arraycopy(buffer, offset, this.writeBuffer, (int)(this.pos - this.writeStart), count);
                this.pos += count;
                offset += count;
                length -= count;
                this.writeLength = this.writeBuffer.length;
                this.flushWriteBuffer(-1494001254);
            }

            // A remainder larger than the whole buffer goes straight to the file at pos.
            if(length > this.writeBuffer.length) {
                if(this.physicalPos != this.pos) {
                    this.file.seek(this.pos);
                    this.physicalPos = this.pos;
                }

                this.file.write(buffer, offset, length, (byte)0);
                this.physicalPos += length;
                if(this.physicalPos > this.maxPos) {
                    this.maxPos = this.physicalPos;
                }

                // keep the read cache in sync with the bytes just written
                long overlapStart = -1L;
                long overlapEnd = -1L;
                // Same clipping as in read: the written range [pos, pos+length) against the cached
                // range [readStart, readStart+readLength).
                if(this.pos >= this.readStart && this.pos < this.readLength + this.readStart) {
                    overlapStart = this.pos;
                } else if(this.readStart >= this.pos && this.readStart < this.pos + length) {
                    overlapStart = this.readStart;
                }

                if(length + this.pos > this.readStart && this.pos + length <= this.readLength + this.readStart) {
                    overlapEnd = this.pos + length;
                } else if(this.readLength + this.readStart > this.pos && this.readLength + this.readStart <= this.pos + length) {
                    overlapEnd = this.readLength + this.readStart;
                }

                if(overlapStart > -1L && overlapEnd > overlapStart) {
                    System.arraycopy(buffer, (int)(offset + overlapStart - this.pos), this.readBuffer, (int)(overlapStart - this.readStart), (int)(overlapEnd - overlapStart));
                }

                this.pos += length;
                return;
            }

            if(length <= 0) {
                return;
            }

            // With nothing pending, a new run starts at the cursor; otherwise the bytes land at
            // their offset inside the run and may overwrite earlier pending bytes.
            if(this.writeStart == -1L) {
                this.writeStart = this.pos;
            }

            System.arraycopy(buffer, offset, this.writeBuffer, (int)(this.pos - this.writeStart), length);
            this.pos += length;
            // writeLength only grows, so overwriting inside the run keeps its end.
            if(this.pos - this.writeStart > this.writeLength) {
                this.writeLength = (int)(this.pos - this.writeStart);
            }
        } catch (IOException e) {
            this.physicalPos = -1L;
            throw e;
        }

    }

    /**
     * Writes the pending run at writeStart, raises maxPos, copies the part that falls in the read
     * cache into it, then marks the buffer empty. Nothing happens when no run is pending.
     */
    void flushWriteBuffer(int ignored) throws IOException {
        if(this.writeStart != -1L) {
            if(this.writeStart != this.physicalPos) {
                this.file.seek(this.writeStart);
                this.physicalPos = this.writeStart;
            }

            this.file.write(this.writeBuffer, 0, this.writeLength, (byte)0);
            this.physicalPos += this.writeLength;
            if(this.physicalPos > this.maxPos) {
                this.maxPos = this.physicalPos;
            }

            long overlapStart = -1L;
            long overlapEnd = -1L;
            if(this.writeStart >= this.readStart && this.writeStart < this.readStart + this.readLength) {
                overlapStart = this.writeStart;
            } else if(this.readStart >= this.writeStart && this.readStart < this.writeStart + this.writeLength) {
                overlapStart = this.readStart;
            }

            if(this.writeLength + this.writeStart > this.readStart && this.writeLength + this.writeStart <= this.readLength + this.readStart) {
                overlapEnd = this.writeStart + this.writeLength;
            } else if(this.readLength + this.readStart > this.writeStart && this.readStart + this.readLength <= this.writeStart + this.writeLength) {
                overlapEnd = this.readLength + this.readStart;
            }

            if(overlapStart > -1L && overlapEnd > overlapStart) {
                System.arraycopy(this.writeBuffer, (int)(overlapStart - this.writeStart), this.readBuffer, (int)(overlapStart - this.readStart), (int)(overlapEnd - overlapStart));
            }

            // Emptying the run lets the next write start a fresh one at any position.
            this.writeStart = -1L;
            this.writeLength = 0;
        }
    }
}
