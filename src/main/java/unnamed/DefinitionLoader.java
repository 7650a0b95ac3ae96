/*
 * Resolves component definitions by id, with a cache checked before any archive read, and
 * separately sets the archive that ArrayPairDecoder reads from.
 */
package unnamed;

public class DefinitionLoader
{
        static ComponentDef loadDefinition(int id, int unused) {
	ComponentDef def
	    = (ComponentDef)
	    ComponentDef.cache
	    .get(id);
	if (null != def)
	    return def;
	byte[] data
	    = (ScriptCondition.effectTable
	       .getFile(id, 0, -1505084335));
	// Missing data returns null without caching anything, so a later call for the same id tries
	// the archive again.
	if (null == data)
	    return null;
	    def
	    = DefinitionDecoder
	    .decode(data,
		(byte) 2);
	ComponentDef.cache
	    .put(def, id);
	return def;
    }

	// Sets the archive that table definitions (config group 39) are read from.
	static void load(ResourceRequest archive, short unused) {
		ArrayPairDecoder.store = archive;
	}
}
