/*
 * Wraps a world map group name; one static instance points at the details group.
 */
package unnamed;

public class MapAreaSettings {
	// The world map group that MinimapController.init reads first (ConfigType.DETAILS).
	static final MapAreaSettings current = new MapAreaSettings(ConfigType.DETAILS.group);
	final String groupName;

	MapAreaSettings(String groupName) {
		this.groupName = groupName;
	}
}
