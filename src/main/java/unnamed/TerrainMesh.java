/*
 * Reads an animation curve's keys from a buffer, links them in order and finds the key that
 * governs a given time. load must run before finish, which chains each key to the next and sets
 * dirty when every key has the same value. sample passes the frame, as a float, to
 * CurveType.evaluateCurve. segmentAt remembers the current key, so new coefficients are asked for
 * only when the key changes.
 */
package unnamed;

/**
 * One animation curve: keys (BoundingBox: time in index, value in centerX, the in tangent in
 * width/radius, the out tangent in height/centerY), what happens before the first key (endNode)
 * and after the last (startNode), and the coefficients of the segment last evaluated
 * (CurveType.evaluateCurve).
 */
public class TerrainMesh {
	BoundingBox[] segments;
	Category endNode;
	Category startNode;
	// Tangent handles are clamped and solved for (CurveType); otherwise CurveFitter fits them.
	boolean hasFlag;
	// Every key holds the same value.
	boolean dirty;
	boolean needsRebuild = true;
	boolean visible;
	/**
	 * Starts at -1, which matches no key, so the first segmentAt always counts as a move;
	 * needsRebuild also starts true.
	 */
	int current = -1;
	float maxX;
	float offsetY;
	float minX;
	float lengthX;
	float originY;
	float originX;
	float scale;
	float minY;
	float maxY;
	float offsetX;

	// Pre- and post-infinity modes, the weighted flag, a key count, then the keys.
	void load(PacketBuffer2 buffer, int format, int unused) {
		// Each mode byte indexes the getSupportedModes array, and a byte past its end throws.
		this.endNode = ScriptCommands.getSupportedModes(0)[buffer.readUnsignedByte(0)];
		this.startNode = ScriptCommands.getSupportedModes(0)[buffer.readUnsignedByte(0)];
		this.hasFlag = buffer.readBoolean((byte) 0);
		// The count is an unsigned short, so a curve holds 0 to 65535 keys.
		this.segments = new BoundingBox[buffer.readUnsignedShort(0)];
		for (int index = 0; index < this.segments.length; ++index) {
			this.segments[index] = new BoundingBox();
			this.segments[index].readFrom(buffer, format, (byte) 0);
		}
	}

	// Links each key to the next and notes a constant curve.
	void finish(int unused) {
		// With no keys the loop is skipped and the curve counts as constant; finish never sets the
		// last key's child.
		this.dirty = true;
		for (int index = 0; index < this.segments.length; ++index) {
			if (index + 1 < this.segments.length) {
				this.segments[index].child = this.segments[index + 1];
			}
			if (this.segments[index].centerX != this.segments[0].centerX) {
				this.dirty = false;
			}
		}
	}

	int segmentCount(int unused) {
		return this.segments.length;
	}

	// The last key at or before position; moving to another key asks for new coefficients.
	BoundingBox segmentAt(float position, byte unused) {
		int index = 0;
		// Keys must be in ascending time, because the scan stops at the first later key. For keys
		// at 0, 10 and 20, position 15 gives 1, -5 gives 0 and 25 gives 2; at least one key is
		// needed.
		while (index + 1 < this.segments.length && this.segments[index + 1].index <= position) {
			++index;
		}
		if (index != this.current) {
			this.current = index;
			this.needsRebuild = true;
		}
		return this.segments[index];
	}

	float sample(int frame, int unused) {
		return CurveType.evaluateCurve(this, (float) frame, (byte) 0);
	}
}
