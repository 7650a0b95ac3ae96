/*
 * Orders SortNode objects by count, and walks a frame's widget tree to turn pointer, drag and
 * state changes into queued script events. handleWidgets processes the widgets of one parent,
 * clips each widget's rectangle to the parent's clip area, and hit-tests the mouse against it. It
 * updates shared client, MouseState, HoverState and TooltipState fields and appends
 * ItemIconRenderer events to client.queueA, queueB or queueC. It then recurses into type-0
 * containers with a narrower clip rectangle. Per-widget flags such as isFixed, hasBorder and
 * linkId carry state between passes, so each transition fires once rather than on every pass.
 */
package unnamed;

/**
 * Sorts by count first; when two nodes have the same count, the inherited compareNodes decides the
 * order.
 */
public class SortedRecordComparator extends EntryComparatorBase {

	/**
	 * When true, smaller counts sort first; when false, larger counts sort first.
	 */
	final boolean ascending;

	public SortedRecordComparator(boolean ascending) {
		this.ascending = ascending;
	}

	/**
	 * Example: counts 3 and 5 give -2 when ascending, so a sorts first, and 2 when descending, so
	 * b sorts first.
	 */
	int compareRecords(SortNode a, SortNode b, int dummy) {
		if (a.count != b.count) {
			return this.ascending ? a.count - b.count : b.count - a.count;
		}
		// Equal counts fall through to the base-class comparison, so the order between them is
		// whatever compareNodes defines.
		return this.compareNodes(a, b, -1645723371);
	}

	@Override
	public int compare(Object o, Object o1) {
		// Both arguments are cast to SortNode, so any other element type throws
		// ClassCastException.
		return this.compareRecords((SortNode) o, (SortNode) o1, 1689179887);
	}

	/**
	 * Returns 0 when GlobalState.cache has no HistoryBuffer for the id; otherwise returns that
	 * buffer's size.
	 */
	static int lookupDefinition(int definitionId, int dummy) {
		HistoryBuffer cached = (HistoryBuffer) GlobalState.cache.get(definitionId);
		if (null == cached) {
			return 0;
		}
		return cached.getSize(387779060);
	}

	/**
	 * Handles the widgets in the array whose parentId matches. clipLeft, clipTop, clipRight and
	 * clipBottom bound the area the parent leaves visible, with the right and bottom edges
	 * exclusive. offsetX and offsetY are the parent's absolute origin after its scroll.
	 */
	static final void handleWidgets(Widget[] widgets, int parentId, int clipLeft, int clipTop, int clipRight, int clipBottom, int offsetX, int offsetY, int dummy) {
		for (int index = 0; index < widgets.length; ++index) {
			Widget widget = widgets[index];
			// Null slots and widgets belonging to other parents are skipped, so one array can be
			// passed again for each container.
			if (widget == null || widget.parentId != parentId) {
				continue;
			}
			// A widget that cannot render is still handled if it has flags or is the current drag
			// parent, so drag state is kept.
			if (!widget.canRender(-777535745) && ObjectFlags.getFlags(widget, 1346103177) == 0 && client.dragParent != widget) {
				continue;
			}
			// Decoded widgets are skipped whenever DepthComparator.isVisible reports true. For
			// other widgets, only type 0 is skipped by that check, and the widget under the hover
			// pointer is never skipped by it.
			if (widget.decoded) {
				if (DepthComparator.isVisible(widget, 560385221)) {
					continue;
				}
			} else if (widget.widgetType == 0 && HoverState.hoveredWidget != widget && DepthComparator.isVisible(widget, 1609672744)) {
				continue;
			}

			// Type 11 widgets act only once pollLoadStatus succeeds. Connected ones are marked
			// rendered and their children drawn, and an onDrag handler is queued on every such
			// pass with no pointer coordinates.
			if (11 == widget.widgetType) {
				if (widget.pollLoadStatus(FriendActions.widgetIndex, -2135243363)) {
					if (widget.isConnected(1880123633)) {
						GlobalState.markRendered(widget, 60822646);
						Projectile.renderEntity(widget.children, widget, true, (byte) 31);
					}
					if (null != widget.onDrag) {
						ItemIconRenderer event = new ItemIconRenderer();
						event.model = widget;
						event.args = widget.onDrag;
						client.queueA.addLast(event);
					}
				}
			} else if (widget.widgetType == 12 && widget.render(-275597364)) {
				GlobalState.markRendered(widget, 509185449);
			}
			// Absolute position is the parent offset plus the widget's own position fields. All
			// hit tests below use these coordinates.
			int absX = widget.rotationX + offsetX;
			int absY = widget.rotationY + offsetY;
			int left;
			int top;
			int right;
			int bottom;
			// Type 9 extents may be negative, so the corners are swapped into order and the far
			// edge is widened by one pixel. Example: absX 10 and width -4 give x1 6 and x2 11,
			// which covers columns 6 through 10 before clipping.
			if (widget.widgetType == 9) {
				int x1 = absX;
				int y1 = absY;
				int x2 = absX + widget.gridX * 1387970291;
				int y2 = widget.gridY * -175088023 + absY;
				if (x2 < x1) {
					int tmp = x1;
					x1 = x2;
					x2 = tmp;
				}
				if (y2 < y1) {
					int tmp = y1;
					y1 = y2;
					y2 = tmp;
				}
				x2 += 1;
				y2 += 1;
				left = x1 > clipLeft ? x1 : clipLeft;
				top = y1 > clipTop ? y1 : clipTop;
				right = x2 < clipRight ? x2 : clipRight;
				bottom = y2 < clipBottom ? y2 : clipBottom;
			} else {
				int x2 = widget.gridX * 1387970291 + absX;
				int y2 = absY + widget.gridY * -175088023;
				left = absX > clipLeft ? absX : clipLeft;
				top = absY > clipTop ? absY : clipTop;
				right = x2 < clipRight ? x2 : clipRight;
				bottom = y2 < clipBottom ? y2 : clipBottom;
			}
			// Records where the dragged widget currently is, so drag drawing can follow it.
			if (client.dragWidget == widget) {
				client.dragWidgetVisible = true;
				client.dragWidgetX = absX;
				client.dragWidgetY = absY;
			}
			// scrolled marks widgets whose slot timers run this pass. Mode 0 selects every
			// scrollable widget, mode 2 matches the target against the upper 16 bits of the widget
			// id, and mode 3 needs an exact id match. Any other mode leaves it 0.
			int scrolled = 0;
			if (widget.isScrollable) {
				switch (client.scrollMode) {
					case 0 : {
						scrolled = 1;
						break;
					}
					case 2 : {
						if (client.scrollTargetId * 1486786309 == widget.id * 1486786309 >>> 16) {
							scrolled = 1;
						}
						break;
					}
					case 3 : {
						if (widget.id * 1486786309 == client.scrollTargetId * 1486786309) {
							scrolled = 1;
						}
						break;
					}
				}
			}
			// Decoded widgets whose clipped rectangle is empty are ignored unless scrolled is set.
			// Non-decoded widgets always continue.
			if (scrolled != 0 || !widget.decoded || left < right && top < bottom) {
				if (widget.decoded) {
					// When the pointer is over a decoded widget with hasChildren, pending visible
					// events are dropped from queueA and their widgets lose hasBorder, which
					// cancels hover and press events queued earlier in the pass. Drag state is
					// cleared only when Session.maxExtent is 0.
					if (widget.hasChildren) {
						if (MouseState.mouseX * -1367600295 >= left && MouseState.mouseY * -808246845 >= top && MouseState.mouseX * -1367600295 < right && MouseState.mouseY * -808246845 < bottom) {
							for (ItemIconRenderer event = (ItemIconRenderer) client.queueA.first(); event != null; event = (ItemIconRenderer) client.queueA.next()) {
								if (event.visible) {
									event.unlink();
									event.model.hasBorder = false;
								}
							}
							HistoryBuffer.flushPending((short) -24765);
							if (Session.maxExtent == 0) {
								client.dragWidget = null;
								client.dragParent = null;
							}
							if (!client.menuVisible) {
								Login.resetClientState((byte) -35);
							}
						}
					} else {
						// For dirty widgets under the pointer, queued visible events are dropped
						// when their args is the same array reference as their widget's
						// onVarTransmit.
						if (widget.isDirty) {
							if (MouseState.mouseX * -1367600295 >= left && MouseState.mouseY * -808246845 >= top && MouseState.mouseX * -1367600295 < right && MouseState.mouseY * -808246845 < bottom) {
								for (ItemIconRenderer event = (ItemIconRenderer) client.queueA.first(); null != event; event = (ItemIconRenderer) client.queueA.next()) {
									if (event.visible && event.model.onVarTransmit == event.args) {
										event.unlink();
									}
								}
							}
						}
					}
				}
				// While a drag button is held, the hit test below uses the drag position instead
				// of the live mouse position.
				int mouseX = MouseState.mouseX * -1367600295;
				int mouseY = MouseState.mouseY * -808246845;
				if (MouseState.dragButton != 0) {
					mouseX = MouseState.dragX;
					mouseY = MouseState.dragY;
				}
				boolean inside;
				// The rectangle is half-open: a pointer exactly on right or bottom counts as
				// outside.
				inside = mouseX >= left && mouseY >= top && mouseX < right && mouseY < bottom;
				// Script ids 1337, 1338 and 1400 select special handling; every other id takes the
				// general path below.
				if (1337 == widget.scriptId) {
					if (!client.dragActive && !client.menuVisible && inside) {
						MenuBuilder.addMenuActions(mouseX, mouseY, left, top, (short) 26478);
					}
				} else if (widget.scriptId == 1338) {
					EntryComparator.drawMarker(widget, absX, absY, 1076023356);
				} else {
					if (1400 == widget.scriptId) {
						// The button panel gets the live mouse position, not the drag-adjusted
						// one, together with the widget's size.
						ButtonPanel.sharedSet.handleInput(MouseState.mouseX * -1367600295, MouseState.mouseY * -808246845, inside, absX, absY, widget.gridX * 1387970291,
								widget.gridY * -175088023, (short) 1313);
					}
					if (!client.menuVisible && inside) {
						if (widget.scriptId == 1400) {
							ButtonPanel.sharedSet.paint(absX, absY, widget.gridX * 1387970291, widget.gridY * -175088023, mouseX, mouseY, (byte) -14);
						} else {
							RotationUtil.applyRotation(widget, -29045386);
						}
					}
					// Each slot of dataBlocksB lists ids. A slot fires when one of its ids is
					// present and its flag bits allow it, provided the slot's timer in statValues
					// has passed.
					if (scrolled != 0) {
						for (int slot = 0; slot < widget.dataBlocksB.length; slot++) {
							int found = 0;
							int show = 0;
							if (found == 0 && null != widget.dataBlocksB[slot]) {
								for (int entry = 0; entry < widget.dataBlocksB[slot].length; entry++) {
									boolean statAvailable = false;
									if (null != widget.statValues) {
										statAvailable = client.gameConfig.isSet(widget.dataBlocksB[slot][entry], -1466191220);
									}
									// An entry qualifies if FloorUtil.containsPlayerIndex accepts
									// it, or, once statValues exists, if gameConfig has it set.
									if (!FloorUtil.containsPlayerIndex(widget.dataBlocksB[slot][entry], 1206794042) && !statAvailable) {
										continue;
									}
									found = 1;
									// The first qualifying entry marks the slot as found even
									// while its timer is still running. A running timer stops the
									// search without showing the slot.
									if (null != widget.statValues && widget.statValues[slot] > client.frameCounter) {
										break;
									}

									// Flag bit 8 rejects the entry if any of keys 86, 82 or 81 is
									// set. Bits 2, 1 and 4 each require key 86, 82 or 81
									// respectively. The first entry that passes shows the slot.
									byte flags = widget.dataBlocksA[slot][entry];
									if (flags != 0) {
										if (0 != (flags & 8) && (client.gameConfig.isSet(86, 1838798163) || client.gameConfig.isSet(82, 1137673728) || client.gameConfig.isSet(81, -1108654947))) {
											continue;
										}
										if (0 != (flags & 2) && !client.gameConfig.isSet(86, 70232257)) {
											continue;
										}
										if ((flags & 1) != 0 && !client.gameConfig.isSet(82, -831616433)) {
											continue;
										}
										if ((flags & 4) != 0 && !client.gameConfig.isSet(81, -183228258)) {
											continue;
										}
									}
									show = 1;
									break;
								}
							}
							// Slots 0 to 9 send menu action slot+1. Slot 10 opens an interface and
							// sets the selected verb and name, falling back to
							// ColorFormat.defaultLabel when there is no display name.
							if (show != 0) {
								if (slot < 10) {
									LoginScreen.sendMenuAction(slot + 1, widget.id * 1486786309, widget.dataKey * 112312013, widget.targetId, "", -1797234985);
								} else if (slot == 10) {
									MessageSender.flush(201813977);
									TimedEntry.openInterface(widget.id * 1486786309, widget.dataKey * 112312013,
											FlameRenderer.extractBlock(ObjectFlags.getFlags(widget, -1695421142), -784910213), widget.targetId, (byte) -1);
									client.selectedActionVerb = MessageFormatter.getDisplayName(widget, (byte) -76);
									if (null == client.selectedActionVerb) {
										client.selectedActionVerb = ColorFormat.defaultLabel;
									}
									client.selectedActionName = widget.tooltip + ColorFormat.colorTag(16777215, (byte) 44);
								}

								// The arrays are created on first use at the slot count. Example:
								// frameCounter 100, delay 5 and statsB 20 make the first firing
								// wait until 125, then each later firing is due at frameCounter+5.
								int delay = widget.statsA[slot];
								if (null == widget.statValues) {
									widget.statValues = new int[widget.dataBlocksB.length];
								}
								if (widget.statsB == null) {
									widget.statsB = new int[widget.dataBlocksB.length];
								}

								if (delay != 0) {
									if (widget.statValues[slot] == 0) {
										widget.statValues[slot] = delay + client.frameCounter + widget.statsB[slot];
									} else {
										widget.statValues[slot] = client.frameCounter + delay;
									}
								} else {
									// A zero delay stores Integer.MAX_VALUE, which is always
									// greater than frameCounter. The slot therefore stays blocked
									// until no entry qualifies and the timer is reset.
									widget.statValues[slot] = Integer.MAX_VALUE;
								}
							}
							// Resetting to 0 means the next qualifying pass uses the first-firing
							// delay that includes statsB.
							if (found == 0 && null != widget.statValues) {
								widget.statValues[slot] = 0;
							}
						}
					}
					if (widget.decoded) {
						boolean mouseInside;
						// mouseInside uses the live mouse position, while dragInside tests the
						// separate drag coordinates. Button 4 counts like button 1 only while no
						// WAV is loading.
						if (MouseState.mouseX * -1367600295 >= left && MouseState.mouseY * -808246845 >= top && MouseState.mouseX * -1367600295 < right && MouseState.mouseY * -808246845 < bottom) {
							mouseInside = true;
						} else {
							mouseInside = false;
						}
						boolean clickInside = false;
						if ((1 == MouseState.clickButton || !WavLoadThreadFactory.loadingWav && 4 == MouseState.clickButton) && mouseInside) {
							clickInside = true;
						}
						boolean dragInside = false;
						if ((1 == MouseState.dragButton || !WavLoadThreadFactory.loadingWav && MouseState.dragButton == 4) && MouseState.dragX >= left && MouseState.dragY >= top && MouseState.dragX < right && MouseState.dragY < bottom) {
							dragInside = true;
						}
						if (dragInside) {
							// selectTarget gets the drag point relative to the widget's top-left
							// corner.
							EntryOrderComparator.selectTarget(widget, MouseState.dragX - absX, MouseState.dragY - absY, 993209306);
						}
						// Script-type widgets add a Sound to renderTarget: kind 0 when the drag
						// point is inside, kind 1 when the click is inside.
						if (widget.isScriptType(1178243183)) {
							if (dragInside) {
								client.renderTarget.add(new Sound(0, MouseState.mouseX * -1367600295 - absX, MouseState.mouseY * -808246845 - absY, widget));
							}
							if (clickInside) {
								client.renderTarget.add(new Sound(1, MouseState.mouseX * -1367600295 - absX, MouseState.mouseY * -808246845 - absY, widget));
							}
						}
						if (widget.scriptId == 1400) {
							// The non-short-circuit & gives the same result as && here because
							// both operands are plain booleans.
							ButtonPanel.sharedSet.setState(mouseX, mouseY, mouseInside & clickInside, mouseInside & dragInside, 1824442037);
						}
						// While some other widget is being dragged, a hovered widget whose flags
						// pass hasBit20 becomes the drop target.
						if (null != client.dragWidget && client.dragWidget != widget) {
							if (mouseInside && FrameSequence.hasBit20(ObjectFlags.getFlags(widget, 2008474810), (byte) 59)) {
								client.dropWidget = widget;
							}
						}
						// The drag parent's origin is stored as the drag minimum.
						if (widget == client.dragParent) {
							client.mouseHeld = true;
							client.dragMinX = absX;
							client.dragMinY = absY;
						}
						if (widget.dataLoaded) {
							// The onVarTransmit event is queued before the suppression below, so
							// it still fires during a drag or while the menu is open. anchorY
							// carries renderState instead of a coordinate.
							if (mouseInside && 0 != client.renderState && widget.onVarTransmit != null) {
								ItemIconRenderer event = new ItemIconRenderer();
								event.visible = true;
								event.model = widget;
								event.anchorY = client.renderState;
								event.args = widget.onVarTransmit;
								client.queueA.addLast(event);
							}
							// During a drag or an open menu, press and hover are forced off. As a
							// result, any held widget sees a release and any hovered widget sees a
							// leave on this pass.
							if (null != client.dragWidget || client.menuVisible) {
								dragInside = false;
								clickInside = false;
								mouseInside = false;
							}
							// isFixed tracks the pressed state. argsB fires once on the pass the
							// press starts, with coordinates taken from the drag point.
							if (!widget.isFixed && dragInside) {
								widget.isFixed = true;
								if (widget.argsB != null) {
									ItemIconRenderer event = new ItemIconRenderer();
									event.visible = true;
									event.model = widget;
									event.anchorX = MouseState.dragX - absX;
									event.anchorY = MouseState.dragY - absY;
									event.args = widget.argsB;
									client.queueA.addLast(event);
								}
							}
							// argsI fires on every pass the widget stays pressed with the click
							// inside. argsE fires once on release and goes to queueC, not queueA.
							if (widget.isFixed && clickInside && widget.argsI != null) {
								ItemIconRenderer event = new ItemIconRenderer();
								event.visible = true;
								event.model = widget;
								event.anchorX = MouseState.mouseX * -1367600295 - absX;
								event.anchorY = MouseState.mouseY * -808246845 - absY;
								event.args = widget.argsI;
								client.queueA.addLast(event);
							}
							if (widget.isFixed && !clickInside) {
								widget.isFixed = false;
								if (widget.argsE != null) {
									ItemIconRenderer event = new ItemIconRenderer();
									event.visible = true;
									event.model = widget;
									event.anchorX = MouseState.mouseX * -1367600295 - absX;
									event.anchorY = MouseState.mouseY * -808246845 - absY;
									event.args = widget.argsE;
									client.queueC.addLast(event);
								}
							}
							// onResize fires on every pass that has a click inside the widget,
							// whether or not the press has just started.
							if (clickInside && null != widget.onResize) {
								ItemIconRenderer event = new ItemIconRenderer();
								event.visible = true;
								event.model = widget;
								event.anchorX = MouseState.mouseX * -1367600295 - absX;
								event.anchorY = MouseState.mouseY * -808246845 - absY;
								event.args = widget.onResize;
								client.queueA.addLast(event);
							}
							// hasBorder tracks hover. Entering queues onMouseLeave once, staying
							// queues onClick on each pass, and leaving queues onScroll once on
							// queueC.
							if (!widget.hasBorder && mouseInside) {
								widget.hasBorder = true;
								if (widget.onMouseLeave != null) {
									ItemIconRenderer event = new ItemIconRenderer();
									event.visible = true;
									event.model = widget;
									event.anchorX = MouseState.mouseX * -1367600295 - absX;
									event.anchorY = MouseState.mouseY * -808246845 - absY;
									event.args = widget.onMouseLeave;
									client.queueA.addLast(event);
								}
							}
							if (widget.hasBorder && mouseInside && widget.onClick != null) {
								ItemIconRenderer event = new ItemIconRenderer();
								event.visible = true;
								event.model = widget;
								event.anchorX = MouseState.mouseX * -1367600295 - absX;
								event.anchorY = MouseState.mouseY * -808246845 - absY;
								event.args = widget.onClick;
								client.queueA.addLast(event);
							}
							if (widget.hasBorder && !mouseInside) {
								widget.hasBorder = false;
								if (widget.onScroll != null) {
									ItemIconRenderer event = new ItemIconRenderer();
									event.visible = true;
									event.model = widget;
									event.anchorX = MouseState.mouseX * -1367600295 - absX;
									event.anchorY = MouseState.mouseY * -808246845 - absY;
									event.args = widget.onScroll;
									client.queueC.addLast(event);
								}
							}
							// onHold goes to queueB on every pass for a loaded widget, with no
							// pointer coordinates.
							if (null != widget.onHold) {
								ItemIconRenderer event = new ItemIconRenderer();
								event.model = widget;
								event.args = widget.onHold;
								client.queueB.addLast(event);
							}
							// the change buffers keep the last 32 ids; an older gap fires unconditionally
							if (null != widget.onMouseOver && client.changedVarpCount > widget.columnCount) {
								// columnCount is the change count this widget last saw. Example:
								// last seen 40 and now 43 scans ring slots 8, 9 and 10. The
								// labelled break queues at most one event, and a null statsC fires
								// on any change.
								if (null != widget.statsC && client.changedVarpCount - widget.columnCount <= 32) {
									searchVars: for (int idx = widget.columnCount; idx < client.changedVarpCount; ++idx) {
										int key = client.changedVarps[idx & 31];
										for (int k = 0; k < widget.statsC.length; ++k) {
											if (widget.statsC[k] == key) {
												ItemIconRenderer event = new ItemIconRenderer();
												event.model = widget;
												event.args = widget.onMouseOver;
												client.queueA.addLast(event);
												break searchVars;
											}
										}
									}
								} else {
									ItemIconRenderer event = new ItemIconRenderer();
									event.model = widget;
									event.args = widget.onMouseOver;
									client.queueA.addLast(event);
								}
								widget.columnCount = client.changedVarpCount;
							}
							// Same catch-up scheme as the varp scan, using padding as the
							// last-seen container change count.
							if (widget.argsG != null && client.changedContainerCount > widget.padding) {
								if (null != widget.statsD && client.changedContainerCount - widget.padding <= 32) {
									searchItems: for (int idx = widget.padding; idx < client.changedContainerCount; ++idx) {
										int key = client.changedContainers[idx & 31];
										for (int k = 0; k < widget.statsD.length; ++k) {
											if (key == widget.statsD[k]) {
												ItemIconRenderer event = new ItemIconRenderer();
												event.model = widget;
												event.args = widget.argsG;
												client.queueA.addLast(event);
												break searchItems;
											}
										}
									}
								} else {
									ItemIconRenderer event = new ItemIconRenderer();
									event.model = widget;
									event.args = widget.argsG;
									client.queueA.addLast(event);
								}
								widget.padding = client.changedContainerCount;
							}
							// Same catch-up scheme again, using rowCount as the last-seen skill
							// change count.
							if (null != widget.argsA && client.changedSkillCount > widget.rowCount) {
								if (widget.statsE != null && client.changedSkillCount - widget.rowCount <= 32) {
									searchStats: for (int idx = widget.rowCount; idx < client.changedSkillCount; ++idx) {
										int key = client.changedSkills[idx & 31];
										for (int k = 0; k < widget.statsE.length; ++k) {
											if (key == widget.statsE[k]) {
												ItemIconRenderer event = new ItemIconRenderer();
												event.model = widget;
												event.args = widget.argsA;
												client.queueA.addLast(event);
												break searchStats;
											}
										}
									}
								} else {
									ItemIconRenderer event = new ItemIconRenderer();
									event.model = widget;
									event.args = widget.argsA;
									client.queueA.addLast(event);
								}
								widget.rowCount = client.changedSkillCount;
							}
							// linkId holds the cycleCounter of the widget's previous pass. Each
							// handler below fires if its cycle counter has moved past that value.
							if (client.mouseCycle > widget.linkId && widget.onMouseClick != null) {
								ItemIconRenderer event = new ItemIconRenderer();
								event.model = widget;
								event.args = widget.onMouseClick;
								client.queueA.addLast(event);
							}
							if (client.closeCycle > widget.linkId && widget.onClose != null) {
								ItemIconRenderer event = new ItemIconRenderer();
								event.model = widget;
								event.args = widget.onClose;
								client.queueA.addLast(event);
							}
							if (client.dragCompleteCycle > widget.linkId && widget.onDragComplete != null) {
								ItemIconRenderer event = new ItemIconRenderer();
								event.model = widget;
								event.args = widget.onDragComplete;
								client.queueA.addLast(event);
							}
							if (client.updateCycle > widget.linkId && null != widget.argsC) {
								ItemIconRenderer event = new ItemIconRenderer();
								event.model = widget;
								event.args = widget.argsC;
								client.queueA.addLast(event);
							}
							if (client.statsUpdateCycle > widget.linkId && null != widget.onStatChange) {
								ItemIconRenderer event = new ItemIconRenderer();
								event.model = widget;
								event.args = widget.onStatChange;
								client.queueA.addLast(event);
							}
							if (client.miscCycle > widget.linkId && widget.onMisc != null) {
								ItemIconRenderer event = new ItemIconRenderer();
								event.model = widget;
								event.args = widget.onMisc;
								client.queueA.addLast(event);
							}
							if (client.openCycle > widget.linkId && widget.onOpen != null) {
								ItemIconRenderer event = new ItemIconRenderer();
								event.model = widget;
								event.args = widget.onOpen;
								client.queueA.addLast(event);
							}
							if (client.friendsUpdateCycle > widget.linkId && widget.onFriendUpdate != null) {
								ItemIconRenderer event = new ItemIconRenderer();
								event.model = widget;
								event.args = widget.onFriendUpdate;
								client.queueA.addLast(event);
							}
							// The update must come after all the cycle checks, or every one of
							// them would compare against the current cycle.
							widget.linkId = client.cycleCounter;
							// One argsH event is queued per scene entry, carrying that entry's
							// index and count.
							if (null != widget.argsH) {
								for (int n = 0; n < client.sceneState; ++n) {
									ItemIconRenderer event = new ItemIconRenderer();
									event.model = widget;
									event.frameIndex = client.sceneIndices[n];
									event.frameCount = client.sceneCounts[n];
									event.args = widget.argsH;
									client.queueA.addLast(event);
								}
							}
							if (null != widget.onChatUpdate) {
								// One event per returned key, with the key in frameIndex. An empty
								// array queues nothing.
								int[] ids = client.gameConfig.getKeys(969517992);
								for (int n = 0; n < ids.length; ++n) {
									ItemIconRenderer event = new ItemIconRenderer();
									event.model = widget;
									event.frameIndex = ids[n];
									event.args = widget.onChatUpdate;
									client.queueA.addLast(event);
								}
							}
							if (widget.onInvChange != null) {
								int[] ids = client.gameConfig.getReleasedKeys(834793968);
								for (int n = 0; n < ids.length; ++n) {
									ItemIconRenderer event = new ItemIconRenderer();
									event.model = widget;
									event.frameIndex = ids[n];
									event.args = widget.onInvChange;
									client.queueA.addLast(event);
								}
							}
						}
					}
					// Non-decoded widgets stop here during a drag or while the menu is open. The
					// continue also skips recursion into their children.
					if (!widget.decoded) {
						if (null != client.dragWidget || client.menuVisible) {
							continue;
						}
						// altTextureId, when zero or more, is an index into the same array, so
						// hover is redirected to that sibling.
						if ((widget.altTextureId >= 0 || 0 != widget.colorB) && MouseState.mouseX * -1367600295 >= left && MouseState.mouseY * -808246845 >= top && MouseState.mouseX * -1367600295 < right && MouseState.mouseY * -808246845 < bottom) {
							if (widget.altTextureId >= 0) {
								HoverState.hoveredWidget = widgets[widget.altTextureId];
							} else {
								HoverState.hoveredWidget = widget;
							}
						}
						if (widget.widgetType == 8 && MouseState.mouseX * -1367600295 >= left && MouseState.mouseY * -808246845 >= top && MouseState.mouseX * -1367600295 < right && MouseState.mouseY * -808246845 < bottom) {
							TooltipState.tooltipWidget = widget;
						}
						// A scroll bar is drawn against the right edge when the content height
						// exceeds the visible height.
						if (widget.timeoutTicks * 2136913233 > widget.gridY * -175088023) {
							MenuHandler.drawScrollBar(widget, absX + widget.gridX * 1387970291, absY, widget.gridY * -175088023, widget.timeoutTicks * 2136913233, MouseState.mouseX * -1367600295,
									MouseState.mouseY * -808246845, 1532178928);
						}
					}
					if (0 == widget.widgetType) {
						// Children are handled with the clip narrowed to this container's clipped
						// rectangle and the origin shifted back by its scroll. The shared array is
						// passed first, then the widget's own children array.
						handleWidgets(widgets, widget.id * 1486786309, left, top, right, bottom, absX - widget.widthA, absY - widget.rotationZ, -1322761677);

						if (widget.children != null) {
							handleWidgets(widget.children, widget.id * 1486786309, left, top, right, bottom, absX - widget.widthA, absY - widget.rotationZ, -1645660322);
						}

						// An interface opened on this container is handled inside the same clip. A
						// type-0 interface under the pointer cancels pending hover and press
						// events in the same way as the hasChildren case above.
						BitReader2 loader = (BitReader2) client.openInterfaces.get((long) (widget.id * 1486786309));
						if (null != loader) {
							if (loader.type == 0 && MouseState.mouseX * -1367600295 >= left && MouseState.mouseY * -808246845 >= top && MouseState.mouseX * -1367600295 < right && MouseState.mouseY * -808246845 < bottom && !client.menuVisible) {
								for (ItemIconRenderer event = (ItemIconRenderer) client.queueA.first(); null != event; event = (ItemIconRenderer) client.queueA.next()) {
									if (event.visible) {
										event.unlink();
										event.model.hasBorder = false;
									}
								}
								if (0 == Session.maxExtent) {
									client.dragWidget = null;
									client.dragParent = null;
								}
								if (!client.menuVisible) {
									Login.resetClientState((byte) -101);
								}
							}
							InputEvents.openWidgetWithArgs(loader.groupId, left, top, right, bottom, absX, absY, (short) 246);
						}
					}
				}
			}
		}
	}
}
