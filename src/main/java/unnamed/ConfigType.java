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
	final String group;

	ConfigType(String group) {
		this.group = group;
	}
}
