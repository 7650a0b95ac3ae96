/*
 * Sizes a panel from a model and dispatches chosen menu actions. The InteractiveComponent panel
 * keeps a slot and a target entry, and takes its width and height from a model looked up once, at
 * construction. The static dispatchAction folds high opcodes down, then tests the opcode against a
 * chain of separate equality checks; the values are distinct, so at most one action block runs.
 * Most blocks copy the mouse position and the two coordinate arguments into client statics, then
 * build a packet with LocType.createLoader and the connection's sessionId, write fields in a fixed
 * order and send it. The trailing else of the opcode 25 check holds some actions plus cleanup that
 * runs for every other opcode.
 */
package unnamed;

public class InteractiveComponent extends Panel {

	static int sharedIndex;

	/**
	 * Returned by getOffsetX, which the constructor calls, so it has to be assigned before the
	 * model lookup.
	 */
	final int slot;
	/**
	 * Handed back unchanged by findSpan.
	 */
	final ListingEntry target;
	/**
	 * Model height captured at construction and returned by getBoundX; it is 0 when no model was
	 * found.
	 */
	final int height;
	/**
	 * Model width captured at construction and returned by getSpan; it is 0 when no model was
	 * found.
	 */
	final int width;

	/**
	 * Stores the slot and target, then resolves a model once to fix the final size fields; later
	 * changes to the model are not reflected.
	 */
	InteractiveComponent(TilePos from, TilePos to, int slot, ListingEntry target) {
		super(from, to);
		this.slot = slot;
		this.target = target;

		// getOffsetX returns slot, so this lookup depends on the assignment above having run
		// first; moved earlier, it would look up entry 0.
		Model3 model = RangeOpcode.getOrCreate(this.getOffsetX(1284515008), -2072572774).getModel(
				false, -1682888227);
		// getModel may return null; the panel then reports a zero size instead of throwing.
		if (model != null) {
			this.width = model.width;
			this.height = model.height;
		} else {
			this.width = 0;
			this.height = 0;
		}

	}

	/**
	 * Ignores its argument and returns the slot given at construction.
	 */
	@Override
	public int getOffsetX(int dummy) {
		return slot;
	}

	/**
	 * Ignores its argument and returns the target entry given at construction.
	 */
	@Override
	ListingEntry findSpan(int dummy) {
		return this.target;
	}

	/**
	 * Ignores its argument and returns the cached model width.
	 */
	@Override
	int getSpan(byte dummy) {
		return this.width;
	}

	/**
	 * Ignores its argument and returns the cached model height.
	 */
	@Override
	int getBoundX(byte dummy) {
		return this.height;
	}

	/**
	 * entityIndex is a player or npc index, or an id, depending on the opcode; actionX and
	 * tickFlagsC are local tile coordinates for world actions and a child index and widget id for
	 * widget actions. Effects happen only through client statics, sent packets and queued events.
	 */
	static final void dispatchAction(int actionX, int tickFlagsC, int opcode, int entityIndex, int extra, String label, String tooltip, int mouseX, int mouseY, int dummy) {
		// Opcodes of 2000 and above fold onto their base opcode
		if (opcode >= 2000) {
			// Subtracts once only: 2044 becomes 44 and runs the opcode 44 block, while 4045
			// becomes 2045, matches no block and reaches only the trailing cleanup.
			opcode -= 2000;
		}

		// A null slot in client.players means nothing is recorded and no packet is sent. The index
		// itself is not range-checked here.
		if (45 == opcode && null != client.players[entityIndex]) {
			// Mouse position, button 2, a cleared pendingClick and both coordinates are recorded
			// before the packet is built; most blocks below repeat these six assignments.
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			// Writes the gameConfig check with argument 82 as a 0 or 1 byte, then the player
			// index. Field order and the write variant are part of each packet's layout, so
			// reordering changes the bytes sent.
			PoolEntry packet = LocType.createLoader(ModelType.playerOption2, client.connection.sessionId, -2057666370);
			packet.payload.writeByte(client.gameConfig.isEnabled(82, 506500873) ? 1 : 0, (byte) -121);
			packet.payload.writeShort(entityIndex, (short) 3408);
			client.connection.send(packet, -94632997);
		}

		// Same two fields as opcode 45 but in the negated-byte and little-endian short forms.
		if (44 == opcode && null != client.players[entityIndex]) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.playerOption1, client.connection.sessionId, -2056197371);
			packet.payload.writeByteNeg(client.gameConfig.isEnabled(82, -1042829042) ? 1 : 0, (byte) 106);
			packet.payload.writeShortLE(entityIndex, 372730055);
			client.connection.send(packet, -1602661657);
		}

		if (50 == opcode && null != client.players[entityIndex]) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.playerOption7, client.connection.sessionId, -1961577551);
			packet.payload.writeByte(client.gameConfig.isEnabled(82, 1602098621) ? 1 : 0, (byte) -93);
			packet.payload.writeShortAdd(entityIndex, (byte) -113);
			client.connection.send(packet, -1340742717);
		}

		// Sends the player index, cacheSizeB, selectedSlot and selectedVar, then the flag byte. An
		// empty players entry sends nothing and leaves the mouse state unchanged.
		if (opcode == 15) {
			if (client.players[entityIndex] != null) {
				client.mouseX = mouseX;
				client.mouseY = mouseY;
				client.mouseButton = 2;
				client.pendingClick = 0;
				client.actionX = actionX;
				client.tickFlagsC = tickFlagsC;
				PoolEntry packet = LocType.createLoader(ModelType.spellOnPlayer, client.connection.sessionId, -2050568954);
				packet.payload.writeShort(entityIndex, (short) 3408);
				packet.payload.writeIntLE(SortedIndexCache.cacheSizeB, -634111081);
				packet.payload.writeShort(client.selectedSlot, (short) 3408);
				packet.payload.writeShortLEAdd(client.selectedVar, -841879252);
				packet.payload.writeByteSub(client.gameConfig.isEnabled(82, 1991133602) ? 1 : 0, -1334856703);
				client.connection.send(packet, -1855806933);
			}
		}

		// Only clears local entities; it records no mouse state and sends no packet.
		if (26 == opcode) {
			PacketHandlers.clearLocalEntities(1961721798);
		}

		// The flag byte here comes from isKeyDown rather than isEnabled, as in the other isKeyDown
		// blocks below.
		if (opcode == 49 && client.players[entityIndex] != null) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.playerOption6, client.connection.sessionId, -2010930957);
			packet.payload.writeByteAdd128(client.gameConfig.isKeyDown(82, 792457608) ? 1 : 0, 135138096);
			packet.payload.writeShort(entityIndex, (short) 3408);
			client.connection.send(packet, 177881334);
		}

		// The click packet goes out first, even if the widget is missing. Then, if the component's
		// first nested param starts with 5, the var at the index in its second entry is set to
		// ranges[0]. For example, with ranges[0] at 3 and the var at 1, the var becomes 3 and is
		// committed; if it is already 3, nothing is committed.
		if (29 == opcode) {
			PoolEntry packet = LocType.createLoader(ModelType.buttonClick, client.connection.sessionId, -2073220529);
			packet.payload.writeInt(tickFlagsC, 1712621596);
			client.connection.send(packet, 1591730731);
			Widget component = SocialManager.getComponent(tickFlagsC, -1946851494);
			if (component != null && null != component.nestedParams && 5 == component.nestedParams[0][0]) {
				int varIndex = component.nestedParams[0][1];
				if (component.ranges[0] != BitMasks.values[varIndex]) {
					BitMasks.values[varIndex] = component.ranges[0];
					EditResult.commit(varIndex, (byte) 12);
				}
			}
		}

		// No entity null check is made; the index is sent as is, together with both coordinates
		// converted to absolute tiles.
		if (19 == opcode) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.groundItemOption2, client.connection.sessionId, -1983001419);
			packet.payload.writeShortLEAdd(entityIndex, -990016256);
			// Tile coordinates are sent with offsets added. tickFlagsC gets Bounds.baseY and
			// actionX gets CameraState.baseX. For example, actionX 10 with an offset of 3200
			// sends 3210.
			packet.payload.writeShortAdd(Bounds.baseY + tickFlagsC, (byte) -120);
			packet.payload.writeShortAddBE(CameraState.baseX + actionX, (byte) -106);
			packet.payload.writeByte(client.gameConfig.isEnabled(82, -225357030) ? 1 : 0, (byte) -18);
			client.connection.send(packet, 1110368010);
		}

		// NPC actions check npcs, while player actions check players. A null entry there
		// drops the action.
		if (10 == opcode && null != client.npcs[entityIndex]) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.npcOption2, client.connection.sessionId, -1973886396);
			packet.payload.writeByteAdd128(client.gameConfig.isKeyDown(82, -764448629) ? 1 : 0, 556487117);
			packet.payload.writeShortLEAdd(entityIndex, -391981292);
			client.connection.send(packet, 1523946342);
		}

		// Index first, then the flag byte as a subtracted byte; opcode 12 writes the same two
		// values in the reverse order and with other encodings.
		if (opcode == 13 && null != client.npcs[entityIndex]) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.npcOption5, client.connection.sessionId, -2025009474);
			packet.payload.writeShortLEAdd(entityIndex, -638053820);
			packet.payload.writeByteSub(client.gameConfig.isEnabled(82, -1623334692) ? 1 : 0, -899641589);
			client.connection.send(packet, -932916978);
		}

		if (opcode == 47 && null != client.players[entityIndex]) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.playerOption4, client.connection.sessionId, -2111290618);
			packet.payload.writeShortLEAdd(entityIndex, -1515188582);
			packet.payload.writeByteSub(client.gameConfig.isEnabled(82, -1423085711) ? 1 : 0, -745974705);
			client.connection.send(packet, -563304035);
		}

		// These five opcodes go unchanged to sharedSet.dispatchRequest, with each coordinate
		// wrapped in a TilePos; no mouse state is recorded and no packet is built here.
		if (1008 == opcode || 1009 == opcode || opcode == 1010 || opcode == 1011 || opcode == 1012) {
			SortedIndexCache.sharedSet.dispatchRequest(opcode, entityIndex, new TilePos(actionX), new TilePos(tickFlagsC), (byte) -17);
		}

		// Writes cacheSizeA, absolute X, selectedItemSlot, the flag, absolute Y, the index and
		// cachedCount, in that order. There is no null check because the index is not looked up in
		// any array.
		if (16 == opcode) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.itemOnGroundItem, client.connection.sessionId, -2040966940);
			packet.payload.writeIntME(SortedIndexCache.cacheSizeA, (byte)-30);
			packet.payload.writeShort(CameraState.baseX + actionX, (short) 3408);
			packet.payload.writeShortLE(client.selectedItemSlot, 469436796);
			packet.payload.writeByteSub(client.gameConfig.isEnabled(82, 890707581) ? 1 : 0, -1024626855);
			packet.payload.writeShort(Bounds.baseY + tickFlagsC, (short) 3408);
			packet.payload.writeShortLE(entityIndex, 1944883829);
			packet.payload.writeShortAdd(SceneNode.cachedCount, (byte)-86);
			client.connection.send(packet, -286485377);
		}

		// Only an occupied npcs entry sends the packet, which carries cacheSizeA, selectedItemSlot
		// and cachedCount along with the npc index.
		if (opcode == 7 && client.npcs[entityIndex] != null) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.itemOnNpc, client.connection.sessionId, -2093786289);
			packet.payload.writeByteAdd128(client.gameConfig.isKeyDown(82, 1627169021) ? 1 : 0, 1685106920);
			packet.payload.writeIntLE(SortedIndexCache.cacheSizeA, -362064706);
			packet.payload.writeShortLE(client.selectedItemSlot, -263998417);
			packet.payload.writeShort(SceneNode.cachedCount, (short) 3408);
			packet.payload.writeShort(entityIndex, (short) 3408);
			client.connection.send(packet, -712119750);
		}

		// Both tile coordinates are written little-endian, X before Y, followed by the flag and
		// the index.
		if (4 == opcode) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.objectOption2, client.connection.sessionId, -1876956994);
			packet.payload.writeShortLE(actionX + CameraState.baseX, 717225053);
			packet.payload.writeShortLE(tickFlagsC + Bounds.baseY, 665518169);
			packet.payload.writeByteAdd128(client.gameConfig.isKeyDown(82, 938344914) ? 1 : 0, 1276418980);
			packet.payload.writeShortAdd(entityIndex, (byte) -34);
			client.connection.send(packet, -1659763869);
		}

		if (opcode == 22) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.groundItemOption5, client.connection.sessionId, -1890111483);
			packet.payload.writeShortLEAdd(entityIndex, -1576721312);
			packet.payload.writeByteNeg(client.gameConfig.isEnabled(82, -508414308) ? 1 : 0, (byte) 2);
			packet.payload.writeShortAdd(tickFlagsC + Bounds.baseY, (byte) -20);
			packet.payload.writeShortAddBE(actionX + CameraState.baseX, (byte) -7);
			client.connection.send(packet, 556939399);
		}

		// Opens no packet of its own: a visible menu cancels the pending cacheRef request;
		// otherwise a request is made at the current plane for the given coordinates.
		if (opcode == 23) {
			if (client.menuVisible) {
				PacketHandlers.cacheRef.cancel();
			} else {
				PacketHandlers.cacheRef.request(EventQueue2.plane, actionX, tickFlagsC, true);
			}
		}

		// The npc index is written as a plain short after the flag byte.
		if (opcode == 11 && null != client.npcs[entityIndex]) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.npcOption3, client.connection.sessionId, -1866259602);
			packet.payload.writeByteAdd128(client.gameConfig.isKeyDown(82, 1712852483) ? 1 : 0, 1769037490);
			packet.payload.writeShort(entityIndex, (short) 3408);
			client.connection.send(packet, -372045477);
		}

		// The click is sent only when the widget exists and, if its scriptId is positive,
		// canDisplay allows it. A scriptId of 0 or below skips that check and always sends.
		if (24 == opcode) {
			Widget component = SocialManager.getComponent(tickFlagsC, -2056730520);
			if (null != component) {
				boolean allowed = true;
				if (component.scriptId > 0) {
					allowed = ColourPicker.canDisplay(component, 1654223314);
				}

				if (allowed) {
					PoolEntry packet = LocType.createLoader(ModelType.buttonClick, client.connection.sessionId, -1768512165);
					packet.payload.writeInt(tickFlagsC, 261187974);
					client.connection.send(packet, 994167391);
				}
			}
		}

		// Forwards to sendMenuAction only when the widget resolves, passing extra and the tooltip;
		// no mouse state is recorded here.
		if ((57 == opcode || opcode == 1007) && null != WidgetLookup.lookup(tickFlagsC, actionX, (byte) 20)) {
			LoginScreen.sendMenuAction(entityIndex, tickFlagsC, actionX, extra, tooltip, -1766452484);
		}

		if (opcode == 21) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.groundItemOption4, client.connection.sessionId, -1840597349);
			packet.payload.writeShortAddBE(CameraState.baseX + actionX, (byte) -6);
			packet.payload.writeByteNeg(client.gameConfig.isEnabled(82, 996573684) ? 1 : 0, (byte) 34);
			packet.payload.writeShortLEAdd(entityIndex, 599347165);
			packet.payload.writeShortAdd(tickFlagsC + Bounds.baseY, (byte) -54);
			client.connection.send(packet, 1570636835);
		}

		// Spell on object: selectedVar and selectedSlot come first, then the index, absolute Y,
		// the flag, absolute X and cacheSizeB.
		if (opcode == 2) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.spellOnObject, client.connection.sessionId, -2128087355);
			packet.payload.writeShort(client.selectedVar, (short) 3408);
			packet.payload.writeShortAdd(client.selectedSlot, (byte) -59);
			packet.payload.writeShort(entityIndex, (short) 3408);
			packet.payload.writeShortAdd(tickFlagsC + Bounds.baseY, (byte) -59);
			packet.payload.writeByteSub(client.gameConfig.isEnabled(82, -2112538730) ? 1 : 0, -1660244930);
			packet.payload.writeShortAddBE(actionX + CameraState.baseX, (byte) -77);
			packet.payload.writeIntLE(SortedIndexCache.cacheSizeB, -1536919412);
			client.connection.send(packet, -1438600023);
		}

		// Records the mouse fields but not the coordinates, and sends only the index.
		if (opcode == 1002) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			PoolEntry packet = LocType.createLoader(ModelType.objectExamine, client.connection.sessionId, -1861252719);
			packet.payload.writeShortLE(entityIndex, -481198687);
			client.connection.send(packet, -997530015);
		}

		if (51 == opcode && null != client.players[entityIndex]) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.playerOption8, client.connection.sessionId, -2105684379);
			packet.payload.writeShortLE(entityIndex, 741941960);
			packet.payload.writeByte(client.gameConfig.isEnabled(82, -1838669966) ? 1 : 0, (byte) -92);
			client.connection.send(packet, 372200085);
		}

		// Flag byte before the index, the reverse of opcode 13's order.
		if (opcode == 12 && client.npcs[entityIndex] != null) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.npcOption4, client.connection.sessionId, -2092874495);
			packet.payload.writeByteSub(client.gameConfig.isEnabled(82, -386532985) ? 1 : 0, -1689028003);
			packet.payload.writeShortLEAdd(entityIndex, 946237870);
			client.connection.send(packet, -39138548);
		}

		if (3 == opcode) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.objectOption1, client.connection.sessionId, -1866120385);
			packet.payload.writeShortLE(entityIndex, 1052934162);
			packet.payload.writeShortAdd(Bounds.baseY + tickFlagsC, (byte) -90);
			packet.payload.writeByteNeg(client.gameConfig.isEnabled(82, -202556960) ? 1 : 0, (byte) -38);
			packet.payload.writeShortAddBE(CameraState.baseX + actionX, (byte) -106);
			client.connection.send(packet, 1040750836);
		}

		// Sends the flag, cacheSizeA, cachedCount, selectedItemSlot and the player index; an empty
		// players entry drops it.
		if (opcode == 14 && null != client.players[entityIndex]) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.itemOnPlayer, client.connection.sessionId, -2068332380);
			packet.payload.writeByteNeg(client.gameConfig.isEnabled(82, 2142481230) ? 1 : 0, (byte) -26);
			packet.payload.writeIntME(SortedIndexCache.cacheSizeA, (byte) -36);
			packet.payload.writeShortLE(SceneNode.cachedCount, 1288349055);
			packet.payload.writeShortLE(client.selectedItemSlot, 427925951);
			packet.payload.writeShortAdd(entityIndex, (byte) -120);
			client.connection.send(packet, -1687322881);
		}

		if (opcode == 46 && null != client.players[entityIndex]) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.playerOption3, client.connection.sessionId, -2083693021);
			packet.payload.writeShortLE(entityIndex, 426497733);
			packet.payload.writeByteAdd128(client.gameConfig.isKeyDown(82, -1465157907) ? 1 : 0, 569062170);
			client.connection.send(packet, 1266306213);
		}

		// Item on object: the int is in the IME form, and the item fields are mixed in among the
		// tile fields; the flag byte comes last.
		if (opcode == 1) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.itemOnObject, client.connection.sessionId, -2082719512);
			packet.payload.writeIntIME(SortedIndexCache.cacheSizeA, 1385192545);
			packet.payload.writeShortAdd(SceneNode.cachedCount, (byte) -120);
			packet.payload.writeShortLEAdd(Bounds.baseY + tickFlagsC, 60597511);
			packet.payload.writeShortLEAdd(entityIndex, 786551259);
			packet.payload.writeShortLE(client.selectedItemSlot, 595005238);
			packet.payload.writeShortAddBE(actionX + CameraState.baseX, (byte) -45);
			packet.payload.writeByteAdd128(client.gameConfig.isKeyDown(82, 2025727993) ? 1 : 0, -252081920);
			client.connection.send(packet, -1852262803);
		}

		if (opcode == 18) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.groundItemOption1, client.connection.sessionId, -1779759134);
			packet.payload.writeShortLE(entityIndex, 1591691220);
			packet.payload.writeShortAdd(tickFlagsC + Bounds.baseY, (byte) -98);
			packet.payload.writeShortLEAdd(actionX + CameraState.baseX, -269853153);
			packet.payload.writeByte(client.gameConfig.isEnabled(82, -1434968894) ? 1 : 0, (byte) -10);
			client.connection.send(packet, -1612847745);
		}

		if (20 == opcode) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.groundItemOption3, client.connection.sessionId, -1798005181);
			packet.payload.writeShortAdd(entityIndex, (byte) -58);
			packet.payload.writeShortLEAdd(tickFlagsC + Bounds.baseY, -1628019138);
			packet.payload.writeByte(client.gameConfig.isEnabled(82, 706926128) ? 1 : 0, (byte) -107);
			packet.payload.writeShort(CameraState.baseX + actionX, (short) 3408);
			client.connection.send(packet, -1339154446);
		}

		// Unlike opcode 29, the var is flipped as 1 minus its value and committed every time: 0
		// becomes 1 and 1 becomes 0, while any other value, such as 5, becomes -4.
		if (28 == opcode) {
			PoolEntry packet = LocType.createLoader(ModelType.buttonClick, client.connection.sessionId, -2009400228);
			packet.payload.writeInt(tickFlagsC, -207835831);
			client.connection.send(packet, -1143843275);
			Widget component = SocialManager.getComponent(tickFlagsC, -725027174);
			if (component != null && null != component.nestedParams && 5 == component.nestedParams[0][0]) {
				int varIndex = component.nestedParams[0][1];
				BitMasks.values[varIndex] = 1 - BitMasks.values[varIndex];
				EditResult.commit(varIndex, (byte) 27);
			}
		}

		// A script event carrying the widget, index, tooltip and argsF is queued only when argsF
		// is set. The spellOnWidget packet is sent whenever the widget resolves, with actionX and
		// extra written raw rather than offset.
		if (opcode == 58) {
			Widget component = WidgetLookup.lookup(tickFlagsC, actionX, (byte) 20);
			if (component != null) {
				if (component.argsF != null) {
					ItemIconRenderer event = new ItemIconRenderer();
					event.model = component;
					event.offsetY = entityIndex;
					event.label = tooltip;
					event.args = component.argsF;
					EventQueue2.enqueue(event, (short) -2191);
				}

				PoolEntry packet = LocType.createLoader(ModelType.spellOnWidget, client.connection.sessionId, -1984597403);
				packet.payload.writeShortLEAdd(client.selectedVar, 485650908);
				packet.payload.writeShortAdd(actionX, (byte) -33);
				packet.payload.writeShortLEAdd(client.selectedSlot, -1021219042);
				packet.payload.writeShortAdd(extra, (byte) -6);
				packet.payload.writeIntLE(tickFlagsC, -1415824683);
				packet.payload.writeIntME(SortedIndexCache.cacheSizeB, (byte) -93);
				client.connection.send(packet, 1253898030);
			}
		}

		if (opcode == 6) {
			client.mouseX = mouseX;
			client.mouseY = mouseY;
			client.mouseButton = 2;
			client.pendingClick = 0;
			client.actionX = actionX;
			client.tickFlagsC = tickFlagsC;
			PoolEntry packet = LocType.createLoader(ModelType.objectOption4, client.connection.sessionId, -2147137298);
			packet.payload.writeShortAdd(tickFlagsC + Bounds.baseY, (byte) -46);
			packet.payload.writeShortLE(CameraState.baseX + actionX, 1360940616);
			packet.payload.writeByte(client.gameConfig.isEnabled(82, 1184563346) ? 1 : 0, (byte) -79);
			packet.payload.writeShortLEAdd(entityIndex, 341121904);
			client.connection.send(packet, -1756237020);
		}

		// This if is paired with the else below, so opcode 25 skips all the actions and the
		// trailing cleanup in that branch.
		if (opcode == 25) {
			Widget component = WidgetLookup.lookup(tickFlagsC, actionX, (byte) 20);
			if (null != component) {
				MessageSender.flush(-1087298650);
				// Pending messages are flushed before the interface opens; openInterfaceId is then
				// zeroed, so the cleanup at the end is not needed on this path.
				TimedEntry.openInterface(tickFlagsC, actionX, FlameRenderer.extractBlock(ComponentUtil.resolve(component, 34323020), -784910213), extra, (byte) -1);
				client.openInterfaceId = 0;
				client.selectedActionVerb = MessageFormatter.getDisplayName(component, (byte) -40);
				// A null display name falls back to defaultFormat, so selectedActionVerb is never
				// left null by this block.
				if (null == client.selectedActionVerb) {
					client.selectedActionVerb = ColorFormat.defaultFormat;
				}

				// A decoded widget uses its tooltip followed by one colour tag; otherwise
				// actionVerb is wrapped between two different colour tags.
				if (component.decoded) {
					client.selectedActionName = component.tooltip + ColorFormat.colorTag(16777215, (byte) 99);
				} else {
					client.selectedActionName = ColorFormat.colorTag(65280, (byte) -34) + component.actionVerb + ColorFormat.colorTag(16777215, (byte) 16);
				}
			}

		} else {
			// Runs for every opcode except 25, including unmatched ones; only the matching block
			// below acts, while the two cleanup checks at the end always run.
			if (1003 == opcode) {
				client.mouseX = mouseX;
				client.mouseY = mouseY;
				client.mouseButton = 2;
				client.pendingClick = 0;
				// No packet is sent for an empty client.npcs slot.
				Model entry = client.npcs[entityIndex];
				if (entry != null) {
					// An npc with multiChildIds is swapped for its child definition, which may be
					// null, and then nothing is sent. The packet carries the definition's
					// cacheKey, not the npc index.
					ObjectDefinition definition = entry.definition;
					if (null != definition.multiChildIds) {
						definition = definition.getChildDefinition((byte) -5);
					}

					if (definition != null) {
						PoolEntry packet = LocType.createLoader(ModelType.npcExamine, client.connection.sessionId, -1975952970);
						packet.payload.writeShortLEAdd(definition.cacheKey, -1990646260);
						client.connection.send(packet, 1589186273);
					}
				}
			}

			// Flag first, then absolute Y, absolute X and the index.
			if (opcode == 1001) {
				client.mouseX = mouseX;
				client.mouseY = mouseY;
				client.mouseButton = 2;
				client.pendingClick = 0;
				client.actionX = actionX;
				client.tickFlagsC = tickFlagsC;
				PoolEntry packet = LocType.createLoader(ModelType.objectOption5, client.connection.sessionId, -2013319928);
				packet.payload.writeByteSub(client.gameConfig.isEnabled(82, -1797119662) ? 1 : 0, -631883424);
				packet.payload.writeShortAdd(tickFlagsC + Bounds.baseY, (byte) -60);
				packet.payload.writeShort(actionX + CameraState.baseX, (short) 3408);
				packet.payload.writeShortLE(entityIndex, 2100344779);
				client.connection.send(packet, -1620411026);
			}

			// Acts only while no menu is current. The widget looked up here may be null; it is
			// stored and passed to markRendered whether or not it is found.
			if (30 == opcode && null == client.currentMenu) {
				TimerHelper.sendPacketPair(tickFlagsC, actionX, (short) 3841);
				client.currentMenu = WidgetLookup.lookup(tickFlagsC, actionX, (byte) 20);
				GlobalState.markRendered(client.currentMenu, -1685200305);
			}

			// Records the mouse fields but not the coordinates, and sends the index with absolute
			// Y before absolute X.
			if (1004 == opcode) {
				client.mouseX = mouseX;
				client.mouseY = mouseY;
				client.mouseButton = 2;
				client.pendingClick = 0;
				PoolEntry packet = LocType.createLoader(ModelType.groundItemExamine, client.connection.sessionId, -1922937781);
				packet.payload.writeShortLEAdd(entityIndex, -1276279465);
				packet.payload.writeShortLE(Bounds.baseY + tickFlagsC, 392742563);
				packet.payload.writeShortAddBE(CameraState.baseX + actionX, (byte) -6);
				client.connection.send(packet, -714549336);
			}

			// Spell on ground item: writes absolute Y, selectedVar, cacheSizeB, selectedSlot, the
			// flag, the index and absolute X.
			if (17 == opcode) {
				client.mouseX = mouseX;
				client.mouseY = mouseY;
				client.mouseButton = 2;
				client.pendingClick = 0;
				client.actionX = actionX;
				client.tickFlagsC = tickFlagsC;
				PoolEntry packet = LocType.createLoader(ModelType.spellOnGroundItem, client.connection.sessionId, -1962311885);
				packet.payload.writeShort(tickFlagsC + Bounds.baseY, (short) 3408);
				packet.payload.writeShortLE(client.selectedVar, -359292790);
				packet.payload.writeIntME(SortedIndexCache.cacheSizeB, (byte) -3);
				packet.payload.writeShortLEAdd(client.selectedSlot, -1711739608);
				packet.payload.writeByte(client.gameConfig.isEnabled(82, -1667772887) ? 1 : 0, (byte) -77);
				packet.payload.writeShortLEAdd(entityIndex, 1015697710);
				packet.payload.writeShortLE(CameraState.baseX + actionX, 821236429);
				client.connection.send(packet, 1000349896);
			}

			if (48 == opcode && client.players[entityIndex] != null) {
				client.mouseX = mouseX;
				client.mouseY = mouseY;
				client.mouseButton = 2;
				client.pendingClick = 0;
				client.actionX = actionX;
				client.tickFlagsC = tickFlagsC;
				PoolEntry packet = LocType.createLoader(ModelType.playerOption5, client.connection.sessionId, -1956054794);
				packet.payload.writeShortAdd(entityIndex, (byte) -7);
				packet.payload.writeByte(client.gameConfig.isEnabled(82, 1481208701) ? 1 : 0, (byte) -107);
				client.connection.send(packet, -1000103810);
			}

			// Spell on npc: the index comes first, then cacheSizeB, the isKeyDown flag,
			// selectedSlot and selectedVar.
			if (opcode == 8 && client.npcs[entityIndex] != null) {
				client.mouseX = mouseX;
				client.mouseY = mouseY;
				client.mouseButton = 2;
				client.pendingClick = 0;
				client.actionX = actionX;
				client.tickFlagsC = tickFlagsC;
				PoolEntry packet = LocType.createLoader(ModelType.spellOnNpc, client.connection.sessionId, -1959709256);
				packet.payload.writeShortLEAdd(entityIndex, -994106498);
				packet.payload.writeIntIME(SortedIndexCache.cacheSizeB, 1379389917);
				packet.payload.writeByteAdd128(client.gameConfig.isKeyDown(82, -136693636) ? 1 : 0, 2001892362);
				packet.payload.writeShortLE(client.selectedSlot, 430617452);
				packet.payload.writeShortLEAdd(client.selectedVar, -833303425);
				client.connection.send(packet, -1969136355);
			}

			// Object option with no null check; Y is written last, in the little-endian add form.
			if (opcode == 5) {
				client.mouseX = mouseX;
				client.mouseY = mouseY;
				client.mouseButton = 2;
				client.pendingClick = 0;
				client.actionX = actionX;
				client.tickFlagsC = tickFlagsC;
				PoolEntry packet = LocType.createLoader(ModelType.objectOption3, client.connection.sessionId, -1775727808);
				packet.payload.writeShortAdd(entityIndex, (byte) -78);
				packet.payload.writeShortAddBE(CameraState.baseX + actionX, (byte) -14);
				packet.payload.writeByteAdd128(client.gameConfig.isKeyDown(82, -1451704159) ? 1 : 0, -270119918);
				packet.payload.writeShortLEAdd(tickFlagsC + Bounds.baseY, 489811528);
				client.connection.send(packet, 1358012908);
			}

			if (9 == opcode && client.npcs[entityIndex] != null) {
				client.mouseX = mouseX;
				client.mouseY = mouseY;
				client.mouseButton = 2;
				client.pendingClick = 0;
				client.actionX = actionX;
				client.tickFlagsC = tickFlagsC;
				PoolEntry packet = LocType.createLoader(ModelType.npcOption1, client.connection.sessionId, -1800980273);
				packet.payload.writeByte(client.gameConfig.isEnabled(82, -219503817) ? 1 : 0, (byte) -10);
				packet.payload.writeShortLE(entityIndex, 739524364);
				client.connection.send(packet, 1157891642);
			}

			// A nonzero openInterfaceId is cleared, and the widget found by cacheSizeA is marked
			// for redraw, after every opcode that reaches this branch.
			if (client.openInterfaceId != 0) {
				client.openInterfaceId = 0;
				GlobalState.markRendered(SocialManager.getComponent(SortedIndexCache.cacheSizeA, -791563290), 676338553);
			}

			// Pending messages are flushed whenever isFriendsLoaded is set, whichever opcode ran.
			if (client.isFriendsLoaded) {
				MessageSender.flush(1929162041);
			}

		}
	}
}
