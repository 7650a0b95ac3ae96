/*
 * Static cache settings: a switch that starts off, a directory, and a hashtable created with
 * initial capacity 16.
 */
package unnamed;

import java.io.File;
import java.util.Hashtable;

public class CacheConfig2
{
        static boolean enabled = false;
        static File cacheDirectory;
        static Hashtable cacheTable= new Hashtable(16);
}
