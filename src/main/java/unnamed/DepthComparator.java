/*
 * Along with the node comparator, the class gathers three static helpers. setSceneData installs
 * two archives as animation handles and caches a file count. updateCamera pushes a near point at
 * depth 50 and a far point at depth 3500 through yaw and pitch, then publishes their midpoints and
 * half-spans to statics in other classes. isVisible returns a widget's isHidden flag as is.
 */
package unnamed;

/**
 * Orders nodes by their own compareTo when both were stamped with the current client.clientCounter. Any
 * other pair falls back to the chained compareNodes.
 */
public class DepthComparator extends ChainedComparator {
   public static CacheArchive scene;
   static int sceneFlags;
   final boolean reversed;

   public DepthComparator(boolean reversed) {
      this.reversed = reversed;
   }

   /**
    * With reversed true the first node's key is compared against the second's; with reversed false
    * the operands are swapped, which inverts the order.
    */
   int compareDepth(SortNode first, SortNode second, byte guard) {
      return first.count == client.clientCounter && client.clientCounter == second.count?(this.reversed?first.getKey(-830991264).compareEncoded(second.getKey(-830991264), (byte) 81):second.getKey(-830991264).compareEncoded(first.getKey(-830991264), (byte) 81)):this.compareNodes(first, second, -1645723371);
   }

   @Override
   public int compare(Object first, Object second) {
      return this.compareDepth((SortNode)first, (SortNode)second, (byte) -4);
   }

   public static void setSceneData(CacheArchive anim, CacheArchive bones, int guard) {
      AnimationDefinition.dataHandle = anim;
      AnimationDefinition.indexHandle = bones;
      // The dataHandle assignment must come first, because the file count of group 3 is read from
      // it.
      AnimationDefinition.frameCount = AnimationDefinition.dataHandle.getFileCount(3, -280032396);
   }

   static final void updateCamera(int guard) {
      // While GameUtil.loading is set, nothing is recomputed and the published values keep their
      // previous contents.
      if(!GameUtil.loading) {
         int yaw = SceneBuilder.sinYaw;
         int cos = SceneBuilder.cosYaw;
         int pitch = SceneBuilder.sinPitch;
         int cosPitch = SceneBuilder.cosPitch;
         short near = 50;
         short far = 3500;
         // Offsets from the clip origin are scaled by depth over the getPixelOffset divisor: with
         // an offset of 256 and a divisor of 512, cx = 256*50/512 = 25 and tx = 256*3500/512 =
         // 1750.
         int cx = (GameUtil.lockCount - GraphicsRasterizer.getClipLeft()) * near / GraphicsRasterizer.getPixelOffset();
         int cy = (GameUtil.pendingCount - GraphicsRasterizer.getClipTop()) * near / GraphicsRasterizer.getPixelOffset();
         int tx = (GameUtil.lockCount - GraphicsRasterizer.getClipLeft()) * far / GraphicsRasterizer.getPixelOffset();
         int ty = (GameUtil.pendingCount - GraphicsRasterizer.getClipTop()) * far / GraphicsRasterizer.getPixelOffset();
         int rz1 = GameState.projectCoord(cy, near, cos, yaw, -158956344);
         // rz2 and rz4 compute cos*depth - yaw*y shifted right by 16, a fixed-point product, and
         // feed the pitch step as each point's depth.
         int rz2 = cos * near - yaw * cy >> 16;
         int cy2 = rz1;
         int rz3 = GameState.projectCoord(ty, far, cos, yaw, 1282734333);
         int rz4 = cos * far - ty * yaw >> 16;
         int ty2 = rz3;
         int rx1 = MenuRouter.projectX(cx, rz2, cosPitch, pitch, (byte) 20);
         int ry1 = SpriteDrawer.projectY(cx, rz2, cosPitch, pitch, 894800838);
         int cx2 = rx1;
         int rx2 = MenuRouter.projectX(tx, rz4, cosPitch, pitch, (byte) 20);
         int ry2 = SpriteDrawer.projectY(tx, rz4, cosPitch, pitch, 1285505898);
         int tx2 = rx2;
         // Each output is a midpoint or half-difference of the near and far results: with cx2 = 10
         // and tx2 = 70, centerX is 40 and sortStep is 30. The last three lines store the absolute
         // half-spans.
         ViewBounds.centerX = (cx2 + tx2) / 2;
         GameUtil.sortPhase = (ty2 + cy2) / 2;
         GameUtil.sortDepth = (ry1 + ry2) / 2;
         GameUtil.sortStep = (tx2 - cx2) / 2;
         Renderer.halfSpanX = (ty2 - cy2) / 2;
         MapBuilder.loadState = (ry2 - ry1) / 2;
         EditResult.absStep = Math.abs(GameUtil.sortStep);
         Priority2.instanceCount = Math.abs(Renderer.halfSpanX);
         ArchiveLoader.cycleCount = Math.abs(MapBuilder.loadState);
      }
   }

   static boolean isVisible(Widget widget, int guard) {
      return widget.isHidden;
   }
}
