/*
 * Holds one global int counter in a public static field.
 */
package unnamed;

public class Counters {

   public static int counter;
}
