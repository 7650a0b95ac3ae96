// Part of the stand-in game server (see StandInServer): the placeholder cache in the layout that
// the client's archive code reads (CacheArchive.loadIndex, Npc.decodeWrapped,
// CacheArchive.decodeGroup, ResourceResolver.writeHeader). Archives hold groups, groups hold
// files; each group and file may have a name, which the client finds by its hash.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

import unnamed.NodeTable;

final class Cache {
	/** The version that every group carries; the client checks it in the trailer it keeps on disk. */
	static final int GROUP_VERSION = 1;

	static final class Group {
		final String name;
		final TreeMap<Integer, byte[]> files = new TreeMap<>();
		final TreeMap<Integer, String> fileNames = new TreeMap<>();

		Group(String name) {
			this.name = name;
		}

		Group file(int id, String name, byte[] data) {
			files.put(id, data);
			fileNames.put(id, name);
			return this;
		}

		Group file(int id, byte[] data) {
			return file(id, null, data);
		}
	}

	final TreeMap<Integer, TreeMap<Integer, Group>> archives = new TreeMap<>();
	/** The containers served: key archive << 16 | group, archive 255 holding the reference tables. */
	final Map<Integer, byte[]> containers = new TreeMap<>();
	byte[] masterIndex;

	Cache(int archiveCount) {
		for (int i = 0; i < archiveCount; i++) {
			archives.put(i, new TreeMap<>());
		}
	}

	/** The group of an archive, made empty the first time it is named. */
	Group group(int archive, int id, String name) {
		return archives.get(archive).computeIfAbsent(id, k -> new Group(name));
	}

	/** The next free group of an archive, under a name. */
	Group named(int archive, String name) {
		TreeMap<Integer, Group> groups = archives.get(archive);
		return group(archive, groups.isEmpty() ? 0 : groups.lastKey() + 1, name);
	}

	/** Packs every group and reference table into containers and makes the master index. */
	void build() throws IOException {
		ByteArrayOutputStream master = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(master);
		for (Map.Entry<Integer, TreeMap<Integer, Group>> archive : archives.entrySet()) {
			byte[] index = container(referenceTable(archive.getKey(), archive.getValue()));
			containers.put(255 << 16 | archive.getKey(), index);
			out.writeInt(crc(index, index.length));
			out.writeInt(0);
		}
		masterIndex = container(master.toByteArray());
	}

	byte[] referenceTable(int archiveId, TreeMap<Integer, Group> groups) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		boolean named = groups.values().stream().anyMatch(g -> g.name != null);
		out.writeByte(5);
		out.writeByte(named ? 1 : 0);
		out.writeShort(groups.size());
		int last = 0;
		for (int id : groups.keySet()) {
			out.writeShort(id - last);
			last = id;
		}
		if (named) {
			for (Group group : groups.values()) {
				out.writeInt(hash(group.name));
			}
		}
		for (Map.Entry<Integer, Group> group : groups.entrySet()) {
			byte[] packed = container(pack(group.getValue()));
			containers.put(archiveId << 16 | group.getKey(), packed);
			out.writeInt(crc(packed, packed.length));
		}
		for (int i = 0; i < groups.size(); i++) {
			out.writeInt(GROUP_VERSION);
		}
		for (Group group : groups.values()) {
			out.writeShort(group.files.size());
		}
		for (Group group : groups.values()) {
			last = 0;
			for (int id : group.files.keySet()) {
				out.writeShort(id - last);
				last = id;
			}
		}
		if (named) {
			for (Group group : groups.values()) {
				for (String name : group.fileNames.values()) {
					out.writeInt(hash(name));
				}
			}
		}
		return bytes.toByteArray();
	}

	/** One file is the group; several are laid end to end, then their sizes in one chunk. */
	static byte[] pack(Group group) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (byte[] file : group.files.values()) {
			bytes.write(file);
		}
		if (group.files.size() > 1) {
			DataOutputStream out = new DataOutputStream(bytes);
			int last = 0;
			for (byte[] file : group.files.values()) {
				out.writeInt(file.length - last);
				last = file.length;
			}
			out.writeByte(1);
		}
		return bytes.toByteArray();
	}

	/** An uncompressed container: type 0, the length, the data. */
	static byte[] container(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		out.writeInt(data.length);
		out.write(data);
		return bytes.toByteArray();
	}

	static int hash(String name) {
		return name == null ? -1 : NodeTable.hashString(name.toLowerCase(), 0);
	}

	static int crc(byte[] data, int length) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, length);
		return (int) crc.getValue();
	}
}
