/*
 * Holds one static archive handle and nothing else.
 */
package unnamed;

public class EventSource {
	// Archive 18, the world map geography.
	static ResourceRequest geographyArchive;
}
