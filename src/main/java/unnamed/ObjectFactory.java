/*
 * A callback that builds an object for a numeric id.
 */
package unnamed;

public interface ObjectFactory {

   Object create(int id, byte dummy);
}
