/*
 * Walks the pick entries gathered under the cursor and adds menu entries through
 * Alignment.sendText for locations, entries of client.npcs, players and ground items. What gets
 * offered depends on shared client state: openInterfaceId 1 gives use-item entries, and
 * isFriendsLoaded gives the selected action when the matching bit of ScriptExecutor.scriptCounter
 * is set. Otherwise every allowed option is added, followed by examine. addComponentEntries does
 * the same for one interface component.
 */
package unnamed;

public class MenuBuilder {
    public static int pendingCount;
    
   /**
    * Adds the walk entry and the menu entries for everything picked under the
    * cursor at the given mouse position.
    *
    * @param mouseX  current mouse X coordinate
    * @param mouseY  current mouse Y coordinate
    * @param aux     auxiliary X offset (client-specific)
    * @param aux2    auxiliary Y offset (client-specific)
    * @param ignored unused parameter
    */
    static final void addMenuActions(int mouseX, int mouseY, int aux, int aux2, short ignored) {
		// Added only when neither the item-use mode nor the selected-action mode is active, at the
		// mouse position minus aux and aux2.
		if(0 == client.openInterfaceId && !client.isFriendsLoaded) Alignment.sendText(ColorFormat.walkText, "", 23, 0, mouseX - aux, mouseY - aux2, -1617334204);

		// Holds the pick entry of the player whose index is client.lastMapId, so that player is
		// added after the loop instead of in pick order; -1 means none was seen.
		long visited = -1L;
		// Only an entry equal to the one just before it is skipped; an equal entry seen earlier is
		// processed again.
		long skipped = -1L;

		int offset = 0;
		while(true) {
			if(offset < GameUtil.cacheIndex) {
				long cache = GameUtil.cacheBuffer[offset];

				// Breaking out of this block drops the rest of the current entry, but the offset
				// increment below still runs.
				entry:
				if(skipped != cache) {
					skipped = cache;

					int x = ActionRunner.pickX(offset, (byte) -25);
					int y = PlayerUpdateReader.extractSlot(GameUtil.cacheBuffer[offset]);

					// 2 selects locations, 1 client.npcs, 0 players and 3 ground items; any other
					// value adds nothing.
					int dbId = VolumeUtil.getLayerBits(offset, (byte) -50);
					int entityId = FileStore.getCrc(offset, 595672599);

					// Locations
					if(2 == dbId && PacketHandlers.cacheRef.getObjectFlags(EventQueue2.plane, x, y, cache) >= 0) {
						LocType locType = ItemDefLoader.loadItemDef(entityId, -1971558713);
						// The child type may be null, and then the entry adds nothing.
						if (locType.multiLocIds != null) {
							locType = locType.getChildLocType(-892315242);
						}

						if (locType == null) {
							break entry;
						}

						PoolCounts pr = null;
						// Looks for a pending spawn on the same plane, tile and id. If none
						// matches, pr stays null and every option slot is allowed.
						pr = (PoolCounts) client.pendingSpawns.first();
						while (true) {
							if (pr == null) {
								break;
							}
							if(	EventQueue2.plane == pr.plane && pr.x == x && pr.y == y && pr.id == entityId) {
								break;
							}
							pr = (PoolCounts) client.pendingSpawns.next();
						}

						if (client.openInterfaceId == 1) {
							Alignment.sendText(
									ColorFormat.useText,
									client.selectedItemName + " " + TextTags.arrow + " "
											+ ColorFormat.colorTag(65535, (byte) -15) + locType.name, 1, entityId, x, y, -1559385749);

						} else if (client.isFriendsLoaded) {
							if ((ScriptExecutor.scriptCounter & 4) == 4) {
								Alignment.sendText(
												client.selectedActionVerb,
												client.selectedActionName
														+ " "
														+ TextTags.arrow
														+ " "
														+ ColorFormat.colorTag(
														65535, (byte) -9) + locType.name, 2, entityId, x,
												y, 1508764558);
							}
						} else {
							if (null != locType.actions) {
								// Slot 4 is added first and slot 0 last. Slots 0 to 3 map to
								// opcodes 3 to 6 and slot 4 to 1001; for example, slot 2 gives 5.
								for (int slot = 4; slot >= 0; --slot) {
									if ((null == pr || pr.hasOption(slot, -116866001)) && null != locType.actions[slot]) {
										int option = 0;

										if (0 == slot) {
											option = 3;
										}

										if (1 == slot) {
											option = 4;
										}

										if (2 == slot) {
											option = 5;
										}

										if (slot == 3) {
											option = 6;
										}

										if (slot == 4) {
											option = 1001;
										}

										Alignment.sendText(
												locType.actions[slot],
												ColorFormat.colorTag(65535, (byte) -14) + locType.name,
												option,
												entityId,
												x,
												y, 555813350);
									}
								}
							}

							// Examine passes locType.chunkIndex as its identifier, while the
							// options pass entityId.
							Alignment.sendText(ColorFormat.examineText,
									ColorFormat.colorTag(65535, (byte) 60) + locType.name,
									1002,
									locType.chunkIndex,
									x,
									y, 1707562389);
						}
					}

					// Entities from the model cache
					if (1 == dbId) {
						Model model = client.npcs[entityId];
						if (model == null) {
							break entry;
						}

						// Size-1 model centred on its tile
						if (model.definition.modelType == 1 && (model.tileX & 127) == 64 && (model.tileY & 127) == 64) {
							// Also list the other size-1 models on the same position
							for (int k = 0; k < client.lastTick; ++k) {
								// Scans the first lastTick indices of chunkIndices for other
								// type-1 models on exactly the same tileX and tileY; the picked
								// model is added once, after these.
								Model other = client.npcs[client.chunkIndices[k]];
								if (null != other && model != other && 1 == other.definition.modelType && model.tileX == other.tileX && other.tileY == model.tileY) {
									SortDirection.addModelEntries(
											other,
											client.chunkIndices[k],
											x,
											y, (byte) -21);
								}
							}

							int count = ScriptRunner.tileCount;
							int[] indices = ScriptRunner.tileRotations;

							// and the players on the same position
							for (int k = 0; k < count; ++k) {
								Player other = client.players[indices[k]];
								if (other != null && model.tileX == other.tileX && model.tileY == other.tileY) {
									Renderer.addPlayerEntries(other, indices[k], x, y, -851189146);
								}
							}
						}

						SortDirection.addModelEntries(model, entityId, x, y, (byte) -53);
					}

					// Players
					if (dbId == 0) {
						Player player = client.players[entityId];
						if (null == player) {
							break entry;
						}

						// Centred on its tile: also list the size-1 models and other players on the same position
						if ((player.tileX & 127) == 64 && (player.tileY & 127) == 64) {
							for (int k = 0; k < client.lastTick; ++k) {
								Model other = client.npcs[client.chunkIndices[k]];
								if (other != null && 1 == other.definition.modelType && other.tileX == player.tileX && player.tileY == other.tileY) {
									SortDirection.addModelEntries(
											other,
											client.chunkIndices[k],
											x,
											y, (byte) 43);
								}
							}

							int count = ScriptRunner.tileCount;
							int[] indices = ScriptRunner.tileRotations;

							for (int k = 0; k < count; ++k) {
								Player other = client.players[indices[k]];
								if (other != null && other != player && player.tileX == other.tileX && player.tileY == other.tileY) {
									Renderer.addPlayerEntries(
											other,
											indices[k],
											x,
											y, -1831513612);
								}
							}
						}

						// The lastMapId player is stored rather than added. If it is picked more
						// than once, the later entry wins.
						if (client.lastMapId != entityId) {
							Renderer.addPlayerEntries(player, entityId, x, y, -853050756);
						} else {
							visited = cache;
						}
					}

					// Items lying on the tile
					if (3 == dbId) {
						// A null list means the tile has no items.
						NodeList nl = client.groundItems[EventQueue2.plane][x][y];
						if (null != nl) {
							for (GroundItem npcPr = (GroundItem) nl.first(); null != npcPr; npcPr = (GroundItem) nl.next()) {
								Template definition = LoaderUtil.loadDefinition(npcPr.itemId, 704255607);

								if (1 == client.openInterfaceId) {
									Alignment.sendText(
											ColorFormat.useText,
											client.selectedItemName + " "
													+ TextTags.arrow
													+ " "
													+ ColorFormat.colorTag(16748608, (byte) 23) + definition.name,
													16,
													npcPr.itemId,
													x,
													y, 472766312);

								} else if (client.isFriendsLoaded) {
									if ((ScriptExecutor.scriptCounter & 1) == 1) {
										Alignment.sendText(
														client.selectedActionVerb,
														client.selectedActionName
																+ " "
																+ TextTags.arrow
																+ " "
																+ ColorFormat.colorTag(16748608, (byte) -23)
																+ definition.name,
																17,
																npcPr.itemId,
																x,
																y, -179108091);
									}
								} else {
									String[] options = definition.actions;

									// Only slots allowed by hasOption are offered. Defined options
									// use 18 to 22 for slots 0 to 4, and slot 2 with no text still
									// gets a take entry using 20.
									for (int slot = 4; slot >= 0; --slot) {
										if (npcPr.hasOption(slot, (byte) -52)) {
											if (options != null && options[slot] != null) {
												int option = 0;

												if (slot == 0) {
													option = 18;
												}

												if (1 == slot) {
													option = 19;
												}

												if (slot == 2) {
													option = 20;
												}

												if (3 == slot) {
													option = 21;
												}

												if (slot == 4) {
													option = 22;
												}

												Alignment.sendText(options[slot],
														ColorFormat.colorTag(16748608, (byte) 73) + definition.name,
														option,
														npcPr.itemId,
														x,
														y, -509459231);
											} else if (2 == slot) {
												Alignment.sendText(ColorFormat.takeText,
														ColorFormat.colorTag(16748608, (byte) 2)
																+ definition.name,
																20,
																npcPr.itemId,
																x,
																y, -2123625073);
											}
										}
									}

									Alignment.sendText(
											ColorFormat.examineText,
											ColorFormat.colorTag(16748608, (byte) 47) + definition.name,
											1004,
											npcPr.itemId,
											x,
											y, 665419141);
								}
							}
						}
					}
				}

				++offset;
				continue;
			}

			// x comes from the low 7 bits of the stored entry and y from extractSlot; low bits
			// 0x45 give x 69.
			if (visited != -1L) {
				int valX = (int) (visited >>> 0 & 127L);
				int valY = PlayerUpdateReader.extractSlot(visited);
				Renderer.addPlayerEntries(
						client.players[client.lastMapId],
						client.lastMapId,
						valX,
						valY, 1283151153);
			}

			return;
		}

	}

	/**
	 * Adds the menu entries of the component under the mouse; the entry added last is the top one.
	 * An old-style component offers what its kind gives: 1 its action (24), 2 its spell (25),
	 * 3 close (26), 4 a toggle (28), 5 a select (29), 6 continue (30, only while no dialogue is
	 * waiting). A decoded one, while a spell is selected whose target mask has bit 32, offers that
	 * spell on itself (58); otherwise its options 9 to 5 (1007), its own spell (25) and its options
	 * 4 to 0 (57), each option with its number + 1 as identifier and the component's item.
	 */
	static void addComponentEntries(Widget widget, int dummy) {
		// These scaled values are passed as the two coordinates of every entry.
		int id = widget.id * 1486786309;
		int child = widget.dataKey * 112312013;
		String spell = MessageFormatter.getDisplayName(widget, (byte) 0);
		if (!widget.decoded) {
			if (1 == widget.kind) {
				Alignment.sendText(widget.actionName, "", 24, 0, child, id, 0);
			} else if (2 == widget.kind && !client.isFriendsLoaded && null != spell) {
				Alignment.sendText(spell, ColorFormat.colorTag(65280, (byte) 0) + widget.actionVerb, 25, 0, child, id, 0);
			} else if (3 == widget.kind) {
				Alignment.sendText(GameConstants.closeButton, "", 26, 0, child, id, 0);
			} else if (4 == widget.kind || 5 == widget.kind) {
				Alignment.sendText(widget.actionName, "", 24 + widget.kind, 0, child, id, 0);
			} else if (6 == widget.kind && null == client.currentMenu) {
				Alignment.sendText(widget.actionName, "", 30, 0, child, id, 0);
			}
			return;
		}
		// This returns even when bit 32 is clear, so in this mode no option entries are added.
		if (client.isFriendsLoaded) {
			if ((ScriptExecutor.scriptCounter & 32) == 32) {
				ChatMode2.queueMessage(client.selectedActionVerb, client.selectedActionName + " " + TextTags.arrow + " " + widget.tooltip, 58, 0, child, id, widget.targetId, false, 0);
			}
			return;
		}
		// The spell goes in just before option 4's label. Example: option 7 is queued with opcode
		// 1007 and identifier 8.
		for (int option = 9; option >= 0; --option) {
			if (4 == option && null != spell) {
				ChatMode2.queueMessage(spell, widget.tooltip, 25, 0, child, id, widget.targetId, false, 0);
			}
			String label = RangeOpcode.getOptionText(widget, option, 0);
			if (null != label) {
				ChatMode2.queueMessage(label, widget.tooltip, option < 5 ? 57 : 1007, option + 1, child, id, widget.targetId, false, 0);
			}
		}
	}
}
