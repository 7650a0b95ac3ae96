/*
 * Stores a rectangle in a linked node, set by the constructor or by set, alongside static helpers.
 * playHintSound starts a sound at the music volume, updatePath hands a player to the scene for the
 * current cycle, and drawHintArrow paints an arrow into a widget's collision shape.
 */
package unnamed;

public class HintMarker extends LinkNode {

   int x;
   int y;
   int width;
   int height;
   static int hintCount;
   // Tile x the scripted camera looks at.
   static int tileX;

   HintMarker(int posX, int posY, int width, int hight) {
      this.x = posX;
      this.y = posY;
      this.width = width;
      this.height = hight;
   }

   void set(int posX, int posY, int width, int height, byte dummy) {
      this.x = posX;
      this.y = posY;
      this.width = width;
      this.height = height;
   }

   /**
    * Does nothing when music volume is 0 or soundId is -1. Otherwise the sound is configured at
    * the current music volume and client.hasFocus2 is set.
    */
   static void playHintSound(int soundId, int posX, int posY) {
      if (Bootstrap.preferences.getMusicVolume((byte) -100) != 0 && soundId != -1) {
         ClientSettings2.configure(GameUtil.sceneState, soundId, 0, Bootstrap.preferences.getMusicVolume((byte) -81), false,
               1513026576);
         client.hasFocus2 = true;
      }

   }

   static void updatePath(Player player, boolean skipAnimations, int dummy) {
      if (player != null && player.hasModel((byte) 11)) {
         if (!player.hidden) {
            player.interpolating = false;
            // Marks the player as interpolating, so getModel skips the movement animation and
            // hitmarks. This needs over 200 players counted (or over 50 while paused), the caller
            // allowing it, and the movement sequence being the idle one.
            if ((client.clientPaused && ScriptRunner.tileCount > 50 || ScriptRunner.tileCount > 200) && skipAnimations && player.lastTileId * 794059635 == player.movementSequence) {
               player.interpolating = true;
            }

            // Fine coordinates are 128 per tile, so 1344 >> 7 gives tile 10; only tiles 0 to 103
            // are drawn.
            int curTileX = player.tileX >> 7;
            int curTileY = player.tileY >> 7;
            if (curTileX >= 0 && curTileX < 104 && curTileY >= 0 && curTileY < 104) {

               long entityIdentifier = LocKeys.createTag(0, 0, 0, false, player.seed, (byte) 49);
               // While the attached model's cycle window is open the player is added with bounds
               // and the tile-centre check below is not applied.
               if (null != player.attachedModel && client.frameCounter >= player.animStartCycle && client.frameCounter < player.animEndCycle) {
                  player.interpolating = false;
                  player.groundHeight = SceneNode.getInterpolatedHeight(player.tileX, player.tileY, EventQueue2.plane, (byte) -50);
                  player.lastUpdateCycle = client.frameCounter;
                  PacketHandlers.cacheRef.addEntityWithBounds(EventQueue2.plane, player.tileX, player.tileY, player.groundHeight, 60, player, player.orientation, entityIdentifier, player.attackAnim, player.renderPriority, player.loopCount, player.spotAnimId);

               } else {
                  // A player on a tile centre (1344 & 127 is 64) claims that tile for the cycle in
                  // tileVisits. A second player centred on the same tile in the same cycle is then
                  // not added.
                  if ((player.tileX & 127) == 64 && (player.tileY & 127) == 64) {
                     if (client.tileVisits[curTileX][curTileY] == client.gameCycle) {
                        return;
                     }

                     client.tileVisits[curTileX][curTileY] = client.gameCycle;
                  }

                  player.groundHeight = SceneNode.getInterpolatedHeight(player.tileX, player.tileY, EventQueue2.plane, (byte) -43);
                  player.lastUpdateCycle = client.frameCounter;
                  PacketHandlers.cacheRef.addEntity(EventQueue2.plane, player.tileX, player.tileY, player.groundHeight, 60, player, player.orientation, entityIdentifier, player.needsReload);

               }
            }
         }
      }
   }

   static final void drawHintArrow(Widget widget, int targX, int targY, int unusedValue, byte dummy) {

      RowSpans polyRect = widget.getCollision(false, (byte) 96);
      if(polyRect == null) {
         return;
      }

      // A minimap state (MINIMAP_STATE) below 3 draws the rotated, masked arrow. Otherwise the
      // masked area is just filled.
      if(client.minimapState < 3) {
         ClientState.loadTask.drawRotatedMasked(targX, targY, polyRect.baseX, polyRect.baseY, 25, 25, client.cameraYaw, 256, polyRect.starts, polyRect.widths);
      } else {
         Graphics2.fillMasked(targX, targY, 0, polyRect.starts, polyRect.widths);
      }

   }
}
