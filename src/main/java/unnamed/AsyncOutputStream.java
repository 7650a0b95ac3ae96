/*
 * Buffers bytes in a ring buffer so writeBytes returns without waiting on the wrapped stream,
 * while a daemon thread started by the constructor drains it. Writers and that thread share
 * readPos, writePos, closed and error under the object's monitor: writeBytes advances writePos and
 * wakes the thread, and run advances readPos after each write. An I/O failure or a close is
 * recorded in error, after which writeBytes throws and run ends. shutdown sets closed and joins
 * the thread, which flushes and closes the wrapped stream once the buffer is empty.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class AsyncOutputStream implements Runnable {

   IOException error;
   byte[] buffer;
   int capacity;
   int readPos = 0;
   int writePos = 0;
   boolean closed;
   OutputStream output;
   Thread writerThread;


   AsyncOutputStream(OutputStream output, int size) {
      this.output = output;
      // One slot always stays empty so that readPos == writePos means empty, not full; size 8
      // gives capacity 9 and at most 8 queued bytes.
      this.capacity = 1 + size;
      this.buffer = new byte[this.capacity];
      this.writerThread = new Thread(this);
      this.writerThread.setDaemon(true);
      this.writerThread.start();
   }

   boolean tryClose(int unused) {
      if(this.closed) {
         try {
            this.output.close();
            if(null == this.error) {
               // A normal close still leaves a non-null error, so later writeBytes calls throw
               // instead of queuing bytes that no thread will drain.
               this.error = new IOException("");
            }
         } catch (IOException e) {
            if(this.error == null) {
               this.error = new IOException(e);
            }
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public void run() {
      do {
         int available;
         synchronized (this) {
            while(true) {
               if(null != this.error) {
                  return;
               }

               // Queued byte count; e.g. capacity 9, readPos 7, writePos 2 gives 2 + (9 - 7) = 4.
               if(this.readPos <= this.writePos) {
                  available = this.writePos - this.readPos;
               } else {
                  available = this.writePos + (this.capacity - this.readPos);
               }

               if(available > 0) {
                  break;
               }

               try {
                  this.output.flush();
               } catch (IOException e) {
                  this.error = e;
                  return;
               }

               // Reached only with an empty buffer, so the stream is flushed and closed after
               // every queued byte was written.
               if(this.tryClose(2049124094)) {
                  return;
               }

               try {
                  this.wait();
               } catch (InterruptedException e) {
                  // An interrupt just re-runs the loop, which checks error, the queue and closed
                  // again.
                  ;
               }
            }
         }

         int firstPart;
         try {
            // the pending bytes may wrap around the end of the ring buffer
            if(available + this.readPos <= this.capacity) {
               this.output.write(this.buffer, this.readPos, available);
            } else {
               firstPart = this.capacity - this.readPos;
               this.output.write(this.buffer, this.readPos, firstPart);
               this.output.write(this.buffer, 0, available - firstPart);
            }
         } catch (IOException e) {
            synchronized (this) {
               this.error = e;
               return;
            }
         }

         // The write above runs outside the lock so writers can keep queuing; readPos moves only
         // after the bytes were written.
         synchronized (this) {
            this.readPos = (this.readPos + available) % this.capacity;
         }
      } while(!this.tryClose(1798564385));
   }

   void writeBytes(byte[] data, int offset, int length, int unused) throws IOException {
      if(length >= 0 && offset >= 0 && length + offset <= data.length) {
         synchronized (this) {
            if(this.error != null) {
               throw new IOException(this.error.toString());
            } else {
               int free;
               if(this.readPos <= this.writePos) {
                  // Free space is capacity minus queued bytes minus the reserved slot; e.g.
                  // capacity 9, readPos 2, writePos 7 gives 9 - 7 + 2 - 1 = 3.
                  free = this.capacity - this.writePos + this.readPos - 1;
               } else {
                  free = this.readPos - this.writePos - 1;
               }

               // A write that does not fit fails at once rather than waiting for the drain thread.
               if(free < length) {
                  throw new IOException("");
               } else {
                  if(this.writePos + length <= this.capacity) {
                     System.arraycopy(data, offset, this.buffer, this.writePos, length);
                  } else {
                     int firstPart = this.capacity - this.writePos;
                     System.arraycopy(data, offset, this.buffer, this.writePos, firstPart);
                     System.arraycopy(data, offset + firstPart, this.buffer, 0, length - firstPart);
                  }

                  this.writePos = (length + this.writePos) % this.capacity;
                  // Wakes the drain thread if it is waiting in run for data.
                  this.notifyAll();
               }
            }
         }
      } else {
         throw new IOException();
      }
   }

   void shutdown(short unused) {
      synchronized (this) {
         this.closed = true;
         this.notifyAll();
      }

      // The join waits until the drain thread has finished its last write and closed the stream;
      // an interrupt returns without waiting.
      try {
         this.writerThread.join();
      } catch (InterruptedException e) {
         ;
      }

   }
}
