/*
 * Wraps either a VorbisDecoder or a ByteRange in a FriendActions holder and hands out the
 * ByteRange under the holder's lock. A decoder is converted through toSoundData on the first
 * request only, then dropped. Two static helpers cache definitions by id: SpotAnimDefinition from
 * group 13 of its texture archive, and KeyedListTable in client.keyedLists.
 */
package unnamed;

public class LazyLoader extends LinkNode {

	static int loadCounter;
	static Widget cacheStore;
	static ResourceRequest definitionCache;
	FriendActions holder;

	public LazyLoader() {
		holder = null;
	}

	// A null source leaves the loader detached.
	LazyLoader(VorbisDecoder decoder) {
		holder = decoder == null ? null : new FriendActions(decoder, null);
	}

	public LazyLoader(ByteRange range) {
		holder = range == null ? null : new FriendActions(null, range);
	}

	public boolean isDetached(int dummy) {
		return holder == null;
	}

	public ByteRange tryGetResult(int i) {
		// Returns null both when detached and when another thread holds the lock, so null does not
		// mean detached.
		if (holder != null && holder.lock.tryLock()) {
			ByteRange result = resolveResult(1167825683);
			holder.lock.unlock();
			return result;
		}
		return null;
	}

	public ByteRange getResult(byte dummy) {
		if (holder != null) {
			holder.lock.lock();
			ByteRange result = resolveResult(1883343762);
			holder.lock.unlock();
			return result;
		}
		return null;
	}

	public static SpotAnimDefinition loadDefinition(int id, int dummy) {
		SpotAnimDefinition cached = (SpotAnimDefinition) SpotAnimDefinition.tableCache.get(id);
		if (null != cached) {
			return cached;
		}
		// A missing file still yields a default definition, which is cached, so that id is not
		// fetched again.
		byte[] bs = SpotAnimDefinition.textureArchive.getFile(13, id, -1745264766);
		SpotAnimDefinition definition = new SpotAnimDefinition();
		definition.cacheKey = id;
		if (bs != null) {
			definition.decodeOpcodes(new PacketBuffer2(bs), -1476524281);
		}
		SpotAnimDefinition.tableCache.put(definition, id);
		return definition;
	}

	ByteRange resolveResult(int dummy) {
		// Callers must hold holder.lock. The first call stores the converted data and clears
		// owner, so conversion runs once.
		if (holder.state == null) {
			holder.state = holder.owner.toSoundData(null);
			holder.owner = null;
		}
		return holder.state;
	}

	static KeyedListTable getCachedDefinition(int id, byte dummy) {
		KeyedListTable table = (KeyedListTable) client.keyedLists.get(id);
		if (null == table) {
			table = new KeyedListTable(GlobalState.gameState, CameraStateZ.lookup(id, (short) 24595), CharTables.getTable(id, (byte) 41));
			client.keyedLists.put(table, id);
		}
		return table;
	}
}
