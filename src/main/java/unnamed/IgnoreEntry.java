package unnamed;

/**
 * A whole region's map data as ListState reads it from the map's data list (see ParentTerrain).
 */
public class IgnoreEntry extends RegionDefinition {
}
