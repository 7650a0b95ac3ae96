/*
 * Maps each Effects entry to a Sprite loaded by name from two archives, keeping loaded sprites in
 * a map for the resolver's life so repeated effects skip loading. writeHeader separately reads two
 * ints for a request from a shared buffer at an offset derived from the index.
 */
package unnamed;

import java.util.HashMap;

public class ResourceResolver {
    HashMap cache;
    CacheArchive loaderB;
    CacheArchive loaderA;

    public ResourceResolver(CacheArchive loaderA, CacheArchive loaderB) {
        this.loaderA = loaderA;
        this.loaderB = loaderB;
        this.cache = new HashMap();
    }

    public HashMap resolve(Effects[] effects, byte ignored) {
        HashMap result = new HashMap();
        Effects[] entries = effects;

        for(int index = 0; index < entries.length; ++index) {
            Effects effect = entries[index];
            if(this.cache.containsKey(effect)) {
                result.put(effect, this.cache.get(effect));
            } else {
                Sprite sprite = IntKeyedCache.loadSprite(this.loaderA, this.loaderB, effect.name, "", -1413034825);
                // A failed load is not cached and the effect is left out of the result, so it is
                // tried again on the next call.
                if(sprite != null) {
                    this.cache.put(effect, sprite);
                    result.put(effect, sprite);
                }
            }
        }

        return result;
    }

    public static void writeHeader(ResourceRequest request, int index, int ignored) {
        // Entries are 8 bytes (two ints) after a 5-byte start; example: index 2 reads from offset
        // 21.
        ScriptCache.buffer.position = 5 + 8 * index;
        // An offset at or past the buffer's end marks a partial request failed and throws for any
        // other request.
        if(ScriptCache.buffer.position >= ScriptCache.buffer.buffer.length) {
            if(request.partial) {
                request.markFailed(1142899829);
            } else {
                throw new RuntimeException("");
            }
        } else {
            request.setChecksum(ScriptCache.buffer.readInt(-1070167755), ScriptCache.buffer.readInt(-730735988), 1614804410);
        }
    }
}
