/*
 * Marker interface that extends IntLookup and declares no members of its own.
 */
package unnamed;

public interface Renderable2 extends IntLookup {
}
