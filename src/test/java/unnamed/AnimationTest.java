/*
 * Tests animation decoding and posing against hand-built archives: label-group frames applied to a
 * model, frame byte decoding, curve sampling, and skeletal bone curves. The archive helper fills a
 * CacheArchive's files and fileIds directly. Each test points LocType2.modelArchive and
 * WavLoadThreadFactory.wavCache at its own data and clears the matching cache first, so entries
 * cached by other tests are not reused. Floats are written as their raw int bits through
 * PacketBuffer2.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AnimationTest {

	// An archive whose groups hold the given files (file i of group g at files[g][i]).
	static CacheArchive archive(byte[][]... groups) {
		CacheArchive archive = new CacheArchive(false, false) {};
		archive.files = new Object[groups.length][];
		archive.fileIds = new int[groups.length][];
		archive.rawGroups = new Object[groups.length];
		for (int g = 0; g < groups.length; ++g) {
			// Groups passed as null stay absent, like groups 0 to 2 in the first test.
			if (groups[g] != null) {
				archive.files[g] = groups[g];
				// File ids are 0..n-1, so file i sits at index i.
				archive.fileIds[g] = java.util.stream.IntStream.range(0, groups[g].length).toArray();
			}
		}
		return archive;
	}

	static byte[] bytes(int... values) {
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; ++i) {
			// Values over 127 wrap to negative bytes; 255 becomes -1.
			out[i] = (byte) values[i];
		}
		return out;
	}

	static void putFloats(PacketBuffer2 buffer, float... values) {
		for (float value : values) {
			// Each float goes out as its four IEEE 754 bits, so the reader rebuilds it exactly.
			buffer.writeInt(Float.floatToIntBits(value), 0);
		}
	}

	// A curve: ends clamped, weighted or not, keys of (frame, value, in x, in y, out x, out y).
	static void putCurve(PacketBuffer2 buffer, boolean weighted, float[]... keys) {
		buffer.writeByte(0, (byte) 0);
		buffer.writeByte(0, (byte) 0);
		buffer.writeBoolean(weighted, 0);
		// The key count is a short; each key then has a frame short and five floats.
		buffer.writeShort(keys.length, (short) 0);
		for (float[] key : keys) {
			buffer.writeShort((int) key[0], (short) 0);
			putFloats(buffer, key[1], key[2], key[3], key[4], key[5]);
		}
	}

	static TerrainMesh curve(boolean weighted, float[]... keys) {
		PacketBuffer2 buffer = new PacketBuffer2(200);
		putCurve(buffer, weighted, keys);
		// Rewinds so load reads from the start; finish runs before any sample.
		buffer.position = 0;
		TerrainMesh mesh = new TerrainMesh();
		mesh.load(buffer, 0, 0);
		mesh.finish(0);
		return mesh;
	}

	@Test
	void sequenceFramePosesModelThroughFrameGroup() {
		// Frame-set 3: label group 0 is an origin, group 1 a translation, both over vertex label 0.
		CacheArchive skeletons = archive(null, null, null, new byte[][] {bytes(2, 0, 1, 1, 1, 0, 0)});
		// Frame 0 of group 1 moves x by 10 and z by -5 (smarts 74, 59); frame 1 moves y by 7.
		CacheArchive frames = archive(null, new byte[][] {bytes(0, 3, 2, 0, 5, 74, 59), bytes(0, 3, 2, 0, 2, 71)});
		LocType2.modelArchive = frames;
		WavLoadThreadFactory.wavCache = skeletons;
		// Cleared so that no frame group cached earlier is reused.
		LocType2.modelCache.clear();
		LocType2 sequence = new LocType2();
		// Opcode 1: two frames lasting 3 and 1 ticks, ids 0x10000 and 0x10001 (low halves first).
		sequence.readValues(new PacketBuffer2(bytes(1, 0, 2, 0, 3, 0, 1, 0, 0, 0, 1, 0, 1, 0, 1, 0)), 0);
		assertArrayEquals(new int[] {0x10000, 0x10001}, sequence.packedModels);
		AnimatedModel model = new AnimatedModel(1, 0, 0, (byte) 0);
		model.vertexCount = 1;
		model.vertexX[0] = 100;
		// One vertex at x 100 in label 0, the label both groups act on.
		model.vertexGroups = new int[][] {{0}};
		AnimatedModel posed = sequence.buildSingle(model, 0, 0);
		// Frame 0's translation gives 100 + 10 = 110.
		assertEquals(110, posed.vertexX[0]);
		assertEquals(-5, posed.vertexZ[0]);
		assertEquals(7, sequence.buildSingle(model, 1, 0).vertexY[0]);
		// buildSingle leaves the source model unchanged.
		assertEquals(100, model.vertexX[0]);
	}

	@Test
	void frameDecodingRules() {
		// Types: origin, translate, scale, alpha. Group 2 (scale) given only y: x and z default to
		// 128, and the skipped origin 0 is put in front of it with zero deltas.
		FrameSetDefinition skeleton = new FrameSetDefinition(1, bytes(4, 0, 1, 3, 5, 0, 0, 0, 0));
		AnimationFrame frame = new AnimationFrame(bytes(0, 1, 4, 0, 0, 2, 0, 96), skeleton);
		assertArrayEquals(new int[] {0, 2}, frame.groupIndices);
		assertArrayEquals(new int[] {0, 128}, frame.groupDeltaX);
		assertArrayEquals(new int[] {0, 32}, frame.groupDeltaY);
		assertEquals(false, frame.translucent);
		assertTrue(new AnimationFrame(bytes(0, 1, 4, 0, 0, 0, 1, 65), skeleton).translucent);
		// A value byte left over (or missing) rejects the frame.
		assertThrows(RuntimeException.class, () -> new AnimationFrame(bytes(0, 1, 4, 0, 0, 2, 0, 96, 64), skeleton));
	}

	@Test
	void curveSamplingRules() {
		// max marks a hold key's out handle, as the hold case below shows.
		float max = Float.MAX_VALUE;
		// Flat tangents as long as the span, from 0 to 10 over frames 0..4: a smooth step, 1.5625
		// at a quarter, by both the weighted solver and CurveFitter.
		for (boolean weighted : new boolean[] {true, false}) {
			TerrainMesh step = curve(weighted, new float[] {0, 0, 4, 0, 4, 0}, new float[] {4, 10, 4, 0, 4, 0});
			// The smooth step at t = 0.25 is 3t^2 - 2t^3 = 0.1875 - 0.03125 = 0.15625; times 10
			// this gives 1.5625.
			assertEquals(1.5625F, step.sample(1, 0), 1e-4F);
			// Outside the keys the clamped ends hold the first and last values.
			assertEquals(0F, step.sample(-3, 0));
			assertEquals(10F, step.sample(9, 0));
		}
		// Both handles at (2, 5): x is not linear in t, so the root finder runs; y = 2.5 x.
		TerrainMesh bent = curve(true, new float[] {0, 0, 0, 0, 6, 15}, new float[] {4, 10, 6, 15, 0, 0});
		// y = 2.5x gives 2.5 at frame 1 and 5 at frame 2, whatever t the root finder solves for.
		assertEquals(2.5F, bent.sample(1, 0), 1e-3F);
		assertEquals(5F, bent.sample(2, 0), 1e-3F);
		// A hold key keeps its value on its own frame and jumps to the next key's after it.
		TerrainMesh hold = curve(true, new float[] {0, 3, 1, 1, max, max}, new float[] {4, 8, 1, 1, 1, 1});
		assertEquals(3F, hold.sample(0, 0));
		assertEquals(8F, hold.sample(1, 0));
		// Every key alike: the curve is constant.
		assertEquals(6F, curve(true, new float[] {0, 6, 1, 2, 1, 2}, new float[] {4, 6, 1, 9, 1, 9}).sample(2, 0));
	}

	// A bone: no parent, one pose of a 3x4 matrix (columns without their last row), then 3 floats.
	static void putBone(PacketBuffer2 buffer, float cos, float sin, float tx) {
		buffer.writeShort(-1, (short) 0);
		// cos and sin form a rotation about z in the first two columns, and tx lands in the fourth
		// column's x.
		putFloats(buffer, cos, sin, 0, -sin, cos, 0, 0, 0, 1, tx, 0, 0, 0, 0, 0);
	}

	@Test
	void skeletalSequencePosesSkinnedVertices() throws Exception {
		// Frame-set 2: no label groups; two bones: 0 at rest, 1 turned a quarter about z at x 10.
		PacketBuffer2 set = new PacketBuffer2(200);
		set.writeByte(0, (byte) 0);
		set.writeShort(2, (short) 0);
		set.writeByte(1, (byte) 0);
		putBone(set, 1, 0, 0);
		putBone(set, 0, 1, 10);
		// Curves of group 1 file 0 (id 0x10000): format 0, frame-set 2, two unused shorts, pose 0,
		// one linear-kind entry for bone 0 (smart 64), channel 4 (x translation): 0 at 0, 100 at 10.
		PacketBuffer2 curves = new PacketBuffer2(200);
		curves.writeByte(0, (byte) 0);
		curves.writeShort(2, (short) 0);
		curves.writeInt(0, 0);
		curves.writeByte(0, (byte) 0);
		curves.writeShort(1, (short) 0);
		curves.writeByte(1, (byte) 0);
		curves.writeByte(64, (byte) 0);
		curves.writeByte(4, (byte) 0);
		putCurve(curves, true, new float[] {0, 0, 10, 100, 10, 100}, new float[] {10, 100, 10, 100, 10, 100});
		// Only the written bytes, up to position, are copied, so no trailing zeros reach the
		// decoder.
		LocType2.modelArchive = archive(null, new byte[][] {java.util.Arrays.copyOf(curves.buffer, curves.position)});
		WavLoadThreadFactory.wavCache = archive(null, null, new byte[][] {java.util.Arrays.copyOf(set.buffer, set.position)});
		// Cleared for the same reason modelCache was in the first test.
		LocType2.shadowCache.clear();
		LocType2 sequence = new LocType2();
		// readValues sets objectId, which AppletLauncher.loadArchive then loads.
		sequence.readValues(new PacketBuffer2(bytes(14, 0, 1, 0, 0, 0)), 0);
		ArchiveLoader loader = AppletLauncher.loadArchive(sequence.objectId, 0);
		// Loading finishes asynchronously; the loop polls up to 500 times at 10 ms each, about
		// five seconds, before the assert.
		for (int wait = 0; !loader.isReady((byte) 0) && wait < 500; ++wait) {
			Thread.sleep(10);
		}
		assertTrue(loader.isReady((byte) 0));
		// Vertex 0 rides bone 0; vertex 1 rides bone 1, which has no curves and keeps its rest pose.
		AnimatedModel model = new AnimatedModel(2, 0, 0, (byte) 0);
		model.vertexCount = 2;
		model.vertexX[1] = 30;
		model.vertexY[1] = 20;
		// Each vertex is bound to a single bone: vertex 0 to bone 0 and vertex 1 to bone 1.
		model.vertexSkinA = new int[][] {{0}, {1}};
		model.vertexSkinB = new int[][] {{255}, {255}};
		AnimatedModel posed = sequence.buildSingle(model, 5, 0);
		// At frame 5, bone 0's x curve is halfway from 0 to 100, so vertex 0 moves from 0 to 50.
		assertEquals(50, posed.vertexX[0], 1);
		// A bone at its rest pose leaves its vertices where the model put them.
		assertEquals(30, posed.vertexX[1], 1);
		assertEquals(20, posed.vertexY[1], 1);
	}
}
