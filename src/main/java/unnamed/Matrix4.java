/*
 * Holds a 4x4 transform in a flat float array indexed col * 4 + row, and offers identity, copy,
 * composition, quaternion rotation, affine inversion and decomposition into angles and scales.
 * Every method changes this matrix in place; release hands it back to a shared pool kept below its
 * array length.
 */
package unnamed;

/**
 * A 4x4 float matrix stored column by column, so elements 12 to 14 hold the translation. Spare
 * instances are pooled like Quaternion's (TextRange.obtainPooled takes one).
 */
public final class Matrix4 {
	/**
	 * Guarded by synchronizing on the array itself; entries 0 to poolSize - 1 hold the spare
	 * matrices.
	 */
	public static Matrix4[] pool = new Matrix4[100];
	public static int poolSize;
	public static final Matrix4 IDENTITY = new Matrix4();
	public float[] elements = new float[16];

	public Matrix4() {
		// Starting as identity means partial readers and setters leave the rest of an identity
		// matrix.
		this.setIdentity(0);
	}

	Matrix4(Matrix4 other) {
		this.copyFrom(other, 0);
	}

	// With full set, all 16 values are stored; otherwise 12 (the columns without their last row).
	Matrix4(PacketBuffer2 buffer, boolean full) {
		this.setIdentity(0);
		for (int index = 0; index < 16; ++index) {
			// When full is false, indices 3, 7, 11 and 15 are skipped, so they keep their identity
			// values 0, 0, 0 and 1.
			if (full || (index & 3) != 3) {
				this.elements[index] = buffer.readFloat((byte) 0);
			}
		}
	}

	public void release(int unused) {
		synchronized (pool) {
			if (poolSize < pool.length - 1) {
				// Stores at the old poolSize and then counts it; the check keeps at most 99 of the
				// 100 slots filled, and a matrix released into a full pool is dropped.
				pool[++poolSize - 1] = this;
			}
		}
	}

	void setIdentity(int unused) {
		for (int index = 0; index < 16; ++index) {
			// Indices 0, 5, 10 and 15 form the diagonal.
			this.elements[index] = index % 5 == 0 ? 1.0F : 0.0F;
		}
	}

	void copyFrom(Matrix4 other, int unused) {
		System.arraycopy(other.elements, 0, this.elements, 0, 16);
	}

	// Applies other after this: a point moved by the result is moved by this, then by other.
	void multiplyBy(Matrix4 other, byte unused) {
		// The copy keeps the old values, since the loop overwrites this.elements while it still
		// reads them.
		float[] a = this.elements.clone();
		float[] b = other.elements;
		for (int col = 0; col < 4; ++col) {
			for (int row = 0; row < 4; ++row) {
				// This computes other times this in column order: each result column is other
				// applied to one column of the old matrix.
				this.elements[col * 4 + row] = b[row] * a[col * 4] + b[row + 4] * a[col * 4 + 1] + b[row + 8] * a[col * 4 + 2] + b[row + 12] * a[col * 4 + 3];
			}
		}
	}

	void setDiagonal(float x, float y, float z, int unused) {
		// Only the diagonal is written; on an identity matrix this yields a pure scale.
		this.elements[0] = x;
		this.elements[5] = y;
		this.elements[10] = z;
	}

	// The rotation of a unit quaternion, with no translation.
	void setRotation(Quaternion q, short unused) {
		this.setIdentity(0);
		float[] e = this.elements;
		// The usual unit-quaternion terms, written in column order: e[1] is row 1 of column 0.
		e[0] = 1.0F - 2.0F * (q.y * q.y + q.z * q.z);
		e[1] = 2.0F * (q.x * q.y + q.z * q.w);
		e[2] = 2.0F * (q.x * q.z - q.y * q.w);
		e[4] = 2.0F * (q.x * q.y - q.z * q.w);
		e[5] = 1.0F - 2.0F * (q.x * q.x + q.z * q.z);
		e[6] = 2.0F * (q.y * q.z + q.x * q.w);
		e[8] = 2.0F * (q.x * q.z + q.y * q.w);
		e[9] = 2.0F * (q.y * q.z - q.x * q.w);
		e[10] = 1.0F - 2.0F * (q.x * q.x + q.y * q.y);
	}

	// Inverts an affine matrix: the 3x3 part by its cofactors, then the translation.
	void invert(int unused) {
		float[] m = this.elements.clone();
		float[] e = this.elements;
		// Each entry is a cofactor of the 3x3 part placed transposed, which gives its adjugate.
		e[0] = m[5] * m[10] - m[6] * m[9];
		e[1] = m[2] * m[9] - m[1] * m[10];
		e[2] = m[1] * m[6] - m[2] * m[5];
		e[4] = m[6] * m[8] - m[4] * m[10];
		e[5] = m[0] * m[10] - m[2] * m[8];
		e[6] = m[2] * m[4] - m[0] * m[6];
		e[8] = m[4] * m[9] - m[5] * m[8];
		e[9] = m[1] * m[8] - m[0] * m[9];
		e[10] = m[0] * m[5] - m[1] * m[4];
		// The determinant by expansion along the first column; a value of 0 makes the float
		// divisions below yield infinities or NaN, with no exception.
		float det = m[0] * e[0] + m[4] * e[1] + m[8] * e[2];
		for (int col = 0; col < 3; ++col) {
			for (int row = 0; row < 3; ++row) {
				e[col * 4 + row] /= det;
			}
		}
		for (int row = 0; row < 3; ++row) {
			// The new translation is minus the inverted 3x3 part applied to the old translation,
			// which holds when the last row is 0, 0, 0, 1.
			e[12 + row] = -(e[row] * m[12] + e[4 + row] * m[13] + e[8 + row] * m[14]);
		}
	}

	/**
	 * The angles about x, y and z of the rotation that this matrix undoes (Skeleton reads a bone's
	 * angles from the bone's inverse), a rotation that turns about z, then x, then y (the order in
	 * which ArchiveLoader.applyRotation combines them). It reads this matrix transposed.
	 */
	float[] getEulerAnglesZYX(int unused) {
		float[] e = this.elements;
		// Clamped because rounding can push the element just past 1, where Math.asin returns NaN.
		float sinX = Math.max(-1.0F, Math.min(1.0F, -e[6]));
		float x = (float) Math.asin(sinX);
		if (Math.abs(sinX) > 0.9999F) {
			// Looking straight up or down: the z turn is folded into y.
			return new float[] {x, (float) Math.atan2(sinX * e[1], e[0]), 0.0F};
		}
		return new float[] {x, (float) Math.atan2(e[2], e[10]), (float) Math.atan2(e[4], e[5])};
	}

	// The scale along x, y and z of a rotation followed by a scale.
	float[] getRowLengths(int unused) {
		float[] lengths = new float[3];
		for (int row = 0; row < 3; ++row) {
			float[] e = this.elements;
			// Each row of the 3x3 part is a rotation row times that axis's scale, so its length is
			// the scale; a diagonal of 2, 3, 4 gives 2, 3 and 4.
			lengths[row] = (float) Math.sqrt(e[row] * e[row] + e[row + 4] * e[row + 4] + e[row + 8] * e[row + 8]);
		}
		return lengths;
	}
}
