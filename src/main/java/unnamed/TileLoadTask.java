/*
 * Runs as a Callable that finishes one terrain mesh and stores it in one of the loader's
 * frame-group tables. The table is picked by curve type, and the slot by plane and the component
 * type's group. Two static helpers share the class. nextPowerOfTwo rounds up by bit filling.
 * selectTileItem rebuilds the scene's ground-item pile for one tile on the current plane from
 * client.groundItems, choosing the most valuable item and up to two others with different ids.
 */
package unnamed;

import java.util.concurrent.Callable;

public class TileLoadTask implements Callable {
   static IndexedSprite sprite;

   // smallest power of two not below value
   public static int nextPowerOfTwo(int value, int arg1) {
      // Subtracting one first keeps an exact power unchanged: 8 becomes 7, fills to 7 and returns
      // 8, while 5 becomes 4, fills to 7 and also returns 8. Inputs of 0 and below give 0, except
      // Integer.MIN_VALUE, and inputs above 2^30 wrap to Integer.MIN_VALUE.
      --value;
      int filled2 = value | value >>> 1;
      int filled4 = filled2 | filled2 >>> 2;
      int filled8 = filled4 | filled4 >>> 4;
      int filled16 = filled8 | filled8 >>> 8;
      int filled32 = filled16 | filled16 >>> 16;
      return 1 + filled32;
   }

   final ArchiveLoader loader;
   final CurveType curve;
   final int plane;
   final ComponentType type;
   final TerrainMesh mesh;

   TileLoadTask(ArchiveLoader loader, TerrainMesh mesh, CurveType curve, ComponentType type, int plane) {
      this.loader = loader;
      this.mesh = mesh;
      this.curve = curve;
      this.type = type;
      this.plane = plane;
   }

   /**
    * With no item list the tile's pile is cleared. Otherwise the best item tops the pile and is
    * moved to the front of the list.
    */
   static final void selectTileItem(int x, int y, byte arg2) {
      NodeList nodes = client.groundItems[EventQueue2.plane][x][y];
      if(null == nodes) {
         PacketHandlers.cacheRef.clearTile(EventQueue2.plane, x, y);
      } else {
         // The start sits far below any non-negative value, so the first item normally wins. On a
         // tie the earlier item stays, since the test is strictly greater.
         long best = -99999999L;
         GroundItem bestItem = null;

         GroundItem g;
         long v;
         for(g = (GroundItem)nodes.first(); g != null; g = (GroundItem)nodes.next()) {
            Template it = LoaderUtil.loadDefinition(g.itemId, -1959910767);
            v = (long)it.baseValue;
            // A stackable item counts baseValue times quantity plus one; for example, base 10 with
            // quantity 4 gives 50. At Integer.MAX_VALUE the plus one is dropped, so the int sum
            // can't wrap.
            if(1 == it.stackable) {
               v *= g.quantity < Integer.MAX_VALUE?(long)(1 + g.quantity):(long)g.quantity;
            }

            if(v > best) {
               best = v;
               bestItem = g;
            }
         }

         if(bestItem == null) {
            PacketHandlers.cacheRef.clearTile(EventQueue2.plane, x, y);
         } else {
            bestItem.unlink();
            // The best item goes to the front of the tile's list, not out of it: menus and later
            // zone events find it there.
            NodeList.linkBefore(bestItem, nodes.head.next);
            GroundItem second = null;
            GroundItem third = null;

            // second is the first item whose id differs from the best's, and third is the first
            // whose id differs from both. So the pile shows up to three distinct ids.
            for(g = (GroundItem)nodes.first(); null != g; g = (GroundItem)nodes.next()) {
               if(g.itemId != bestItem.itemId) {
                  if(second == null) {
                     second = g;
                  }

                  if(second.itemId != g.itemId && null == third) {
                     third = g;
                  }
               }
            }

            v = TextChar.packTileKey(x, y, 3, false, 0, (byte)101);
            // Height is sampled at the tile centre: 128 units per tile plus 64.
            PacketHandlers.cacheRef.addTile(EventQueue2.plane, x, y, SceneNode.getInterpolatedHeight(128 * x + 64, 128 * y + 64, EventQueue2.plane, (byte)-17), bestItem, v, second, third);
         }
      }
   }

   @Override
   public Object call() {
      // finish runs before the store, so the mesh goes into the table already finished.
      this.mesh.finish(-1311556489);
      TerrainMesh[][] tile = null;
      // linearCurve selects frameGroups; every other curve, null included, selects
      // extraFrameGroups.
      if(this.curve == CurveType.linearCurve) {
         tile = this.loader.frameGroups;
      } else {
         tile = this.loader.extraFrameGroups;
      }

      tile[this.plane][this.type.getGroup(1904770530)] = this.mesh;
      return null;
   }
}
