/*
 * Holds a 3x4 affine transform in twelve floats whose names do not follow their positions. The
 * layout printed by toString is authoritative, with tx, m01 and m20 as the translation column.
 * Each rotation mixes two whole rows, translation included, so it applies after the existing
 * transform.
 */
package unnamed;

public class Matrix3x4 {

    static {
        new Matrix3x4();
    }

    /**
     * Puts len in the low 8 bits and ptr above them, so ptr 3 and len 5 give 773. A len above 255
     * spills into ptr's bits, and opcode is ignored.
     */
    public static int pack(int ptr, int len, byte opcode) {
        return (ptr << 8) + len;
    }
    Matrix3x4() {
        this.reset(1851005339);
    }

    float m20;
    float m02;
    float m22;
    float tx;
    float m12;
    float m10;
    float m01;
    float m21;
    float m01b;
    float m00;
    float m11;
    float m11b;

    // Resets to the identity rotation with no translation.
     void reset(int noise) {
        this.m20 = 0.0F;
        this.m01 = 0.0F;
        this.tx = 0.0F;
        this.m12 = 0.0F;
        this.m02 = 0.0F;
        this.m21 = 0.0F;
        this.m01b = 0.0F;
        this.m11 = 0.0F;
        this.m10 = 0.0F;
        this.m22 = 1.0F;
        this.m11b = 1.0F;
        this.m00 = 1.0F;
    }
     /**
      * Rotates rows 1 and 2, where each column pair (a, b) becomes (a cos - b sin, a sin + b cos).
      * The copies taken first keep the update simultaneous, because each first assignment
      * overwrites a value the second one reads.
      */
     void rotateX(float angle, byte noise) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float m10a = m10;
        float m11a = m11b;
        float m12a = m12;
        float m00a = m01;
        this.m10 = m10a * cos - m11 * sin;
        m11 = m10a * sin + m11 * cos;
        this.m11b = m11a * cos - sin * m21;
        this.m21 = m11a * sin + cos * m21;
        this.m12 = m12a * cos - sin * m22;
        this.m22 = cos * m22 + sin * m12a;
        this.m01 = cos * m00a - m20 * sin;
        this.m20 = cos * m20 + sin * m00a;
    }
     /**
      * Rotates rows 0 and 2: row 0 becomes a cos + b sin and row 2 becomes b cos - a sin.
      */
     void rotateY(float angle, int noise) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float m00a = this.m00;
        float m01ba = this.m01b;
        float m02a = this.m02;
        float txa = this.tx;
        this.m00 = m00a * cos + m11 * sin;
        this.m11 = m11 * cos - m00a * sin;
        this.m01b = m01ba * cos + sin * m21;
        this.m21 = m21 * cos - sin * m01ba;
        this.m02 = m02a * cos + sin * m22;
        this.m22 = m22 * cos - m02a * sin;
        this.tx = txa * cos + sin * m20;
        this.m20 = m20 * cos - txa * sin;
    }
     /**
      * Rotates rows 0 and 1: row 0 becomes a cos - b sin and row 1 becomes a sin + b cos.
      */
     void rotateZ(float angle, int noise) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float m00a = this.m00;
        float m01ba = this.m01b;
        float m02a = this.m02;
        float txa = this.tx;
        this.m00 = m00a * cos - sin * m10;
        this.m10 = sin * m00a + m10 * cos;
        this.m01b = m01ba * cos - sin * m11b;
        this.m11b = m11b * cos + m01ba * sin;
        this.m02 = m02a * cos - sin * m12;
        this.m12 = cos * m12 + sin * m02a;
        this.tx = cos * txa - m01 * sin;
        this.m01 = m01 * cos + sin * txa;
    }
     /**
      * Adds only to the translation column, so the offset is not rotated by the current matrix.
      */
     void translate(float dx, float dy, float dz, int noise) {
        this.tx += dx;
        this.m01 += dy;
        this.m20 += dz;
    }

    @Override
    public String toString() {
        return m00 + "," + m01b + "," + m02 + "," + tx + "\n" + m10 + "," + m11b + "," + m12 + "," + m01 + "\n" + m11 + "," + m21 + "," + m22 + "," + m20;
    }

    public static final void setContext(StreamFactory factory, int noise) {
        ChainedComparator.lookupCache = factory;
    }
}
