/*
 * Stores numbered files in two files: an index with one 6-byte entry per id (3-byte length, 3-byte
 * first sector, big-endian) and a data file of 520-byte sectors, each holding a header and a slice
 * of one file's bytes. A file's sectors form a chain through the next-sector field of each header,
 * ending with sector 0. readFile follows the chain and checks each header's id, chunk number and
 * index id; writeFile first overwrites the existing chain in place and, if that fails, writes a
 * new chain appended to the data file. All reads and writes lock on the data file.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class FileStore {

   /**
    * Scratch space for one whole sector, static and so shared by every instance; it holds index
    * entries, sector headers and sector payloads in turn.
    */
   static byte[] sectorBuffer = new byte[520];
   /**
    * Written into the last byte of every sector header and checked on read and overwrite, so
    * sectors belonging to another index in the same data file are rejected.
    */
   int indexId;
   int maxSize = '\ufde8';
   BufferedRandomAccess dataFile = null;
   BufferedRandomAccess indexFile = null;

   public FileStore(int indexId, BufferedRandomAccess dataFile, BufferedRandomAccess indexFile, int maxSize) {
      this.indexId = indexId;
      this.dataFile = dataFile;
      this.indexFile = indexFile;
      this.maxSize = maxSize;
   }

   public byte[] readFile(int id, int unused) {
      synchronized(this.dataFile) {
         byte[] result;
         int chunk;
         read: {
            try {
               // Entry id spans bytes 6*id to 6*id+5; an index file shorter than that means the id
               // has no entry, and the result is null.
               if((long)(id * 6 + 6) > this.indexFile.length(10128032)) {
                  result = null;
                  break read;
               }

               // index entry: 3 bytes file size, 3 bytes first sector
               this.indexFile.seek((long)(6 * id));
               this.indexFile.read(sectorBuffer, 0, 6, 1563812781);
               int size = (sectorBuffer[2] & 255) + ((sectorBuffer[1] & 255) << 8) + ((sectorBuffer[0] & 255) << 16);
               int sector = (sectorBuffer[5] & 255) + ((sectorBuffer[4] & 255) << 8) + ((sectorBuffer[3] & 255) << 16);
               // A size above maxSize, or a first sector of 0 or past the end of the data file,
               // gives null.
               if(size >= 0 && size <= this.maxSize) {
                  if(sector <= 0 || (long)sector > this.dataFile.length(-953505920) / 520L) {
                     result = null;
                     break read;
                  }

                  byte[] data = new byte[size];
                  int offset = 0;

                  // Each pass reads one sector; e.g. a 1200-byte file with an id up to 65535 takes
                  // chunks of 512, 512 and 176 bytes from three sectors.
                  for(chunk = 0; offset < size; ++chunk) {
                     int chunkLength;
                     int chunkFileId;
                     int chunkIndex;
                     int headerSize;
                     int chunkIndexId;
                     // A next sector of 0 while bytes are still missing means the chain ended
                     // early.
                     if(sector == 0) {
                        result = null;
                        break read;
                     }

                     this.dataFile.seek(520L * sector);
                     chunkLength = size - offset;
                     // ids above 65535 use a 10-byte sector header, others an 8-byte one
                     if(id > '\uffff') {
                        // The larger header leaves 510 payload bytes per 520-byte sector, the
                        // smaller one 512.
                        if(chunkLength > 510) {
                           chunkLength = 510;
                        }

                        headerSize = 10;
                        this.dataFile.read(sectorBuffer, 0, chunkLength + headerSize, -1473416521);
                        // Header: 4-byte id, 2-byte chunk number, 3-byte next sector, 1-byte index
                        // id.
                        chunkFileId = (sectorBuffer[3] & 255) + ((sectorBuffer[2] & 255) << 8) + ((sectorBuffer[1] & 255) << 16) + ((sectorBuffer[0] & 255) << 24);
                        chunkIndex = (sectorBuffer[5] & 255) + ((sectorBuffer[4] & 255) << 8);
                        sector = (sectorBuffer[8] & 255) + ((sectorBuffer[7] & 255) << 8) + ((sectorBuffer[6] & 255) << 16);
                        chunkIndexId = sectorBuffer[9] & 255;
                     } else {
                        if(chunkLength > 512) {
                           chunkLength = 512;
                        }

                        headerSize = 8;
                        this.dataFile.read(sectorBuffer, 0, chunkLength + headerSize, 1428966784);
                        // Header: 2-byte id, 2-byte chunk number, 3-byte next sector, 1-byte index
                        // id.
                        chunkFileId = (sectorBuffer[1] & 255) + ((sectorBuffer[0] & 255) << 8);
                        chunkIndex = (sectorBuffer[3] & 255) + ((sectorBuffer[2] & 255) << 8);
                        sector = (sectorBuffer[6] & 255) + ((sectorBuffer[5] & 255) << 8) + ((sectorBuffer[4] & 255) << 16);
                        chunkIndexId = sectorBuffer[7] & 255;
                     }

                     // A header for another file, an out-of-order chunk or another index means a
                     // broken chain, and the whole read yields null.
                     if(chunkFileId != id || chunkIndex != chunk || chunkIndexId != this.indexId) {
                        result = null;
                        break read;
                     }

                     // A next sector of 0 passes this range check; it only stops the read if more
                     // bytes are still needed, at the check above.
                     if(sector < 0 || (long)sector > this.dataFile.length(-1758969077) / 520L) {
                        result = null;
                        break read;
                     }

                     int end = chunkLength + headerSize;

                     // Copies just the payload after the header into data.
                     for(int k = headerSize; k < end; ++k) {
                        data[offset++] = sectorBuffer[k];
                     }
                  }

                  result = data;
                  break read;
               }

               result = null;
            } catch (IOException e) {
               // Any I/O failure gives null rather than an exception.
               result = null;
               break read;
            }
         }

         return result;
      }
   }

   public boolean writeFile(int id, byte[] data, int length, int unused) {
      synchronized(this.dataFile) {
         if(length >= 0 && length <= this.maxSize) {
            // Overwrites along the existing chain first; if the entry is missing or the chain
            // breaks, the second call writes the whole file into new sectors at the end of the
            // data file.
            boolean written = this.writeSectors(id, data, length, true, (byte) 43);
            if(!written) {
               written = this.writeSectors(id, data, length, false, (byte)19);
            }

            return written;
         } else {
            // Negative lengths and lengths above maxSize are rejected; the message lists index id,
            // file id and length.
            throw new IllegalArgumentException("" + indexId + ',' + id + ',' + length);
         }
      }
   }

   // The id held in pick entry index: the key's bits from 17 up, as TextChar.makeKey packs them.
   public static int getCrc(int index, int unused) {
      return (int) (GameUtil.cacheBuffer[index] >>> 17 & 4294967295L);
   }

   boolean writeSectors(int id, byte[] data, int length, boolean exists, byte unused) {
      synchronized(this.dataFile) {
         try {
            int sector;
            if(exists) {
               if((long)(6 + id * 6) > this.indexFile.length(540660815)) {
                  return false;
               }

               this.indexFile.seek((long)(id * 6));
               this.indexFile.read(sectorBuffer, 0, 6, -469015276);
               // Same first-sector bytes 3 to 5 as in readFile, only summed in a different order.
               sector = (sectorBuffer[5] & 255) + ((sectorBuffer[3] & 255) << 16) + ((sectorBuffer[4] & 255) << 8);
               if(sector <= 0 || (long)sector > this.dataFile.length(-525617339) / 520L) {
                  return false;
               }
            } else {
               // First sector past the end, rounding a partial last sector up; e.g. a 1040-byte
               // data file gives (1040 + 519) / 520 = 2. Sector 0 is bumped to 1 because 0 ends a
               // chain.
               sector = (int)((this.dataFile.length(1714102376) + 519L) / 520L);
               if(sector == 0) {
                  sector = 1;
               }
            }

            // The index entry is written before any sector, pointing at the first sector of the
            // new chain.
            sectorBuffer[0] = (byte)(length >> 16);
            sectorBuffer[1] = (byte)(length >> 8);
            sectorBuffer[2] = (byte)length;
            sectorBuffer[3] = (byte)(sector >> 16);
            sectorBuffer[4] = (byte)(sector >> 8);
            sectorBuffer[5] = (byte)sector;
            this.indexFile.seek((long)(id * 6));
            this.indexFile.write(sectorBuffer, 0, 6, -1860254523);
            int offset = 0;
            int chunk = 0;

            while(true) {
               if(offset >= length) {
                  return true;
               }

               int nextSector = 0;
               if(exists) {
                  byte headerSize = 8;
                  // Only the old header is read, to learn where the old chain continues and to
                  // confirm it belongs to this file and chunk.
                  this.dataFile.seek(sector * 520L);
                  int chunkFileId;
                  int chunkIndex;
                  int chunkIndexId;
                  if(id > '\uffff') {
                     headerSize = 10;

                     try {
                        this.dataFile.read(sectorBuffer, 0, headerSize, -1028023014);
                     } catch (EOFException e) {
                        return true;
                     }

                     chunkFileId = (sectorBuffer[3] & 255) + ((sectorBuffer[2] & 255) << 8) + ((sectorBuffer[1] & 255) << 16) + ((sectorBuffer[0] & 255) << 24);
                     chunkIndex = (sectorBuffer[5] & 255) + ((sectorBuffer[4] & 255) << 8);
                     nextSector = (sectorBuffer[8] & 255) + ((sectorBuffer[7] & 255) << 8) + ((sectorBuffer[6] & 255) << 16);
                     chunkIndexId = sectorBuffer[9] & 255;
                  } else {
                     try {
                        this.dataFile.read(sectorBuffer, 0, headerSize, -1425140991);
                     } catch (EOFException e) {
                        return true;
                     }

                     chunkFileId = (sectorBuffer[1] & 255) + ((sectorBuffer[0] & 255) << 8);
                     chunkIndex = (sectorBuffer[3] & 255) + ((sectorBuffer[2] & 255) << 8);
                     nextSector = (sectorBuffer[6] & 255) + ((sectorBuffer[5] & 255) << 8) + ((sectorBuffer[4] & 255) << 16);
                     chunkIndexId = sectorBuffer[7] & 255;
                  }

                  // A foreign or out-of-order header returns false, which makes writeFile retry
                  // with fresh sectors.
                  if(id != chunkFileId || chunkIndex != chunk || indexId != chunkIndexId) {
                     return false;
                  }

                  if(nextSector < 0 || (long)nextSector > this.dataFile.length(-939727391) / 520L) {
                     return false;
                  }
               }

               // no existing chain to follow: append a new sector at the end of the data file
               if(nextSector == 0) {
                  // Once the old chain runs out, every later sector is appended as well.
                  exists = false;
                  nextSector = (int)((this.dataFile.length(-582403146) + 519L) / 520L);
                  if(0 == nextSector) {
                     ++nextSector;
                  }

                  // The current sector may be the last appended one and not yet written, so the
                  // data file length does not cover it yet; e.g. length 1040 gives 2, and if
                  // sector is also 2 the next becomes 3 so the two chunks do not share a sector.
                  if(sector == nextSector) {
                     ++nextSector;
                  }
               }

               int chunkLength;
               if(id > '\uffff') {
                  chunkLength = length - offset;
                  if(chunkLength > 510) {
                     chunkLength = 510;
                  } else {
                     // The last chunk gets a next sector of 0, ending the chain.
                     nextSector = 0;
                  }

                  sectorBuffer[0] = (byte)(id >> 24);
                  sectorBuffer[1] = (byte)(id >> 16);
                  sectorBuffer[2] = (byte)(id >> 8);
                  sectorBuffer[3] = (byte)id;
                  sectorBuffer[4] = (byte)(chunk >> 8);
                  sectorBuffer[5] = (byte)chunk;
                  sectorBuffer[6] = (byte)(nextSector >> 16);
                  sectorBuffer[7] = (byte)(nextSector >> 8);
                  sectorBuffer[8] = (byte)nextSector;
                  sectorBuffer[9] = (byte)indexId;
                  this.dataFile.seek(sector * 520L);
                  this.dataFile.write(sectorBuffer, 0, 10, -1677321069);
                  this.dataFile.write(data, offset, chunkLength, -1898779995);
               } else {
                  chunkLength = length - offset;
                  if(chunkLength > 512) {
                     chunkLength = 512;
                  } else {
                     nextSector = 0;
                  }

                  sectorBuffer[0] = (byte)(id >> 8);
                  sectorBuffer[1] = (byte)id;
                  sectorBuffer[2] = (byte)(chunk >> 8);
                  sectorBuffer[3] = (byte)chunk;
                  sectorBuffer[4] = (byte)(nextSector >> 16);
                  sectorBuffer[5] = (byte)(nextSector >> 8);
                  sectorBuffer[6] = (byte)nextSector;
                  sectorBuffer[7] = (byte)indexId;
                  this.dataFile.seek(sector * 520L);
                  this.dataFile.write(sectorBuffer, 0, 8, -1915994973);
                  this.dataFile.write(data, offset, chunkLength, -1915519671);
               }

               // offset and chunk advance together, so each header's chunk number matches its
               // place in the chain.
               offset += chunkLength;
               sector = nextSector;
               ++chunk;
            }
         } catch (IOException e) {
            // Any I/O failure returns false; writeFile then retries with new sectors or returns
            // false.
            return false;
         }
      }
   }

   @Override
   public String toString() {
      return "" + this.indexId;
   }
}
