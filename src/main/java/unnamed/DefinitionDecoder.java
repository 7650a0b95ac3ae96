/*
 * Builds the platform record from Java system properties and Runtime. It decodes a script byte
 * array by reading the trailing header first, and it reads string parameters from a definition's
 * table.
 */
package unnamed;

/**
 * Gathers the machine description sent in the login block (client.cacheStore: ArchiveLoader makes
 * it once at load step 40): operating system, Java version, memory and processor count. Also
 * decodes client scripts and looks up the string parameters of definitions.
 */
public class DefinitionDecoder implements RecordFactory {
	// The record createRecord made, which the login block writes
	static AccountRecord platformInfo;

	/**
	 * Operating system 1 Windows, 2 macOS, 3 Linux, 4 other, with its first version number; Java
	 * vendor 1 Sun/Oracle, 2 Microsoft, 3 Apple, 4 other, with major, minor and patch version ("1.8.0_292"
	 * gives 8, 0, 292); the heap limit in MB and the processor count. What Java cannot tell (system
	 * memory, clock speed, graphics card) is sent as 0 or "".
	 */
	public AccountRecord createRecord(byte unused) {
		// The value is lower-cased so matching ignores case; a missing property becomes "" and
		// matches nothing, which gives code 4.
		String os = System.getProperty("os.name", "").toLowerCase();
		String vendor = System.getProperty("java.vendor", "").toLowerCase();
		// Splits on runs of non-digits, so "17.0.2" gives the parts 17, 0 and 2 with first left at
		// 0.
		String[] java = System.getProperty("java.version", "").split("[^0-9]+");
		// Only the old "1.x" scheme moves on by one part; a lone "1" has just one part and keeps
		// first at 0.
		int first = java.length > 1 && java[0].equals("1") ? 1 : 0;
		// maxMemory is in bytes, so a shift by 20 turns it into megabytes, capped at 65535; the
		// processor count is capped at 255.
		return platformInfo = new AccountRecord(os.startsWith("win") ? 1 : os.startsWith("mac") ? 2 : os.startsWith("linux") ? 3 : 4,
			System.getProperty("os.arch", "").contains("64"), versionPart(System.getProperty("os.version", "").split("[^0-9]+"), 0),
			vendor.contains("sun") || vendor.contains("oracle") ? 1 : vendor.contains("microsoft") ? 2 : vendor.contains("apple") ? 3 : 4,
			versionPart(java, first), versionPart(java, first + 1), versionPart(java, first + 2), false,
			(int) Math.min(Runtime.getRuntime().maxMemory() >> 20, 65535), Math.min(Runtime.getRuntime().availableProcessors(), 255),
			0, 0, "", "", "", "", 0, 0, 0, 0, "", "", new int[3], 0, "", "");
	}

	// The number at index of a split version string, 0 when missing
	static int versionPart(String[] parts, int index) {
		// An empty part, like the one a leading non-digit leaves, also gives 0.
		return index < parts.length && !parts[index].isEmpty() ? Integer.parseInt(parts[index]) : 0;
	}

	/**
	 * Decodes a client script. From the start: its name (nullable string), then per op an
	 * unsigned short opcode and its operand (a string for op 3, a byte for ops 100 and up and
	 * for 21, 38 and 39, an int otherwise). The file ends with a header of the op count and the
	 * int/string local and argument counts (an int and four unsigned shorts), then the switch
	 * tables (a table count byte, and per table an entry count short and key/jump int pairs),
	 * and last the length in bytes of those tables as an unsigned short.
	 */
	static ComponentDef decode(byte[] data, byte unused) {
		ComponentDef script = new ComponentDef();
		PacketBuffer2 buffer = new PacketBuffer2(data);
		// The last two bytes give the size of the switch tables just before them, and the 12-byte
		// header (one int and four shorts) comes before those. For example, a 100-byte file whose
		// tables take 1 byte has end at 85.
		buffer.position = data.length - 2;
		int tablesLength = buffer.readUnsignedShort(1);
		int end = data.length - 2 - tablesLength - 12;
		buffer.position = end;
		int count = buffer.readInt(1);
		script.depth = buffer.readUnsignedShort(1);
		script.width = buffer.readUnsignedShort(1);
		script.colorIndex = buffer.readUnsignedShort(1);
		script.height = buffer.readUnsignedShort(1);
		int tables = buffer.readUnsignedByte(1);
		if (tables > 0) {
			script.children = script.newChildren(tables, 1);
			for (int i = 0; i < tables; ++i) {
				int entries = buffer.readUnsignedShort(1);
				// A table with fewer than 16 entries gets TileLoadTask.nextPowerOfTwo(entries)
				// buckets; a larger one gets 16.
				script.children[i] = new NodeTableIterable(entries < 16 ? TileLoadTask.nextPowerOfTwo(entries, 1) : 16);
				while (entries-- > 0) {
					int key = buffer.readInt(1);
					// The key is read before the value, so each pair is stored as the value under
					// its key.
					script.children[i].put(new IntValue(buffer.readInt(1)), key);
				}
			}
		}
		buffer.position = 0;
		script.label = buffer.readNullableCString((byte) 0);
		script.offsets = new int[count];
		script.pixels = new int[count];
		script.options = new String[count];
		// pc indexes three parallel arrays: the opcode goes in offsets, an int or byte operand in
		// pixels, and a string operand in options.
		for (int pc = 0; buffer.position < end; ++pc) {
			int op = buffer.readUnsignedShort(1);
			script.offsets[pc] = op;
			if (op == 3) {
				script.options[pc] = buffer.readCString(1);
			} else if (op < 100 && op != 21 && op != 38 && op != 39) {
				script.pixels[pc] = buffer.readInt(1);
			} else {
				script.pixels[pc] = buffer.readUnsignedByte(1);
			}
		}
		return script;
	}

	// Same as readParamString; LocType calls it under this name.
	static String readString(NodeTableIterable params, int key, String defaultValue, byte unused) {
		return readParamString(params, key, defaultValue, unused);
	}

	// Same as readParamString; SceneryDefinition calls it under this name.
	static String lookupStringParam(NodeTableIterable params, int key, String defaultValue, byte unused) {
		return readParamString(params, key, defaultValue, unused);
	}

	// A string parameter of a definition, or the default when the definition has no such entry
	static String readParamString(NodeTableIterable params, int key, String defaultValue, byte unused) {
		// A null table and a missing key both give the default; an entry that is present is cast
		// to String.
		ObjectNode node = params == null ? null : (ObjectNode) params.get(key);
		return node == null ? defaultValue : (String) node.value;
	}
}
