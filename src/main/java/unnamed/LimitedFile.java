/*
 * Wraps a RandomAccessFile with a byte limit and its own record of the file pointer. Opening
 * deletes a file that is already longer than the limit. A write that would pass the limit instead
 * writes one byte at the limit and fails with EOFException. BufferedRandomAccess drives it through
 * seek, read, write, length and close.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;

public final class LimitedFile {
    public static int instanceCount;
    RandomAccessFile file;
    long position;
    final long maxLength;

    public LimitedFile(File path, String mode, long maxLength) throws IOException {
        // -1 means no limit.
        if(-1L == maxLength) {
            maxLength = Long.MAX_VALUE;
        }

        if(path.length() > maxLength) {
            path.delete();
        }

        this.file = new RandomAccessFile(path, mode);
        this.maxLength = maxLength;
        this.position = 0L;
        // For a writable file that has data, the first byte is read and written back in place; an
        // empty file or mode "r" skips this, and the pointer is then reset to 0.
        int first = this.file.read();
        if(-1 != first && !mode.equals("r")) {
            this.file.seek(0L);
            this.file.write(first);
        }

        this.file.seek(0L);
    }

    final void seek(long position) throws IOException {
        this.file.seek(position);
        this.position = position;
    }

    public final void write(byte[] buffer, int offset, int length, byte ignored) throws IOException {
        // The check relies on the tracked position, so every seek, read and write must go through
        // this class. Example: limit 1000, position 990 and length 20 fail.
        if(this.position + length > this.maxLength) {
            this.file.seek(this.maxLength);
            this.file.write(1);
            throw new EOFException();
        } else {
            this.file.write(buffer, offset, length);
            this.position += length;
        }
    }

    public final void close(int ignored) throws IOException {
        this.closeFile(false, -2014487262);
    }

    public final void closeFile(boolean sync, int ignored) throws IOException {
        if(null != this.file) {
            if(sync) {
                try {
                    // A failed sync is ignored so that the file is still closed.
                    this.file.getFD().sync();
                } catch (SyncFailedException e) {
                    ;
                }
            }

            this.file.close();
            // Nulling the handle makes a second close do nothing.
            this.file = null;
        }

    }

    public final long length(int ignored) throws IOException {
        return this.file.length();
    }

    public final int read(byte[] buffer, int offset, int length, int ignored) throws IOException {
        int count = this.file.read(buffer, offset, length);
        // End of file (-1) leaves the position unchanged.
        if(count > 0) {
            this.position += count;
        }

        return count;
    }

    @Override
    protected void finalize() throws Throwable {
        // An object collected with its file still open closes the file here.
        if(null != this.file) {
            System.out.println("");
            this.close(-1079768675);
        }

    }
}
