/*
 * Wraps one int value; DEFAULT holds 3.
 */
package unnamed;

public class Marker {

   static final Marker DEFAULT = new Marker(3);
   final int value;


   Marker(int marker) {
      this.value = marker;
   }
}
