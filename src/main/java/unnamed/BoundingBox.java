/*
 * Decodes a box record from a packet: a short index followed by five floats, stored into the
 * center, width, radius and height fields; readFrom leaves the child link untouched.
 */
package unnamed;

public class BoundingBox {

   BoundingBox child;
   float centerX;
   float centerY;
   float radius;
   float width = Float.MAX_VALUE;
   float height;
   int index;

   /**
    * Until readFrom runs, width, radius, height and centerY hold Float.MAX_VALUE while centerX and
    * index stay 0.
    */
   BoundingBox() {
      this.radius = Float.MAX_VALUE;
      this.height = Float.MAX_VALUE;
      this.centerY = Float.MAX_VALUE;
   }

   void readFrom(PacketBuffer2 buffer, int unused, byte guard) {
      // Fields are read in stream order: index, centerX, width, radius, height, centerY.
      this.index = buffer.readShort(1973288200);
      this.centerX = buffer.readFloat((byte) 53);
      this.width = buffer.readFloat((byte) 119);
      this.radius = buffer.readFloat((byte) 24);
      this.height = buffer.readFloat((byte) 66);
      this.centerY = buffer.readFloat((byte) 43);
   }
}
