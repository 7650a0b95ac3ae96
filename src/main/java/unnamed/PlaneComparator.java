/*
 * Orders SortNode objects by slotIndex when both have a non-zero count, and decodes bit-packed
 * player updates. decodeTileData reads a 2-bit type. Type 0 creates a Player at the index from the
 * stored flags and fresh coordinates. Types 1 to 3 only adjust the packed plane and region in
 * ScriptRunner.tileFlags. It returns true only when a Player was created.
 */
package unnamed;

public class PlaneComparator extends ChainedComparator {
   final boolean ascending;

   public PlaneComparator(boolean ascending) {
      this.ascending = ascending;
   }

   int compareByPlane(SortNode first, SortNode second, int ignored) {
      // If either count is 0, slotIndex is not used and compareNodes decides.
      return first.count != 0 && 0 != second.count?(this.ascending?first.slotIndex * 819600821 - second.slotIndex * 819600821:second.slotIndex * 819600821 - first.slotIndex * 819600821):this.compareNodes(first, second, -1645723371);
   }

   @Override
   public int compare(Object first, Object second) {
      return this.compareByPlane((SortNode)first, (SortNode)second, 280239649);
   }

   public static int angleOf(int dy, int dx, int ignored) {
      // The & 16383 wraps the rounded value into 0..16383, so negative angles from atan2 land in
      // the upper part of the range.
      return (int) Math.round(Math.atan2((double)dy, (double)dx) * 2607.5945876176133D) & 16383;
   }

   // Flags pack the plane in bits 28 and up, the x region in bits 14..21 and the y region in bits 0..7.
   static boolean decodeTileData(PacketBuffer buffer, int index, short ignored) {
      int type = buffer.readBits(2, (byte)70);
      int readValue;
      int secondValue;
      int thirdValue;
      int fourthValue;
      if(type == 0) {
         // A set bit first decodes another update for the same index, recursively, before this one
         // is read.
         if(buffer.readBits(1, (byte)98) != 0) {
            decodeTileData(buffer, index, (short) -29000);
         }

         readValue = buffer.readBits(13, (byte)59);
         secondValue = buffer.readBits(13, (byte)67);
         boolean visible = buffer.readBits(1, (byte)74) == 1;
         if(visible) {
            // visibleCount is incremented before use, so indices fill tileVisibleIndices from slot
            // 0.
            ScriptRunner.tileVisibleIndices[++ScriptRunner.visibleCount - 1] = index;
         }

         // An occupied slot throws instead of being replaced.
         if(null != client.players[index]){
            throw new RuntimeException();
         }

         Player player = client.players[index] = new Player();
         player.seed = index;
         if(null != ScriptRunner.tileModels[index]) {
            player.decodeAppearance(ScriptRunner.tileModels[index], (byte)0);
         }

         player.targetFacing = ScriptRunner.tileOverlays[index];
         player.targetIndex = ScriptRunner.tileUnderlays[index];
         thirdValue = ScriptRunner.tileFlags[index];
         int plane = thirdValue >> 28;
         fourthValue = thirdValue >> 14 & 255;
         int regionY = thirdValue & 255;
         player.waypoints[0] = ScriptRunner.scriptObjects[index];
         player.pathDirection = (byte)plane;
         // Absolute coordinates join the 8-bit region with the 13-bit value read here. Region 50
         // and value 100 give 100 + (50 << 13) = 409700, and then the base is subtracted.
         player.placeAt(readValue + (fourthValue << 13) - CameraState.baseX, (regionY << 13) + secondValue - Bounds.baseY, 1664531832);
         player.needsRefresh = false;
         return true;
      } else if(1 == type) {
         readValue = buffer.readBits(2, (byte)91);
         secondValue = ScriptRunner.tileFlags[index];
         // Keeps the low 28 bits and adds the 2-bit delta to the plane modulo 4: plane 3 plus 2
         // gives 1.
         ScriptRunner.tileFlags[index] = (secondValue & 268435455) + (((secondValue >> 28) + readValue & 3) << 28);
         return false;
      } else if(type == 2) {
         readValue = buffer.readBits(5, (byte)78);
         // The top 2 bits are a plane delta, and the low 3 bits a direction 0..7 that moves the
         // region one step to one of eight neighbours. For example, 14 gives plane +1 and
         // direction 6, which is regionY + 1.
         secondValue = readValue >> 3;
         thirdValue = readValue & 7;
         fourthValue = ScriptRunner.tileFlags[index];
         int newPlane = secondValue + (fourthValue >> 28) & 3;
         int regionX = fourthValue >> 14 & 255;
         int regionY = fourthValue & 255;
         if(0 == thirdValue) {
            regionX += -1;
            regionY += -1;
         }

         if(1 == thirdValue) {
            regionY += -1;
         }

         if(2 == thirdValue) {
            regionX += 1;
            regionY += -1;
         }

         if(3 == thirdValue) {
            regionX += -1;
         }

         if(thirdValue == 4) {
            regionX += 1;
         }

         if(5 == thirdValue) {
            regionX += -1;
            regionY += 1;
         }

         if(thirdValue == 6) {
            regionY += 1;
         }

         if(thirdValue == 7) {
            regionX += 1;
            regionY += 1;
         }

         ScriptRunner.tileFlags[index] = (regionX << 14) + (newPlane << 28) + regionY;
         return false;
      } else {
         readValue = buffer.readBits(18, (byte)58);
         // The 18 bits hold a 2-bit plane delta and 8-bit x and y deltas, each added with
         // wrap-around: x region 10 plus delta 255 gives 9.
         secondValue = readValue >> 16;
         thirdValue = readValue >> 8 & 255;
         fourthValue = readValue & 255;
         int oldFlags = ScriptRunner.tileFlags[index];
         ScriptRunner.tileFlags[index] = (oldFlags + fourthValue & 255) + ((thirdValue + (oldFlags >> 14) & 255) << 14) + (((secondValue + (oldFlags >> 28) & 3) << 28));
         return false;
      }
   }
}
