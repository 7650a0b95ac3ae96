/*
 * Keeps the session's two name lists, an ignore list (MessageSender) and a friend list
 * (FriendList), both built for the same Kind and also reachable through alias fields and
 * forwarding methods. setConnecting sets state 1, finishLogin sets 2, and reset clears both lists
 * and returns state to 0. Each name action returns early when the name is null or its encoding
 * fails hasEncoded, then runs its checks in order before acting. Reading or changing the ignore
 * list resets cached player and CacheFile state so it is recomputed. Static helpers resolve
 * widgets, build resource requests and tear down the world.
 */
package unnamed;

public class SocialManager {

	public final MessageSender ignoreList;
	public final FriendList friendList;
	// The same two lists under the names SpotAnimDefinition and client use.
	final MessageSender primary;
	final FriendList secondary;
	final FriendList friends;
	final Kind platform;
	int state;

	SocialManager(Kind kind) {
		this.state = 0;
		this.platform = kind;
		this.ignoreList = new MessageSender(kind);
		this.friendList = new FriendList(kind);
		this.primary = this.ignoreList;
		this.secondary = this.friendList;
		this.friends = this.friendList;
	}

	boolean isConnected(int unused) {
		return this.state == 2;
	}

	final void setConnecting(int unused) {
		this.state = 1;
	}

	/**
	 * Reads count ignore-list entries from buf and marks the state as 2. It then resets each
	 * listed player's move state and the load flag of every CacheFile in GlobalState.bufferPool,
	 * so both are computed again against the new list.
	 */
	final void finishLogin(PacketBuffer2 buf, int count, int unused2) {
		this.ignoreList.read(buf, count, (byte) 30);
		this.state = 2;
		int i;

		for (i = 0; i < ScriptRunner.tileCount; ++i) {
			client.players[ScriptRunner.tileRotations[i]].resetMoveState(1187470612);
		}

		for (CacheFile file : (Iterable<CacheFile>) GlobalState.bufferPool) {
			file.resetLoadState(-120112985);
		}

		if (StringCodec.listener != null) {
			StringCodec.listener.notifyReady((short) -16530);
		}

	}

	final void expireMessages(byte unused) {
		for (TimedEntry entry = (TimedEntry) this.ignoreList.expiryQueue.first(); null != entry; entry = (TimedEntry) this.ignoreList.expiryQueue.next()) {
			// An entry expires when its timestamp is more than 5 behind the current time divided
			// by 1000. A positive slot shows expiredTextA, slot 0 shows expiredTextB, and a
			// negative slot expires without a message.
			if (entry.timestamp < Clock.currentTime(-799517489) / 1000L - 5L) {
				if (entry.slot > 0) {
					MapUtil.reportError(5, "", entry.source + ColorFormat.expiredTextA, 1359097428);
				}

				if (entry.slot == 0) {
					MapUtil.reportError(5, "", entry.source + ColorFormat.expiredTextB, 1359097428);
				}

				entry.expire();
			}
		}

	}

	final void reset(byte unused) {
		this.state = 0;
		this.ignoreList.clear(-1236059630);
		this.friendList.clear(1407914551);
	}

	final boolean isIgnored(EncodedName name, boolean unused1, short unused2) {
		if (name == null) {
			return false;
		} else if (name.equals(Projectile.localPlayer.displayName)) {
			return true;
		} else {
			return this.ignoreList.containsEntry(name, unused1, (byte) 11);
		}
	}

	final boolean isFriend(EncodedName name, int unused) {
		if (name == null) {
			return false;
		} else {
			return this.friendList.contains(name, (byte) 110);
		}
	}

	final void addFriend(String name, int unused) {
		if (name == null) {
			return;
		}

		EncodedName hash = new EncodedName(name, this.platform);
		if (!hash.hasEncoded(1306522307)) {
			return;
		}

		// Only the first check that applies acts: the ignore list limit, the player's own name, an
		// ignored name, then a friend. A name that passes all four is sent as a modelType54
		// request holding a byte from Widget.encodeString followed by the string.
		if (this.canSendMessage(111948697)) {
			LoaderUtil.resetCachedState(1153355231);
		} else if (Projectile.localPlayer.displayName.equals(hash)) {
			Template.showSelfError(454708286);
		} else if (this.isIgnored(hash, false, (short) -22506)) {
			Category.sendMessage(name, (short) 266);
		} else if (this.isFriend(hash, -288138937)) {
			OptionalEntry.sendFormattedMessage(name, (byte) 60);
		} else {
			PoolEntry upd = LocType.createLoader(ModelType.modelType54, client.connection.sessionId, -1857367037);
			upd.payload.writeByte(Widget.encodeString(name, (byte) 1), (byte) -19);
			upd.payload.writeCString(name, (byte) 0);
			client.connection.send(upd, 127473849);
		}
	}

	final boolean canSendMessage(int unused) {
		// && binds before ||, so this is true when the list reports ready, or when it holds 200 or
		// more entries and chatRestriction is not 1. With chatRestriction 1 the size limit never
		// blocks.
		return this.ignoreList.isReady((byte) 26) || this.ignoreList.size(745590227) >= 200 && client.chatRestriction != 1;
	}

	final void sendPrivateMessage(String name, short unused) {
		if (name == null) {
			return;
		}

		EncodedName hash = new EncodedName(name, this.platform);
		if (!hash.hasEncoded(256377621)) {
			return;
		}

		// Checks run in this order: friend list limit, own name, already a friend, ignored. Only a
		// name that passes all four reaches LoadingScreen.sendPrivate.
		if (this.isChatLimited((byte) 65)) {
			StyleDefinition.showMessage(ColorFormat.blockedTextA, (byte) -62);
		} else if (Projectile.localPlayer.displayName.equals(hash)) {
			StyleDefinition.showMessage(ColorFormat.blockedTextB, (byte) -56);
		} else if (this.isFriend(hash, -1840939220)) {
			StyleDefinition.showMessage(name + ColorFormat.blockedTextC, (byte) 73);
		} else if (this.isIgnored(hash, false, (short) -1102)) {
			StyleDefinition.showMessage(ColorFormat.blockedTextD + name + ColorFormat.blockedTextE, (byte) 1);
		} else {
			LoadingScreen.sendPrivate(name, (byte) -111);
		}
	}

	final boolean isChatLimited(byte unused) {
		// Same shape as canSendMessage, but applied to the friend list with a limit of 100.
		return this.friendList.isReady((byte) 105) || this.friendList.size(-628790015) >= 100 && 1 != client.chatRestriction;
	}

	final void removeIgnore(String name, byte unused) {
		if (name == null) {
			return;
		}

		EncodedName hash = new EncodedName(name, this.platform);
		if (!hash.hasEncoded(-1057357502)) {
			return;
		}

		// A packet is sent only when the name was actually removed, but the player and file resets
		// below run even when it was not found.
		if (this.ignoreList.remove(hash, 1480178408)) {
			PoolEntry.applyPendingState(1431480264);
			PoolEntry upd = LocType.createLoader(ModelType.modelType70, client.connection.sessionId, -1782411800);
			upd.payload.writeByte(Widget.encodeString(name, (byte) 1), (byte) -76);
			upd.payload.writeCString(name, (byte) 0);
			client.connection.send(upd, -1295582463);
		}

		int i;

		for (i = 0; i < ScriptRunner.tileCount; ++i) {
			client.players[ScriptRunner.tileRotations[i]].resetMoveState(2051550988);
		}

		for (CacheFile file : (Iterable<CacheFile>) GlobalState.bufferPool) {
			file.resetLoadState(-1817513031);
		}

		if (null != StringCodec.listener) {
			StringCodec.listener.notifyReady((short) -12708);
		}

	}

	public final void deleteFriend(String name, boolean notify, int unused) {
		if (null == name) {
			return;
		}

		EncodedName hash = new EncodedName(name, this.platform);
		if (!hash.hasEncoded(1267246320)) {
			return;
		}

		// The packet goes out only when the name was removed and notify is true.
		// Player.resetWorldState runs in every case that gets past the name checks.
		if (this.friendList.remove(hash, 1585008504)) {
			PoolEntry.applyPendingState(1194868259);
			if (notify) {
				PoolEntry upd = LocType.createLoader(ModelType.modelType74, client.connection.sessionId, -1940585975);
				upd.payload.writeByte(Widget.encodeString(name, (byte) 1), (byte) -2);
				upd.payload.writeCString(name, (byte) 0);
				client.connection.send(upd, 1102670427);
			}
		}

		Player.resetWorldState(120891345);
	}

	public static Widget getComponent(int packedId, int dummy) {
		// The high 16 bits select the group and the low 16 the child, so 0x00A10003 gives group
		// 161, child 3. A missing child triggers loadWidgetGroup, and the table is read again only
		// if that returns true.
		int parentId = packedId >> 16;
		int childId = packedId & '\uffff';
		return null != ComponentTable.widgets[parentId] && ComponentTable.widgets[parentId][childId] != null || client.loadWidgetGroup(parentId, -44781040) ? ComponentTable.widgets[parentId][childId] : null;
	}

	/**
	 * Unlike the three-argument hasEntry below, this looks up the ignore-list entry itself and
	 * also requires it to be active.
	 */
	final boolean hasEntry(EncodedName hash, byte unused) {
		EntryComparator ie = (EntryComparator) this.ignoreList.get(hash, 1113939995);
		return null != ie && ie.isActive(1206486735);
	}

	static ResourceRequest createSpecial(int grp, boolean alwaysOn, boolean preload, boolean eagerRead, boolean encryptOutput, int dummy) {
		FileStore fs = null;
		// Without BufferCache.storage the request is built with a null FileStore.
		if (BufferCache.storage != null) {
			fs = new FileStore(grp, BufferCache.storage, ChecksumTable.sizes[grp], 1000000);
		}

		return new ResourceRequest(fs, Requirements.sharedCache, grp, alwaysOn, preload, eagerRead, encryptOutput);
	}

	static final void resetWorld(int dummy) {
		// Closes the connection first, then empties the definition, model and sprite caches and
		// the archive files, and resets all four collision maps. Game state 10 is set last, after
		// the world fields are cleared.
		client.connection.closeConnection(1129024542);
		ColourPicker.swatches.clear();
		WidgetFactory.resetAll(349653987);
		AnimationDefinition.cache.clear();
		LocType.sharedCache.clear();
		LocType.itemModelCache.clear();
		LocType.animatedModelCache.clear();
		LocType.modelCache.clear();
		IntEntry.clearCaches(-2061871347);
		Template.cacheA.clear();
		Template.cacheB.clear();
		Template.cacheC.clear();
		CacheFlusher2.flushAll(-2100829638);
		Panel.clearCaches((byte) -61);
		ColorUtil.resetDefaults((byte) -85);
		OptionalEntry.flush(790907813);
		TimedAnimation.renderQueue.clear(-2049322638);
		WorldRegistry.secondaryQueue.clear(-1796244167);
		StateReset.resetCaches(-248616806);
		MapBuilder.clearCaches(-612390217);
		NamedEntry.flushCache(1167974267);
		StyleDefinition.cache.clear();
		LocDefinition.definitionCache.clear();
		NodeFactory.resetFactory(-190718887);
		ColorUtil.resetPalettes(-1602230035);
		client.modelCache.clear();
		client.spriteCache.clear();
		PlayerAppearance.cache.clear();
		ScriptCondition.clearCaches((short) 4095);
		((Scheduler) GraphicsRasterizer.renderTarget.scheduler).reset((byte) 108);
		ComponentDef.cache.clear();
		client.tertiaryCache.resetState(-1566724339);
		RangeInterpolation.sharedSource.clearAllFiles((byte) 106);
		Actor.animationCache.clearAllFiles((byte) -8);
		MessageFormatter.messageFont.clearAllFiles((byte) 20);
		FlameRenderer.fileStore.clearAllFiles((byte) 1);
		WavLoadThreadFactory.wavLoader.clearAllFiles((byte) -16);
		GameState.menuFont.clearAllFiles((byte) -7);
		Effects.modelArchive.clearAllFiles((byte) 51);
		AbstractComponentOp.scriptContext.clearAllFiles((byte) 19);
		SortDirection.spriteArchive.clearAllFiles((byte) -72);
		LazyLoader.definitionCache.clearAllFiles((byte) -61);
		GameUtil.sceneState.clearAllFiles((byte) -21);
		ScriptCondition.effectTable.clearAllFiles((byte) -16);
		GlobalState.gameState.clearAllFiles((byte) 4);
		PacketHandlers.cacheRef.reset();

		for (int i = 0; i < 4; ++i) {
			client.collisionMaps[i].reset(633530050);
		}

		client.loginConfig.reset((byte) 8);
		System.gc();
		ClientState.worldState = 1;
		DepthComparator.scene = null;
		BitFlags.total = -1;
		ClientState.pendingCount = -1;
		ClientState.fadeTimer = 0;
		GcMonitor.enabled = false;
		VarBitEntry.sweepCounter = 2;
		client.selectionState = -1;
		client.hasFocus2 = false;
		FrameSequence.clearCache(-797756272);
		GameStateController.setGameState(10, 1367787285);
	}

	// The names that SpotAnimDefinition (script ops 3600-3623) and client use for the methods above.
	final boolean isReady(int unused) {
		return this.isConnected(unused);
	}

	final void select(String name, int unused) {
		this.addFriend(name, unused);
	}

	final void remove(String name, byte unused) {
		this.removeIgnore(name, unused);
	}

	final void toggle(String name, short unused) {
		this.sendPrivateMessage(name, unused);
	}

	final void setEnabled(String name, boolean notify, int unused) {
		this.deleteFriend(name, notify, unused);
	}

	/**
	 * Unlike hasEntry(EncodedName, byte), this counts the local player's own name as found.
	 */
	final boolean hasEntry(EncodedName name, boolean unused1, short unused2) {
		return this.isIgnored(name, unused1, unused2);
	}

	/**
	 * This alias checks the friend list, not the ignore list.
	 */
	final boolean containsEntry(EncodedName name, int unused) {
		return this.isFriend(name, unused);
	}

	final void process(byte unused) {
		this.expireMessages(unused);
	}

	final void readList(PacketBuffer2 buf, int count, int unused) {
		this.finishLogin(buf, count, unused);
	}

	final void markLoaded(int unused) {
		this.setConnecting(unused);
	}
}
