/*
 * Holds player settings in a byte format, plus three static helpers: a fixed-point rotation step,
 * a redirect to LoginScreen's world-list drawing, and a queue of positioned sounds kept in
 * client's parallel arrays. The PacketBuffer2 constructor and encode mirror each other byte for
 * byte, so a buffer written by encode reads back into equal fields. Any field added must go into
 * both, at the same place. The getters and setters only read or write single fields and ignore
 * their extra argument.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's saved preferences (Bootstrap.preferences): window mode, brightness, the three
 * volumes (0 to 127), roof and title-music switches, whether the username is hidden, the
 * remembered username, and a trusted-device id per username. loadGame reads them from the
 * preferences file; encode gives the bytes to write back.
 */
public class SpriteDrawer {

	// The second coordinate of the rotation whose first GameState.projectCoord gives (DepthComparator)
	static int projectY(int a, int b, int cos, int sin, int unused) {
		// With cos = 65536 and sin = 0 the result is b unchanged, so cos and sin are in 1/65536
		// units; a = 50, b = 100, cos = 0, sin = 65536 gives (0 - 3276800) >> 16 = -50.
		return b * cos - a * sin >> 16;
	}

	// Same as LoginScreen.drawWorldList; LoginScreen draws the world list under this name.
	static void drawScreen(Sprite font, Sprite smallFont, int unused) {
		LoginScreen.drawWorldList(font, smallFont, unused);
	}

	/**
	 * Queues an animation frame's sound at the fine position (x, y), as the zone sound packet
	 * does: the value holds the sound id above bit 8, then the hearing radius in tiles and the
	 * loop count (FloorUtil.drawItemIcon and RotationUtil.drawFrame call it for each frame).
	 */
	static void drawIcon(int sound, int x, int y, int unused) {
		// A zero sound value queues nothing; client.tickFlagsD is the next free slot in the five
		// parallel sound arrays and goes up by one per queued sound.
		if (0 != sound) {
			client.soundIds[client.tickFlagsD] = sound >> 8;
			client.soundLoops[client.tickFlagsD] = sound & 15;
			client.soundDelays[client.tickFlagsD] = 0;
			client.soundCache[client.tickFlagsD] = null;
			// Fine coordinates become tiles by >> 7 and are packed with the radius: sound = (300
			// << 8) | (5 << 4) | 2 at x = 1280, y = 640 gives id 300, loops 2 and position (10 <<
			// 16) + (5 << 8) + 5.
			client.soundPositions[client.tickFlagsD] = (x >> 7 << 16) + (y >> 7 << 8) + (sound >> 4 & 15);
			client.tickFlagsD++;
		}
	}
	/**
	 * These initial values stay in place when the buffer is empty or its first byte is not 1.
	 */
	int windowMode = 1;
	/**
	 * Kept as a fraction, while the byte format stores it as a whole percent, so 0.8 is written as
	 * 80.
	 */
	double brightness = 0.8;
	int musicVolume = 127;
	int effectVolume = 127;
	int areaVolume = 127;
	boolean roofsRemoved;
	boolean titleMusicEnabled = true;
	boolean usernameHidden;
	String rememberedUsername;
	/**
	 * Keyed by the hashCode of the lower-cased username, so names that differ only in case share
	 * one entry.
	 */
	final Map<Integer, Integer> trustedIds = new HashMap<>();

	SpriteDrawer() {
	}

	// A version byte (1), then the fields in the order encode writes them
	SpriteDrawer(PacketBuffer2 buffer) {
		// An empty buffer or any other version byte leaves every field at its default. Each read
		// advances the buffer, so the reads must stay in encode's write order.
		if (buffer.buffer.length > 0 && buffer.readUnsignedByte(0) == 1) {
			this.windowMode = buffer.readUnsignedByte(0);
			// Dividing by 100.0 undoes encode's percent: byte 80 gives 0.8.
			this.brightness = buffer.readUnsignedByte(0) / 100.0;
			this.musicVolume = buffer.readUnsignedByte(0);
			this.effectVolume = buffer.readUnsignedByte(0);
			this.areaVolume = buffer.readUnsignedByte(0);
			// Bit 1 is roofs removed, bit 2 title music, bit 4 username hidden; a buffer without
			// bit 2 turns title music off even though it defaults on.
			int flags = buffer.readUnsignedByte(0);
			this.roofsRemoved = (flags & 1) != 0;
			this.titleMusicEnabled = (flags & 2) != 0;
			this.usernameHidden = (flags & 4) != 0;
			String name = buffer.readCString(0);
			// An empty name stands for no remembered username, matching encode, which writes null
			// as the empty string.
			this.rememberedUsername = name.isEmpty() ? null : name;
			// One count byte, then that many pairs of ints: the name hash first, then the id.
			for (int count = buffer.readUnsignedByte(0); count > 0; count--) {
				this.trustedIds.put(buffer.readInt(0), buffer.readInt(0));
			}
		}
	}

	PacketBuffer2 encode(int unused) {
		String name = this.rememberedUsername == null ? "" : this.rememberedUsername;
		// 9 covers the version, mode, brightness, three volume, flags and count bytes plus one
		// byte past the name; each map entry adds two 4-byte ints.
		PacketBuffer2 buffer = new PacketBuffer2(9 + name.length() + this.trustedIds.size() * 8);
		buffer.writeByte(1, (byte) 0);
		buffer.writeByte(this.windowMode, (byte) 0);
		// Rounded, not truncated, so a product landing just under a whole percent still writes
		// that percent.
		buffer.writeByte((int) Math.round(this.brightness * 100), (byte) 0);
		buffer.writeByte(this.musicVolume, (byte) 0);
		buffer.writeByte(this.effectVolume, (byte) 0);
		buffer.writeByte(this.areaVolume, (byte) 0);
		buffer.writeByte((this.roofsRemoved ? 1 : 0) | (this.titleMusicEnabled ? 2 : 0) | (this.usernameHidden ? 4 : 0), (byte) 0);
		buffer.writeCString(name, (byte) 0);
		// Pairs come out in map iteration order; the constructor puts them back into a map, so
		// that order has no effect.
		buffer.writeByte(this.trustedIds.size(), (byte) 0);
		for (Map.Entry<Integer, Integer> entry : this.trustedIds.entrySet()) {
			buffer.writeInt(entry.getKey(), 0);
			buffer.writeInt(entry.getValue(), 0);
		}
		return buffer;
	}

	// Same as getMode; client applies the saved window mode under this name.
	int getSprite(int unused) {
		return getMode(unused);
	}

	int getMode(int unused) {
		return this.windowMode;
	}

	void setMode(int mode, int unused) {
		this.windowMode = mode;
	}

	double getSetting(int unused) {
		return this.brightness;
	}

	int getMusicVolume(byte unused) {
		return this.musicVolume;
	}

	void setMusicVolume(int volume, int unused) {
		this.musicVolume = volume;
	}

	int getEffectVolume(int unused) {
		return this.effectVolume;
	}

	void setVolume(int volume, int unused) {
		this.effectVolume = volume;
	}

	int getAreaVolume(int unused) {
		return this.areaVolume;
	}

	void applyVolume(int volume, int unused) {
		this.areaVolume = volume;
	}

	boolean isRoofsRemoved(int unused) {
		return this.roofsRemoved;
	}

	void setRoofsRemoved(boolean removed, byte unused) {
		this.roofsRemoved = removed;
	}

	boolean isTitleMusicEnabled(int unused) {
		return this.titleMusicEnabled;
	}

	void setTitleMusicEnabled(boolean enabled, int unused) {
		this.titleMusicEnabled = enabled;
	}

	boolean isUsernameHidden(int unused) {
		return this.usernameHidden;
	}

	void setUsernameHidden(boolean hidden, int unused) {
		this.usernameHidden = hidden;
	}

	String getStoredString(int unused) {
		return this.rememberedUsername;
	}

	void setRememberedUsername(String username, int unused) {
		this.rememberedUsername = username;
	}

	int getTrustedId(String username, int unused) {
		// The name is lower-cased before hashing, so "Bob" and "bob" find the same id; a name with
		// no entry gives 0.
		Integer id = this.trustedIds.get(username.toLowerCase().hashCode());
		return id == null ? 0 : id;
	}

	void setTrustedId(String username, int id, int unused) {
		this.trustedIds.put(username.toLowerCase().hashCode(), id);
	}

	// Whether a trusted-device id is stored under the given key
	boolean isEnabled(int key, byte unused) {
		// Takes the stored key, the hash of a lower-cased name, not the name itself.
		return this.trustedIds.containsKey(key);
	}
}
