/*
 * Holds a rotation as four floats, with a shared pool for reuse that release refills. multiply
 * composes rotations in place, and setAxisAngle builds one from an axis and an angle.
 */
package unnamed;

public final class Quaternion {

   public static int poolSize;
   public static Quaternion[] pool = new Quaternion[0];
   static int poolCapacity = 100;
   float w;
   float z;
   float x;
   float y;

   public void release(byte unused) {
      synchronized (pool) {
         // With capacity 100 at most 99 instances are kept; further ones are dropped.
         if(poolSize < poolCapacity - 1) {
            pool[++poolSize - 1] = this;
         }

      }
   }

   public Quaternion() {
      this.setIdentity(978687872);
   }

   static {
      pool = new Quaternion[poolCapacity];
      poolSize = 0;
      new Quaternion();
   }

   void set(float x, float y, float z, float w, int unused) {
      this.x = x;
      this.y = y;
      this.z = z;
      this.w = w;
   }

   public void setAxisAngle(float axisX, float axisY, float axisZ, float angle, short unused) {
      // Half-angle form: an angle of pi about a unit axis gives sin 1 and cos 0, so (axis, 0). The
      // axis is used as given, so only a unit axis yields a unit quaternion.
      float sin = (float)Math.sin((double)(angle * 0.5F));
      float cos = (float)Math.cos((double)(angle * 0.5F));
      this.x = axisX * sin;
      this.y = axisY * sin;
      this.z = axisZ * sin;
      this.w = cos;
   }

   public final void setIdentity(int unused) {
      this.x = 0.0F;
      this.y = 0.0F;
      this.z = 0.0F;
      this.w = 1.0F;
   }

   public final void multiply(Quaternion other, int unused) {
      float otherW = other.w;
      float otherX = other.x;
      float otherY = other.y;
      float otherZ = other.z;
      // Sets this to other times this, other on the left; other's fields are copied first and
      // this's fields are read before set assigns, so passing this as other works.
      this.set(otherX * this.w + otherW * this.x + otherY * this.z - otherZ * this.y, this.w * otherY + (otherW * this.y - otherX * this.z) + otherZ * this.x, otherW * this.z + otherX * this.y - otherY * this.x + otherZ * this.w, otherW * this.w - otherX * this.x - otherY * this.y - otherZ * this.z, 1858320120);
   }

   @Override
   public boolean equals(Object other) {
      if(other instanceof Quaternion) {
         Quaternion quaternion = (Quaternion)other;
         // Exact float comparison: NaN components never match, and 0.0 equals -0.0.
         return quaternion.x == this.x && quaternion.y == this.y && quaternion.z == this.z?this.w == quaternion.w:false;
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      int prime = 31;
      // hash is computed on the float values themselves
      float hash = 31.0F * (this.x + 1.0F * 31.0F) + this.y;
      return (int)((this.z + hash * 31.0F) * 31.0F + this.w);
   }

   @Override
   public String toString() {
      return this.x + "," + this.y + "," + this.z + "," + this.w;
   }
}
