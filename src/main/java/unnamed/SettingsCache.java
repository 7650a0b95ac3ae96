/*
 * Keeps a map of numbered settings, each holding an Integer or a String, and writes the ones
 * flagged persistent to a small local file and reads them back. The constructor sizes the
 * persistent flags from the definitions in archive 19, decoding and caching any definition not yet
 * cached. It then calls load, so the map starts from whatever the file holds. putInt marks the
 * cache dirty for persistent ids, and autoSave turns that flag into a save once enough clock time
 * has passed. save and load share the version-2 layout: a version byte, an entry count, then per
 * entry an unsigned-short id, a type byte and a value coded by the matching WidgetFactory.
 */
package unnamed;

import java.io.EOFException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SettingsCache {

   static int
      settingCount;

   /**
    * Set by putInt on a persistent id and read by autoSave; cleared by save and by a load that
    * runs past its decoding.
    */
   boolean
      dirty = false;

   /**
    * Indexed by setting id, with one slot per file in archive 19. Ids at or past its length can't
    * go through putInt, and load drops them.
    */
   boolean[]
      persistent;

   /**
    * Sized by the file count of archive 15, or 0 when that archive has no block data. save never
    * writes it, and clearTransient nulls it.
    */
   @Deprecated
   String[]
      textValues;

   /**
    * Keys are setting ids boxed as Integer; values are Integer or String, and the typed getters
    * fall back when the stored type doesn't match.
    */
   Map
      values;

   /**
    * Clock.currentTime at the end of the last save; it is zero until then, so the first dirty
    * autoSave runs once the clock reads above 60000.
    */
   long
      lastSaveTime;

   SettingsCache() {
      int count = InputSampler.resourceStore.getFileCount(19, -294927451);
      this.values = new HashMap();
      this.persistent = new boolean[count];

      for(int id = 0; id < count; ++id) {
         // Each definition comes from CacheFlusher2.cache when present. Otherwise it is decoded
         // from archive 19, where a missing file leaves a default definition, and cached so later
         // lookups reuse it.
         CacheFlusher2 cached = (CacheFlusher2)CacheFlusher2.cache.get(id);
         CacheFlusher2 definition;
         if(cached != null) {
            definition = cached;
         } else {
            byte[] data = CacheFlusher2.archive.getFile(19, id, -1630195519);
            CacheFlusher2 created = new CacheFlusher2();
            if(data != null) {
               created.readOpcodes(new PacketBuffer2(data), (byte)-30);
            }

            CacheFlusher2.cache.put(created, id);
            definition = created;
         }

         // The definition's flag decides whether the setting is saved and whether it survives
         // clearTransient.
         this.persistent[id] = definition.flag;
      }

      int textCount = 0;
      if(InputSampler.resourceStore.hasBlockData(15, 2093030557)) {
         textCount = InputSampler.resourceStore.getFileCount(15, 434904430);
      }

      this.textValues = new String[textCount];
      // load must run after persistent is filled, because it checks every loaded id against it.
      this.load(189895418);
   }

   /**
    * Only persistent ids mark the cache dirty, since only they are saved. The id must be below
    * persistent.length; otherwise the value is stored first and then the array index throws.
    */
   void putInt(int id, int value, int arg2) {
      this.values.put(Integer.valueOf(id), Integer.valueOf(value));
      if(this.persistent[id]) {
         this.dirty = true;
      }

   }

   /**
    * Returns -1 both for an absent id and for an id holding a String.
    */
   int getInt(int id, int arg1) {
      Object stored = this.values.get(Integer.valueOf(id));
      return stored instanceof Integer?((Integer)stored).intValue():-1;
   }

   /**
    * Unlike putInt, this leaves dirty unchanged, so a string change alone doesn't make autoSave
    * write.
    */
   void putString(int id, String value, byte arg2) {
      this.values.put(Integer.valueOf(id), value);
   }

   /**
    * Returns "" both for an absent id and for an id holding an Integer.
    */
   String getString(int id, int arg1) {
      Object stored = this.values.get(Integer.valueOf(id));
      return stored instanceof String?(String)stored:"";
   }

   /**
    * Writes into textValues, which save never writes; the id must be below the archive-15 file
    * count.
    */
   @Deprecated
   void putText(int id, String value, int arg2) {
      this.textValues[id] = value;
   }

   @Deprecated
   String getText(int id, int arg1) {
      return this.textValues[id];
   }

   /**
    * Drops every non-persistent setting below persistent.length and nulls all text values.
    * Persistent values stay, and dirty is unchanged.
    */
   void clearTransient(int arg0) {
      for(int i = 0; i < this.persistent.length; ++i) {
         if(!this.persistent[i]) {
            this.values.remove(Integer.valueOf(i));
         }
      }

      for(int j = 0; j < this.textValues.length; ++j) {
         this.textValues[j] = null;
      }

   }

   /**
    * save passes true and load passes false for arg0; both open the name "2" under
    * ReleaseStage.configCache.configName.
    */
   LimitedFile openFile(boolean arg0, byte arg1) {
      return Effects.open("2", ReleaseStage.configCache.configName, arg0, (byte)29);
   }

   /**
    * Walks the map twice: the first pass sizes the buffer and counts persistent entries, and the
    * second writes them. Size starts at 3 for the version byte and the count short. Each entry
    * adds 3 for its id and type byte, plus 4 for an Integer or Widget.measure for a String. For
    * example, a single persistent Integer gives 3 + 3 + 4 = 10 bytes.
    */
   void save(int arg0) {
      LimitedFile file = this.openFile(true, (byte)2);

      try {
         int size = 3;
         int count = 0;
         Iterator iterator = this.values.entrySet().iterator();

         PacketBuffer2 buffer;
         label193:
         while(true) {
            while(true) {
               if(!iterator.hasNext()) {
                  buffer = new PacketBuffer2(size);
                  buffer.writeByte(2, (byte)-18);
                  buffer.writeShort(count, (short)3408);
                  Iterator writeIterator = this.values.entrySet().iterator();

                  while(true) {
                     while(true) {
                        if(!writeIterator.hasNext()) {
                           break label193;
                        }

                        Entry written = (Entry)writeIterator.next();
                        int id = ((Integer)written.getKey()).intValue();
                        if(this.persistent[id]) {
                           buffer.writeShort(id, (short)3408);
                           Object value = written.getValue();
                           Class clz = value.getClass();
                           WidgetFactory factory = null;
                           WidgetFactory[] types = WidgetFactory.getTypes(-823988806);

                           for(int t = 0; t < types.length; ++t) {
                              WidgetFactory candidate = types[t];
                              if(clz == candidate.valueClass) {
                                 factory = candidate;
                                 break;
                              }
                           }

                           // The factory is matched by exact class, so the value's runtime class
                           // must equal some factory's valueClass.
                           buffer.writeByte(factory.typeId, (byte)-31);
                           WidgetFactory.forClass(value.getClass(), 1741919342).write(value, buffer, (byte)71);
                        }
                     }
                  }
               }

               Entry entry = (Entry)iterator.next();
               int key = ((Integer)entry.getKey()).intValue();
               if(this.persistent[key]) {
                  Object entryValue = entry.getValue();
                  size += 3;
                  if(entryValue instanceof Integer) {
                     size += 4;
                  } else if(entryValue instanceof String) {
                     size += Widget.measure((String)entryValue, (byte)1);
                  }

                  ++count;
               }
            }
         }

         file.write(buffer.buffer, 0, buffer.position, (byte)0);
      } catch (Exception e) {
         ;
      } finally {
         try {
            file.close(-1484444860);
         } catch (Exception e) {
            ;
         }

      }

      // These run after the finally block even when writing threw, so a failed save still clears
      // dirty and restarts the autoSave interval.
      this.dirty = false;
      this.lastSaveTime = Clock.currentTime(1199722133);
   }

   /**
    * Reads the whole file, then decodes by its version byte. Version 2 uses typed entries;
    * versions 0 and 1 use int entries followed by a string section that is read and thrown away.
    * Any read error is swallowed, keeping the entries stored before it.
    */
   void load(int arg0) {
      LimitedFile file = this.openFile(false, (byte)2);

      try {
         byte[] data = new byte[(int)file.length(-1173517232)];

         int read;
         for(int offset = 0; offset < data.length; offset += read) {
            read = file.read(data, offset, data.length - offset, 2094158766);
            // A -1 before the buffer is full ends loading through the catch below, with nothing
            // decoded.
            if(-1 == read) {
               throw new EOFException();
            }
         }

         PacketBuffer2 stream = new PacketBuffer2(data);
         // An empty file, or a version outside 0 to 2 below, returns here. That skips the dirty
         // reset after the finally block.
         if(stream.buffer.length - stream.position < 1) {
            return;
         }

         int version = stream.readUnsignedByte(-729481207);
         if(version < 0 || version > 2) {
            return;
         }

         int count;
         if(version >= 2) {
            count = stream.readUnsignedShort(-778076732);

            for(int i1 = 0; i1 < count; ++i1) {
               int key = stream.readUnsignedShort(1621509765);
               int typeId = stream.readUnsignedByte(17235429);
               // The value is read even when the key is then dropped, which keeps the stream
               // aligned on the next entry.
               Object value = ((WidgetFactory)ObjectFinder.findById(WidgetFactory.getTypes(-823988806), typeId, 285155448)).read(stream, (byte)21);
               if(key >= 0 && key < this.persistent.length && this.persistent[key]) {
                  this.values.put(Integer.valueOf(key), value);
               }
            }
         } else {
            count = stream.readUnsignedShort(-1619341141);

            for(int index = 0; index < count; ++index) {
               int id = stream.readUnsignedShort(-1350648716);
               int value = stream.readInt(-1215912263);
               if(id >= 0 && id < this.persistent.length && this.persistent[id]) {
                  this.values.put(Integer.valueOf(id), Integer.valueOf(value));
               }
            }

            // older format: string entries are skipped
            int textCount = stream.readUnsignedShort(1841362324);

            for(int index = 0; index < textCount; ++index) {
               stream.readUnsignedShort(1317851991);
               stream.readCString(1224435060);
            }
         }
      } catch (Exception e) {
         ;
      } finally {
         try {
            file.close(-1440433469);
         } catch (Exception e) {
            ;
         }

      }

      this.dirty = false;
   }

   /**
    * Saves only when dirty and the clock is more than 60000 past lastSaveTime. For example, after
    * a save at 100000, the next one runs no earlier than 160001.
    */
   void autoSave(byte arg0) {
      if(this.dirty && this.lastSaveTime < Clock.currentTime(-1095340655) - 60000L) {
         this.save(-1887925455);
      }

   }

   boolean isDirty(byte arg0) {
      return this.dirty;
   }

   // The names the script ops call putInt, putString, putText and getText by.
   void setInt(int id, int value, int arg2) {
      this.putInt(id, value, arg2);
   }

   void setString(int id, String value, int arg2) {
      this.putString(id, value, (byte) arg2);
   }

   void setLocalString(int id, String value, int arg2) {
      this.putText(id, value, arg2);
   }

   String getLocalString(int id, int arg1) {
      return this.getText(id, arg1);
   }

   // client.cleanup asks isEmpty and calls clear: save what is dirty before the applet goes.
   boolean isEmpty(byte arg0) {
      return this.isDirty(arg0);
   }

   void clear(int arg0) {
      this.save(arg0);
   }
}
