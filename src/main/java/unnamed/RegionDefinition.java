package unnamed;

/**
 * A whole region's map data (ParentTerrain) under the name MapRegionLoader reads it by.
 */
public class RegionDefinition extends ParentTerrain {
}
