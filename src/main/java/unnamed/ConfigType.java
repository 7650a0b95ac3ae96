/*
 * Names the map archive groups; each instance keeps its group name in two identical fields.
 */
package unnamed;

/**
 * The named groups of the map archive: a map's tiles, objects and optional minimap are files of
 * the map's name in the first three; DETAILS holds one file per map.
 */
public final class ConfigType {
	static final ConfigType TILES = new ConfigType("tiles");
	static final ConfigType OBJECTS = new ConfigType("objects");
	static final ConfigType MINIMAP = new ConfigType("minimap");
	static final ConfigType DETAILS = new ConfigType("details");
	// The same groups in the order LoadTask checks them: tiles, minimap, objects.
	static final ConfigType FIRST = TILES;
	/**
	 * SECOND and THIRD, like FIRST, are the same objects as MINIMAP and OBJECTS, so == comparisons
	 * under either name agree.
	 */
	static final ConfigType SECOND = MINIMAP;
	static final ConfigType THIRD = OBJECTS;
	final String group;
	// The group name as LoadTask reads it (the same as group).
	final String id;

	ConfigType(String group) {
		this.group = group;
		this.id = group;
	}
}
