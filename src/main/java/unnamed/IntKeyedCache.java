package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds int-keyed values in a lazily created map and falls back to an
 * {@link ObjectFactory} for keys that have no stored value.
 */
public class IntKeyedCache implements Counted {
   /**
    * Stays null until the first put, so count and iterator must treat a null map as empty.
    */
   Map entries;
   final ObjectFactory fallback;

   public IntKeyedCache( ObjectFactory fallback) {
      this.fallback = fallback;
   }

   @Override
   public int count(int key, byte ignored) {
      TaggedValue ts1;
      // A stored value wins; the fallback factory is asked only when no map exists or the key has
      // no entry. The stored value is cast to int.
      return (null != entries && null != (ts1 = (TaggedValue) entries.get(key))) ? (int) ts1.value :
         // 212 == (byte) -44
         (int) fallback.create(key, (byte) 212);
   }

   @Override
   public void put(int key, Object value, int ignored) {
      if (null == entries) {
         entries = new HashMap<>();
         entries.put(key, new TaggedValue(key, value));
      } else {
         // An existing entry is updated in place, so the same TaggedValue object stays in the map.
         TaggedValue ts1 = (TaggedValue) entries.get(key);
         if (null == ts1) {
            entries.put(key, new TaggedValue(key, value));
         } else {
            ts1.value = value;
         }
      }
   }

   @Override
   public Iterator iterator() {
      return null == entries ? Collections.emptyList().iterator() :
         entries.values().iterator();
   }

   /**
    * Try to load a sprite from two archives.
    *
    * @param  members - archive used to look up and decode the sprite
    * @param  free - archive holding the sprite's data under the same group and file
    * @param  spriteName - name of the sprite group
    * @param  spritePointer - name of the file within the group
    * @param  ignored - ignored
    * @return the sprite, or null if it is missing from either archive
    */
   public static Sprite loadSprite(CacheArchive members, CacheArchive free,
      String spriteName, String spritePointer, int ignored) {
      // Checked before any id lookup, so a missing name returns null straight away.
      if (!members.hasFile(spriteName, spritePointer, 536777106)) {
         return null;
      }
      int group = members.getGroupId(spriteName, 1211413177);
      int file = members.getFileId(group, spritePointer, (short) -8487);
      byte[] data = members.getFile(group, file, -2107477737);
      if (data == null) {
         return null;
      }
      // Decoding runs before the Sprite is built, and the constructor reads the shared SpriteCache
      // and ModelFlags arrays.
      SpriteDecoder.decode(data, -175603725);
      byte[] pixels = free.getFile(group, file, -1660059723);
      if (pixels == null) {
         return null;
      }
      Sprite sprite = new MessageBox(pixels,
         SpriteCache.yOffsets, ModelFlags.flags, SpriteCache.xOffsets,
         SpriteCache.widths, SpriteCache.heights, SpriteCache.pixelRows);
      // Cleared only after the sprite has been built from the shared buffers. The earlier null
      // returns skip this call.
      SpriteBuffers.clear(-1705195685);
      return sprite;
   }

   /**
    * Sets the three message lines of the login screen.
    */
   static void setServerInfo(String host, String gameServerPath, String params, int ignored) {
      CacheConfig.firstLine = host;
      CacheConfig.secondLine = gameServerPath;
      CacheConfig.thirdLine = params;
   }
}
