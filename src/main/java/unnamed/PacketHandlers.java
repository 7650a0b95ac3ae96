/*
 * Static helpers for client UI state: one sends a packet built from the session and closes the
 * open widgets of types 0 and 3 and the current menu, and the other rewrites a widget's fields
 * according to its script id 324, 325, 327 or 328.
 */
package unnamed;

public class PacketHandlers {
   static SceneBuilder cacheRef;
   public static SharedBuffer sharedBuffer = new SharedBuffer();

   static final void clearLocalEntities(int dummy) {
      PoolEntry packet = LocType.createLoader(ModelType.modelType6, client.connection.sessionId, -2021648441);
      client.connection.send(packet, -1490099490);
      // ScriptStack.closing is true only while the widgets and menu are being closed.
      ScriptStack.closing = true;

      for(BitReader2 entry = (BitReader2)client.openInterfaces.first(); null != entry; entry = (BitReader2)client.openInterfaces.next()) {
         if(entry.type == 0 || entry.type == 3) {
            SoundCache.closeWidget(entry, true, (byte) 3);
         }
      }

      if(null != client.currentMenu) {
         GlobalState.markRendered(client.currentMenu, -1930311037);
         client.currentMenu = null;
      }

      ScriptStack.closing = false;
   }

   static final void handleFlagPacket(Widget widget, byte dummy) {
      int scriptId = widget.scriptId;
      if(324 == scriptId) {
         // -1 means unset; the first 324 or 325 widget stores both values, and both scripts then
         // pick between that same saved pair by sceneMap.gender.
         if(client.savedWidthMax == -1) {
            client.savedWidthMax = widget.widthMax * 712819103;
            client.savedHeightMax = widget.heightMax * 86335445;
         }

         if(1 == client.sceneMap.gender) {
            widget.widthMax = client.savedWidthMax * 2008423007;
         } else {
            widget.widthMax = client.savedHeightMax * 2008423007;
         }

      } else if(scriptId == 325) {
         if(client.savedWidthMax == -1) {
            client.savedWidthMax = widget.widthMax * 712819103;
            client.savedHeightMax = widget.heightMax * 86335445;
         }

         if(client.sceneMap.gender == 1) {
            widget.widthMax = client.savedHeightMax * 2008423007;
         } else {
            widget.widthMax = client.savedWidthMax * 2008423007;
         }

      } else if(327 == scriptId) {
         widget.minY = 150;
         // maxY follows gameCycle: sin(cycle / 40) * 256 lies between -256 and 256, and & 2047
         // wraps negatives, e.g. -256 becomes 1792.
         widget.maxY = (int)(Math.sin((double)client.gameCycle / 40.0D) * 256.0D) & 2047;
         widget.actionTypeDefault = 5;
         widget.actionValueDefault = 0;
      } else if(328 == scriptId) {
         widget.minY = 150;
         widget.maxY = (int)(Math.sin((double)client.gameCycle / 40.0D) * 256.0D) & 2047;
         widget.actionTypeDefault = 5;
         widget.actionValueDefault = 1;
      }
   }
}
