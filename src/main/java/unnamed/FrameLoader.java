/*
 * Decodes every file in one frame archive group into an AnimationFrame and stores it at the slot
 * given by its file id. Each skeleton id is decoded once per loader and then shared by all frames
 * that name it.
 */
package unnamed;

public class FrameLoader  extends KeyedNode {
   
   AnimationFrame[] models;
   
   public FrameLoader(CacheArchive frameArchive, CacheArchive skeletonArchive, int archiveId, boolean reversed) {
      NodeList skeletons = new NodeList();
      // The array is sized by the file count but indexed by file id, so every file id must be
      // below that count.
      this.models = new AnimationFrame[frameArchive.getFileCount(archiveId, -2088866303)];
      int[] fileIds = frameArchive.getFileIds(archiveId, -704961243);

      int skeletonId;
      for(int index = 0; index < fileIds.length; ++index) {
         byte[] frameData = frameArchive.getFile(archiveId, fileIds[index], -959314139);
         FrameSetDefinition skeleton = null;
         // The first two bytes of each frame give the skeleton id, big-endian.
         skeletonId = (frameData[0] & 255) << 8 | frameData[1] & 255;

         FrameSetDefinition cached;
         // Linear search over the skeletons decoded so far in this constructor only.
         for(cached = (FrameSetDefinition)skeletons.first(); cached != null; cached = (FrameSetDefinition)skeletons.next()) {
            if(skeletonId == cached.groupId) {
               skeleton = cached;
               break;
            }
         }

         if(skeleton == null) {
            byte[] skeletonData;
            // The reversed flag swaps which argument carries the skeleton id, group or file.
            if(reversed) {
               skeletonData = skeletonArchive.getFileBytesChecked(0, skeletonId, -2001888160);
            } else {
               skeletonData = skeletonArchive.getFileBytesChecked(skeletonId, 0, -479572583);
            }

            skeleton = new FrameSetDefinition(skeletonId, skeletonData);
            skeletons.add(skeleton);
         }

         this.models[fileIds[index]] = new AnimationFrame(frameData, skeleton);
      }

   }
   
   public boolean isTranslucent(int i, short unused) {
      return this.models[i].translucent;
   }
   
   /**
    * Opcode 7463 pops one int and sets the flag when it equals 1, returning 1; any other opcode
    * returns 2 and leaves the stack alone.
    */
   static int runScriptOp(int opcode, ScriptContext context, boolean unusedFlag, int unused) {
      if(7463 == opcode) {
         ScriptSettings.setFlag(ScriptStack.intStack[--ScriptStack.intSp] == 1,-693827652);
         return 1;
      } else {
         return 2;
      }
   }
   
}
