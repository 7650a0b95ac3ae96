/*
 * Decodes a style definition: a mode char, an int size, an enabled flag cleared by opcode 4, and a
 * name. Static helpers release a cached Buffers node, pass messages to MapUtil.reportError with
 * type 30, and read a four-float array from JSON with defaults.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyleDefinition extends Definition {

	public static ObjectCache cache;
	boolean enabled;
	public static Archive archive;
	static long timestamp;
	char mode;
	static IndexedSprite frame;
	public int size;
	public String name;

	StyleDefinition() {
		this.enabled = true;
	}

	void reset(final int n) {
	}

	void readOpcodes(final PacketBuffer2 buffer, final int n) {
		while (true) {
			final int readUnsignedByte = buffer.readUnsignedByte(-1235524385);
			if (readUnsignedByte == 0) {
				break;
			}
			this.readOpcode(buffer, readUnsignedByte, (byte) -68);
		}
	}

	void readOpcode(final PacketBuffer2 buffer, final int n, final byte b) {
		if (n == 1) {
			// The signed byte read here is mapped to a char by CameraMath.toCp1252Char.
			this.mode = CameraMath.toCp1252Char(buffer.readByte((byte) 112), 82246052);
		} else if (n == 2) {
			this.size = buffer.readInt(-1008937336);
		} else if (n == 4) {
			this.enabled = false;
		} else if (5 == n) {
			this.name = buffer.readCString(1224435060);
		}
	}

	// Same as isSmall; ScriptCommands asks it under this name.
	public boolean hasText(final int n) {
		return this.isSmall(n);
	}

	public boolean isSmall(final int n) {
		// mode defaults to '\0', so this is false until opcode 1 supplies 's'.
		return this.mode == 's';
	}

	// Same as releaseSprite; client.java's container packet calls it under this name.
	static void resetContainer(final int n, final int n2) {
		releaseSprite(n, n2);
	}

	static void releaseSprite(final int n, final int n2) {
		// If no Buffers node is cached under n, the call does nothing.
		final Buffers buffers = (Buffers) Buffers.cache.getNode(n);
		if (null == buffers) {
			return;
		}
		buffers.release();
	}

	// Same as reportErrorMessage; LoaderUtil calls it under this name.
	static final void apply(final String s, final byte b) {
		reportErrorMessage(s, b);
	}

	// Same as reportErrorMessage; the friend and ignore list checks call it under these names.
	static final void showMessage(final String s, final byte b) {
		reportErrorMessage(s, b);
	}

	static final void send(final String s, final byte b) {
		reportErrorMessage(s, b);
	}

	static final void reportErrorMessage(final String s, final byte b) {
		// The message is passed as the third argument, with an empty second argument; the byte
		// parameter is unused.
		MapUtil.reportError(30, "", s, 1359097428);
	}

	static float[] readFloatArray(final JSONObject jsonObject, final String s, final int n) throws JSONException {
		// Defaults are 0, 0, 1, 1. optDouble fills each missing or non-numeric index on its own,
		// so [0.5] yields 0.5, 0, 1, 1. A missing key or a non-array value lands in the catch and
		// returns all defaults.
		final float[] array = new float[4];
		try {
			final JSONArray jsonArray = jsonObject.getJSONArray(s);
			array[0] = (float) jsonArray.optDouble(0, 0.0);
			array[1] = (float) jsonArray.optDouble(1, 0.0);
			array[2] = (float) jsonArray.optDouble(2, 1.0);
			array[3] = (float) jsonArray.optDouble(3, 1.0);
		} catch (JSONException ex) {
			array[0] = 0.0f;
			array[1] = 0.0f;
			array[2] = 1.0f;
			array[3] = 1.0f;
		}
		return array;
	}

	static {
		StyleDefinition.cache = new ObjectCache(64);
	}
}
