/*
 * Lets a caller read an InputStream without blocking, by having a daemon thread copy it into a
 * circular byte buffer. The worker advances writeIndex and the reader methods advance readIndex,
 * both under this object's monitor, and wait and notifyAll wake each side when space or data
 * appears. A read failure, or end of stream, is stored in error and ends the worker; readers get
 * it rethrown only after the buffered bytes are used up. shutdown stops the worker and waits for
 * it.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/* Background thread that reads InputStream into a ring buffer for non-blocking IO */
public class StreamPump implements Runnable {
	static int instanceCount;
	byte[] buffer;
	int writeIndex;
	int capacity;
	int readIndex = 0;
	IOException error;
	InputStream input;
	Thread worker;

	StreamPump(InputStream input, int bufferSize) {
		this.writeIndex = 0;
		this.input = input;
		// One slot always stays empty, so equal read and write indexes mean empty and at most
		// bufferSize bytes are buffered.
		this.capacity = 1 + bufferSize;
		this.buffer = new byte[this.capacity];
		this.worker = new Thread(this);
		this.worker.setDaemon(true);
		this.worker.start();
	}

	@Override
	public void run() {
		while (true) {
			int space;
			synchronized (this) {
				while (true) {
					if (this.error != null) {
						return;
					}

					// Space is counted only up to the array end, so each fill is one contiguous
					// read; with readIndex 0 the last slot is left free. With capacity 9: read 0,
					// write 5 gives 3; read 3, write 5 gives 4; read 6, write 2 gives 3.
					if (0 == this.readIndex) {
						space = this.capacity - this.writeIndex - 1;
					} else if (this.readIndex <= this.writeIndex) {
						space = this.capacity - this.writeIndex;
					} else {
						space = this.readIndex - this.writeIndex - 1;
					}

					if (space > 0) {
						break;
					}

					try {
						this.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			int bytesRead;
			try {
				// The blocking read runs outside the lock, so readers can drain the buffer in the
				// meantime.
				bytesRead = this.input.read(this.buffer, this.writeIndex, space);
				if (-1 == bytesRead) {
					throw new EOFException();
				}
			} catch (IOException e) {
				synchronized (this) {
					this.error = e;
				}

				return;
			}

			synchronized (this) {
				this.writeIndex = (bytesRead + this.writeIndex) % this.capacity;
			}
		}
	}

	boolean hasAvailable(int required, short s) throws IOException {
		if (required == 0) {
			return true;
		} else if (required > 0 && required < this.capacity) {
			synchronized (this) {
				int available;
				if (this.readIndex <= this.writeIndex) {
					available = this.writeIndex - this.readIndex;
				} else {
					available = this.writeIndex + (this.capacity - this.readIndex);
				}

				if (available < required) {
					if (this.error != null) {
						throw new IOException(this.error.toString());
					} else {
						this.notifyAll();
						return false;
					}
				} else {
					return true;
				}
			}
		} else {
			throw new IOException();
		}
	}

	int availableCount(int i) throws IOException {
		synchronized (this) {
			int available;
			if (this.readIndex <= this.writeIndex) {
				available = this.writeIndex - this.readIndex;
			} else {
				available = this.writeIndex + (this.capacity - this.readIndex);
			}

			if (available <= 0 && this.error != null) {
				throw new IOException(this.error.toString());
			} else {
				this.notifyAll();
				return available;
			}
		}
	}

	int readByte(int i) throws IOException {
		synchronized (this) {
			if (this.readIndex == this.writeIndex) {
				if (null != this.error) {
					throw new IOException(this.error.toString());
				} else {
					// An empty buffer with no error returns -1 instead of blocking, so -1 here
					// does not mean end of stream.
					return -1;
				}
			} else {
				int value = this.buffer[this.readIndex] & 0xFF;
				this.readIndex = (1 + this.readIndex) % this.capacity;
				this.notifyAll();
				return value;
			}
		}
	}

	int readInto(byte[] buf, int offset, int length, int i) throws IOException {
		if (length >= 0 && offset >= 0 && offset + length <= buf.length) {
			synchronized (this) {
				int available;
				if (this.readIndex <= this.writeIndex) {
					available = this.writeIndex - this.readIndex;
				} else {
					available = this.writeIndex + (this.capacity - this.readIndex);
				}

				if (length > available) {
					length = available;
				}

				if (length == 0 && this.error != null) {
					throw new IOException(this.error.toString());
				} else {
					if (this.readIndex + length <= this.capacity) {
						System.arraycopy(this.buffer, this.readIndex, buf, offset, length);
					} else {
						// Wrapped data is copied in two parts: with capacity 9, readIndex 7 and
						// length 4, bytes 7 to 8 and then 0 to 1 are copied, and readIndex becomes
						// 2.
						int first = this.capacity - this.readIndex;
						System.arraycopy(this.buffer, this.readIndex, buf, offset, first);
						System.arraycopy(this.buffer, 0, buf, offset + first, length - first);
					}

					this.readIndex = (this.readIndex + length) % this.capacity;
					this.notifyAll();
					return length;
				}
			}
		} else {
			throw new IOException();
		}
	}

	void shutdown(int i) {
		synchronized (this) {
			if (null == this.error) {
				// A set error makes the worker's loop return, notifyAll wakes it if it waits for
				// space, and join then waits until it exits, including for any input.read still in
				// progress.
				this.error = new IOException("");
			}

			this.notifyAll();
		}

		try {
			this.worker.join();
		} catch (InterruptedException e) {
		}
	}
}
