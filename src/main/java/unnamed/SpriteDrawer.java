package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's saved preferences: the window mode, the remembered username and a trusted-device
 * id per username, read from the preferences file that loadGame opens.
 */
public class SpriteDrawer {
	int windowMode = 1;
	String rememberedUsername;
	final Map<Integer, Integer> trustedIds = new HashMap<>();

	SpriteDrawer() {
	}

	// The file holds a version byte, the window mode, the remembered username (empty for none),
	// then a count and that many pairs of username hash and trusted id.
	SpriteDrawer(PacketBuffer2 buffer) {
		if (buffer.buffer.length > 0 && buffer.readUnsignedByte(0) == 1) {
			this.windowMode = buffer.readUnsignedByte(0);
			String name = buffer.readCString(0);
			this.rememberedUsername = name.isEmpty() ? null : name;
			for (int count = buffer.readUnsignedByte(0); count > 0; count--) {
				this.trustedIds.put(buffer.readInt(0), buffer.readInt(0));
			}
		}
	}

	// The bytes the constructor reads back
	PacketBuffer2 encode(int unused) {
		String name = this.rememberedUsername == null ? "" : this.rememberedUsername;
		PacketBuffer2 buffer = new PacketBuffer2(4 + name.length() * 3 + this.trustedIds.size() * 8);
		buffer.writeByte(1, (byte) 0);
		buffer.writeByte(this.windowMode, (byte) 0);
		buffer.writeCString(name, (byte) 0);
		buffer.writeByte(this.trustedIds.size(), (byte) 0);
		for (Map.Entry<Integer, Integer> entry : this.trustedIds.entrySet()) {
			buffer.writeInt(entry.getKey(), 0);
			buffer.writeInt(entry.getValue(), 0);
		}
		return buffer;
	}

	int getMode(int unused) {
		return this.windowMode;
	}

	int getTrustedId(String username, int unused) {
		Integer id = this.trustedIds.get(username.toLowerCase().hashCode());
		return id == null ? 0 : id;
	}

	void setTrustedId(String username, int id, int unused) {
		this.trustedIds.put(username.toLowerCase().hashCode(), id);
	}

	void setRememberedUsername(String username, int unused) {
		this.rememberedUsername = username;
	}
}
