package unnamed;

import com.jagex.oldscape.pub.OAuthApi;

public final class client extends GameShell implements GameCallback, OAuthApi, CoordinateHandler {

   public static Widget dragWidget;
   public static final PacketWriter connection;
   static boolean clientPaused;
   static boolean menuVisible;
   static boolean menuCompact;
   static boolean dragAllowed;
   static boolean mouseHeld;
   static boolean dragged;
   static boolean[] entryDisabled;
   static int cameraPitchStep;
   static int cursorIndex;
   static int frameIndex;
   static int cycleMarker;
   static int menuSize;
   static int activeMapId;
   static int dragMinX;
   static int dragOffsetX;
   static int dragStartX;
   static int dragMinY;
   static int dragStartY;
   static int dragOffsetY;
   static int menuOffsetX;
   static int menuOffsetY;
   static int[] pendingMenuIds;
   static int[] pendingValues;
   static int[] menuArg0;
   static int[] menuArg1;
   static int[] menuOpcodes;
   static int[] menuArg2;
   static int[] menuArg3;
   static String[] menuActions;
   static String[] menuTargets;
   static String[] menuActionNames;
   static Widget dropWidget;
   static Widget dragParent;
   static NodeList[][][] sceneNodeLists;

   final void processMenuInput(int ignored) {
      InputSampler.sortOverheadNames(-22181255);
      if(null != dragWidget) {
         return;
      }

      int clickType = MouseState.clickType;
      if(menuVisible) {
         int x;
         int y;
         if(1 != clickType && (WavLoadThreadFactory.loadingWav || clickType != 4)) {
            x = MouseState.mouseX * -1367600295;
            y = MouseState.mouseY * -808246845;
            // Moving more than 10 pixels outside the menu box closes it, even without a click.
            if(x < AbstractComponentOp.pendingCount - 10 || x > InputListeners.frameCounter + AbstractComponentOp.pendingCount + 10 || y < TextureData.instanceCount - 10 || y > 10 + (BitReader.menuHeight + TextureData.instanceCount)) {
               menuVisible = false;
               MenuHandler.redrawArea(AbstractComponentOp.pendingCount, TextureData.instanceCount, InputListeners.frameCounter, BitReader.menuHeight, 931651393);
            }
         }

         if(1 == clickType || !WavLoadThreadFactory.loadingWav && clickType == 4) {
            x = AbstractComponentOp.pendingCount;
            y = TextureData.instanceCount;
            int menuWidth = InputListeners.frameCounter;
            int clickX = MouseState.clickX;
            int clickY = MouseState.clickY;
            int selected = -1;

            // rows are laid out bottom-up, 15 pixels each, below the header
            for(int row = 0; row < menuSize; ++row) {
               // Rows are stacked bottom-up, so row 0 is drawn lowest. With menuSize 3, row 0 sits
               // at y+61 and row 2 at y+31. Each hit band spans rowY-12..rowY+2, 15 pixels, so
               // adjacent rows never overlap.
               int rowY = y + 31 + (menuSize - 1 - row) * 15;
               if(clickX > x && clickX < x + menuWidth && clickY > rowY - 13 && clickY < rowY + 3) {
                  selected = row;
               }
            }

            if(-1 != selected && selected >= 0) {
               InteractiveComponent.dispatchAction(menuArg0[selected], menuArg1[selected], menuOpcodes[selected], menuArg2[selected], menuArg3[selected], menuActionNames[selected], menuTargets[selected], MouseState.clickX, MouseState.clickY, -567743426);
            }

            // Any selection click closes the menu, including one that misses every row.
            menuVisible = false;
            MenuHandler.redrawArea(AbstractComponentOp.pendingCount, TextureData.instanceCount, InputListeners.frameCounter, BitReader.menuHeight, -966837685);
         }
      } else {
         int lastIndex = GcMonitor.getLastIndex(-694801746);
         // When isWalkOptionFirst holds, a left click is turned into a right click, so the menu
         // opens instead of running the last entry.
         if((1 == clickType || !WavLoadThreadFactory.loadingWav && 4 == clickType) && this.isWalkOptionFirst((byte)94)) {
            clickType = 2;
         }

         if((clickType == 1 || !WavLoadThreadFactory.loadingWav && 4 == clickType) && menuSize > 0 && lastIndex >= 0) {
            InteractiveComponent.dispatchAction(menuArg0[lastIndex], menuArg1[lastIndex], menuOpcodes[lastIndex], menuArg2[lastIndex], menuArg3[lastIndex], menuActionNames[lastIndex], menuTargets[lastIndex], MouseState.clickX, MouseState.clickY, -755698376);
         }

         if(2 == clickType && menuSize > 0) {
            this.openMenu(MouseState.clickX, MouseState.clickY, -1710226579);
         }
      }

   }

   final boolean isWalkOptionFirst(byte ignored) {
      int lastIndex = GcMonitor.getLastIndex(768492594);
      // A compact menu with more than two entries forces a true result without looking at the
      // opcode.
      int result = menuCompact && menuSize > 2?1:0;
      if(result == 0) {
         int opcode;
         if(lastIndex < 0) {
            opcode = 0;
         } else {
            opcode = menuOpcodes[lastIndex];
            // Opcodes of 2000 or more are compared with 2000 removed, so 3007 and 1007 both count.
            if(opcode >= 2000) {
               opcode -= 2000;
            }

            if(1007 == opcode) {
               opcode = 1;
            } else {
               opcode = 0;
            }
         }

         result = opcode;
      }

      // When result is 0 the short-circuit skips the entryDisabled lookup, so a negative lastIndex
      // is never read there.
      return result != 0 && !entryDisabled[lastIndex]?true:false;
   }

   final void openMenu(int x, int y, int ignored) {
      int width = GlobalState.menuFont.stringWidth(ColorFormat.menuHeader);

      for(int index = 0; index < menuSize; ++index) {
         Sprite font = GlobalState.menuFont;
         String text;
         if(index < 0) {
            text = "";
         } else if(menuTargets[index].length() > 0) {
            text = menuActionNames[index] + ColorFormat.targetSeparator + menuTargets[index];
         } else {
            text = menuActionNames[index];
         }

         int textWidth = font.stringWidth(text);
         if(textWidth > width) {
            width = textWidth;
         }
      }

      width += 8;
      // Each row is 15 pixels tall plus 22 for the header. For example, 4 entries give 82.
      int height = 15 * menuSize + 22;
      int menuX = x - width / 2;
      // The right and bottom bounds are clamped first and 0 last, so a menu larger than the area
      // is pinned to the left or top edge.
      if(menuX + width > ContentType.sequence) {
         menuX = ContentType.sequence - width;
      }

      if(menuX < 0) {
         menuX = 0;
      }

      int menuY = y;
      if(y + height > ChatMode2.messageCount) {
         menuY = ChatMode2.messageCount - height;
      }

      if(menuY < 0) {
         menuY = 0;
      }

      // processMenuInput reads these shared fields for hit-testing and for closing the menu.
      AbstractComponentOp.pendingCount = menuX;
      TextureData.instanceCount = menuY;
      InputListeners.frameCounter = width;
      BitReader.menuHeight = 15 * menuSize + 22;
      int offsetX = x - menuOffsetX;
      int offsetY = y - menuOffsetY;
      PacketHandlers.cacheRef.reposition(EventQueue2.menuAnchor, offsetX, offsetY, false);
      menuVisible = true;
   }

   final void repaintScene(boolean redraw, byte ignored) {
      SniTlsClient.interactWithWidget(activeMapId, ContentType.sequence, ChatMode2.messageCount, redraw, 350235403);
   }

   void drawWidget(Widget widget, byte ignored) {
      // A parentId of -1 marks a top-level widget, which is sized against the whole area. A failed
      // parent lookup falls back to the same size.
      Widget parent = widget.parentId == -1?null:SocialManager.getComponent(widget.parentId, -1785456383);
      int width;
      int height;
      if(null == parent) {
         width = ContentType.sequence;
         height = ChatMode2.messageCount;
      } else {
         width = parent.gridX * 1387970291;
         height = parent.gridY * -175088023;
      }

      WorkerTask.updateWidgetBounds(widget, width, height, false, 170850099);
      LongKeyEntry.layoutChildren(widget, width, height, -1010047426);
   }

   final void updateDrag(byte ignored) {
      WidgetRefresh.markRendered(client.dragWidget, -1148577254);
      ++SpriteLimits.maxExtent;
      if(dragAllowed && mouseHeld) {
         int mouseX = MouseState.mouseX * -1367600295;
         int mouseY = MouseState.mouseY * -808246845;
         int dragX = mouseX - dragStartX;
         int dragY = mouseY - dragStartY;
         if(dragX < dragMinX) {
            dragX = dragMinX;
         }

         // Clamps the widget inside its parent's box. With dragMinX 10, parent width 100 and
         // widget width 30, dragX stays within 10..80.
         if(dragX + client.dragWidget.gridX * 1387970291 > dragMinX + dragParent.gridX * 1387970291) {
            dragX = dragMinX + dragParent.gridX * 1387970291 - client.dragWidget.gridX * 1387970291;
         }

         if(dragY < dragMinY) {
            dragY = dragMinY;
         }

         if(dragY + client.dragWidget.gridY * -175088023 > dragMinY + dragParent.gridY * -175088023) {
            dragY = dragMinY + dragParent.gridY * -175088023 - client.dragWidget.gridY * -175088023;
         }

         int deltaX = dragX - dragOffsetX;
         int deltaY = dragY - dragOffsetY;
         int deadZone = client.dragWidget.minWidth;
         // The drag only counts once more cycles than the widget's scrollX have passed and the
         // pointer has left a square of ±minWidth pixels around the press point. Until then, a
         // release is handled as a click.
         if(SpriteLimits.maxExtent > client.dragWidget.scrollX && (deltaX > deadZone || deltaX < -deadZone || deltaY > deadZone || deltaY < -deadZone)) {
            dragged = true;
         }

         // The event position is relative to the parent's origin and includes the parent's scroll
         // offset.
         int eventX = dragX - dragMinX + dragParent.scrollOffsetX;
         int eventY = dragY - dragMinY + dragParent.scrollOffsetY;
         ItemIconRenderer event;
         if(client.dragWidget.onInvTransmit != null && dragged) {
            event = new ItemIconRenderer();
            event.model = client.dragWidget;
            event.anchorX = eventX;
            event.anchorY = eventY;
            event.args = client.dragWidget.onInvTransmit;
            EventQueue2.enqueue(event, (short)-22054);
         }

         if(0 == MouseState.heldButton) {
            if(dragged) {
               if(null != client.dragWidget.onKey) {
                  event = new ItemIconRenderer();
                  event.model = client.dragWidget;
                  event.anchorX = eventX;
                  event.anchorY = eventY;
                  event.modelCache = dropWidget;
                  event.args = client.dragWidget.onKey;
                  EventQueue2.enqueue(event, (short)-24775);
               }

               if(dropWidget != null) {
                  Widget ancestor = client.dragWidget;
                  int depth = ScriptStack.dragDepth(ComponentUtil.getFlags(ancestor, 1986840636), 554074328);

                  // walk up the parent chain by the given depth; no depth means no target
                  Widget target;
                  // A depth of 0, or running out of parents before reaching the depth, leaves no
                  // target, and no packet is sent.
                  if(depth != 0) {
                     int level = 0;
                     while(true) {
                        if(level >= depth) {
                           target = ancestor;
                           break;
                        }

                        ancestor = SocialManager.getComponent(ancestor.parentId, -551878053);
                        if(ancestor == null) {
                           target = null;
                           break;
                        }

                        ++level;
                     }
                  } else {
                     target = null;
                  }

                  if(null != target) {
                     // The receiver reads these fields in this order and with these byte layouts,
                     // so the writes must not be reordered.
                     PoolEntry packet = LocType.createLoader(ModelType.modelType56, connection.socketStream, -2131716209);
                     packet.payload.writeInt(client.dragWidget.targetId, 1302975894);
                     packet.payload.writeInt(dropWidget.dataKey * 112312013, 71563554);
                     packet.payload.writeShortAdd(dropWidget.itemId * 1486786309, 840372219);
                     packet.payload.writeShortLE(client.dragWidget.itemId * 1486786309, (byte)-74);
                     packet.payload.writeIntLE(client.dragWidget.dataKey * 112312013, (byte)-5);
                     packet.payload.writeIntME(dropWidget.targetId, 231032650);
                     connection.queuePacket(packet, 516395544);
                  }
               }
            } else if(this.isWalkOptionFirst((byte)23)) {
               this.openMenu(dragOffsetX + dragStartX, dragStartY + dragOffsetY, -445420060);
            } else if(menuSize > 0) {
               HexFilter.processClickAt(dragStartX + dragOffsetX, dragStartY + dragOffsetY, -204842470);
            }

            // Clearing dragWidget ends the drag, and processMenuInput stops returning early.
            client.dragWidget = null;
         }
      } else if(SpriteLimits.maxExtent > 1) {
         if(!dragged && menuSize > 0) {
            HexFilter.processClickAt(dragOffsetX + dragStartX, dragStartY + dragOffsetY, -1481682753);
         }

         client.dragWidget = null;
      }

   }

   @Override
   public EncodedName getWidget(int ignored) {
      // Returns null when there is no player cache.
      return Projectile.playerCache != null?Projectile.playerCache.name:null;
   }

}
