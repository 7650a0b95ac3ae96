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

	// A string parameter of a definition, or the default when the definition has no such entry
	static String readParamString(NodeTableIterable params, int key, String defaultValue, byte unused) {
		ObjectNode node = params == null ? null : (ObjectNode) params.get(key);
		return node == null ? defaultValue : (String) node.value;
	}
}
