/*
 * An empty class with no fields, methods or supertype beyond Object.
 */
package unnamed;

public class PlaneData {
}
