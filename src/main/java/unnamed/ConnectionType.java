/*
 * Numbered type instances with an id-indexed lookup table, plus two helpers. One records an
 * archive file choice in shared statics. The other reads the file index of the node before a
 * cached one.
 */
package unnamed;

public class ConnectionType implements Identifiable {
	static final ConnectionType loginType15 = new ConnectionType(15, 4);
	static final ConnectionType[] loginTypesById = new ConnectionType[32];
	public static final ConnectionType loginType14 = new ConnectionType(14, 0);
	public static final ConnectionType loginType16 = new ConnectionType(16, -2);
	public static final ConnectionType loginType18 = new ConnectionType(18, -2);
	public static final ConnectionType loginType19 = new ConnectionType(19, -2);
	static final ConnectionType loginType27 = new ConnectionType(27, 0);
	public final int id;

	static {
		// Runs after the field initialisers above it, so the types exist. Each returned id must be
		// below 32, and a later type with a repeated id overwrites the earlier slot.
		ConnectionType[] types = Resampler.defaultTypes(860811438);

		for(int i = 0; i < types.length; ++i) {
			loginTypesById[types[i].id] = types[i];
		}

	}

	ConnectionType(int id, int unused) {
		this.id = id;
	}

	public static void applyLoginState(int sweep, CacheArchive archive, String name, String type, int fadeTime, boolean enabledFlag, int unused) {
		// Nothing changes unless the archive has this name and type. On a hit, the resolved group
		// and file ids and the caller's settings are written to shared statics.
		if(archive.hasFile(name, type, 536777106)) {
			int groupId = archive.getGroupId(name, 692823366);
			int fileId = archive.getFileId(groupId, type, (short)-11175);
			ClientState.worldState = 1;
			DepthComparator.scene = archive;
			BitFlags.total = groupId;
			ClientState.pendingCount = fileId;
			ClientState.fadeTimer = fadeTime;
			GcMonitor.enabled = enabledFlag;
			VarBitEntry.sweepCounter = sweep;
		}
	}

	static int getLinkedValue(int key, int unused) {
		KeyedNode node = (CacheFile) GlobalState.bufferPool.getNode(key);
		if(null == node) {
			return -1;
		} else if(GlobalState.sharedStream.sentinel == node.before) {
			return -1;
		} else {
			return ((CacheFile)node.before).fileIndex;
		}
	}
}
