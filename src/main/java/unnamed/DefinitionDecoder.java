package unnamed;

/**
 * The machine description sent in the login block: operating system, Java version, memory and
 * processor count, gathered once. Also looks up the string parameters of definitions.
 */
public class DefinitionDecoder {
	static final DefinitionDecoder platformInfo = new DefinitionDecoder();
	final int osType;
	final boolean is64Bit;
	final String osVersion;
	final String javaVendor;
	final String javaVersion;
	final int maxMemoryMb;
	final int processors;

	DefinitionDecoder() {
		String os = System.getProperty("os.name", "").toLowerCase();
		this.osType = os.startsWith("win") ? 1 : os.startsWith("mac") ? 2 : os.startsWith("linux") ? 3 : 4;
		this.is64Bit = System.getProperty("os.arch", "").contains("64");
		this.osVersion = System.getProperty("os.version", "");
		this.javaVendor = System.getProperty("java.vendor", "");
		this.javaVersion = System.getProperty("java.version", "");
		this.maxMemoryMb = (int) Math.min(Runtime.getRuntime().maxMemory() >> 20, 65535);
		this.processors = Math.min(Runtime.getRuntime().availableProcessors(), 255);
	}

	// Bytes that write puts out: two bytes, three strings with their terminators, a short, a byte
	int size(int unused) {
		return 2 + this.osVersion.length() + 1 + this.javaVendor.length() + 1 + this.javaVersion.length() + 1 + 3;
	}

	void write(PacketBuffer2 buffer, int unused) {
		buffer.writeByte(this.osType, (byte) 0);
		buffer.writeByte(this.is64Bit ? 1 : 0, (byte) 0);
		buffer.writeCString(this.osVersion, (byte) 0);
		buffer.writeCString(this.javaVendor, (byte) 0);
		buffer.writeCString(this.javaVersion, (byte) 0);
		buffer.writeShort(this.maxMemoryMb, (short) 0);
		buffer.writeByte(this.processors, (byte) 0);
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
				script.children[i] = new NodeTableIterable(entries < 16 ? TileLoadTask.nextPowerOfTwo(entries, 1) : 16);
				while (entries-- > 0) {
					int key = buffer.readInt(1);
					script.children[i].put(new IntValue(buffer.readInt(1)), key);
				}
			}
		}
		buffer.position = 0;
		script.label = buffer.readNullableCString((byte) 0);
		script.offsets = new int[count];
		script.pixels = new int[count];
		script.options = new String[count];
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
		ObjectNode node = params == null ? null : (ObjectNode) params.get(key);
		return node == null ? defaultValue : (String) node.value;
	}
}
