/*
 * Loads a per-bone animation from two cache archives and samples it into a bone matrix. It also
 * holds the client's staged start-up loader, an integer script opcode handler and two small widget
 * and minimap helpers. The constructor reads a short header and the frame set on the calling
 * thread, then submits a PreloadTask to ScriptExecutor.executor. parseGroups reads the curve
 * groups and spreads TileLoadTask batches over CurveLoadWorker futures kept in pendingTasks.
 * render reads frameGroups, which stays null until parseGroups allocates it, so callers poll
 * isReady or isLoaded first. updateLoadState is a step machine on client.loadStep that advances at
 * most one step per call and reports progress through GameState.loadText and loadStage.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Until isReady returns true, frameGroups and extraFrameGroups may still be null and version may
 * still be 0, so the sampling methods must not run before then.
 */
public class ArchiveLoader extends KeyedNode {
   protected static String statusText;
   static int cycleCount;
   /**
    * Set by parseGroups when any group uses CurveType.holdCurve; it is never cleared, and
    * isFlagged exposes it.
    */
   boolean flagged;
   /**
    * Indexed by bone, then by curve slot: render reads slots 0 to 2 for rotation, 3 to 5 for
    * translation and 6 to 8 for scale. A null entry for a bone means that bone keeps the
    * skeleton's default values.
    */
   TerrainMesh[][] frameGroups = (TerrainMesh[][])null;
   /**
    * Packs two 16-bit ids: the high half is the group and the low half is the file in
    * indexArchive, so 0x00030005 reads group 3, file 5.
    */
   int archiveId;
   /**
    * Read from the group header in parseGroups and passed to every Skeleton lookup, so the default
    * pose depends on it.
    */
   int version = 0;
   /**
    * Raw list of Future objects, one per CurveLoadWorker. isReady drops finished ones and nulls
    * the list once all are done.
    */
   List pendingTasks;
   /**
    * Future of the PreloadTask submitted by the constructor; isReady sets it to null once it
    * reports done.
    */
   Future loadTask;
   /**
    * Same layout as frameGroups but holds every curve type other than CurveType.linearCurve, sized
    * by the frame set's group count.
    */
   public TerrainMesh[][] extraFrameGroups = (TerrainMesh[][])null;
   public FrameSetDefinition frameSet;

   /**
    * Blocks only on two cache reads; the remaining decoding runs on the executor, so the object
    * returns before its curves exist.
    */
   public ArchiveLoader(CacheArchive indexArchive, CacheArchive frameArchive, int archiveId, boolean swapIds) {
      this.archiveId = archiveId;
      // Masking with 0xFFFF after the shift keeps the group id in 0 to 65535 even when the top bit
      // of archiveId is set.
      byte[] data = indexArchive.getFile(this.archiveId >> 16 & '\uffff', this.archiveId & '\uffff', -1503967575);
      PacketBuffer2 buffer = new PacketBuffer2(data);
      // Header is one unsigned byte of format and one unsigned short frame-set id; the buffer is
      // handed on with its position just past these three bytes.
      int format = buffer.readUnsignedByte(-1698428407);
      int frameSetId = buffer.readUnsignedShort(-1189824159);
      byte[] frameSetData = null;
      // swapIds picks which coordinate carries the frame-set id: (0, id) when true, (id, 0) when
      // false.
      if(swapIds) {
         frameSetData = frameArchive.getFileBytesChecked(0, frameSetId, -838568839);
      } else {
         frameSetData = frameArchive.getFileBytesChecked(frameSetId, 0, -1585149631);
      }

      this.frameSet = new FrameSetDefinition(frameSetId, frameSetData);
      this.pendingTasks = new ArrayList();
      // pendingTasks is created before this submit, so isReady always finds a list to scan once
      // loadTask completes.
      this.loadTask = ScriptExecutor.executor.submit(new PreloadTask(this, buffer, format));
   }

   /**
    * Reads sequentially from the same buffer, so every read must stay in this order. Each group's
    * header and mesh are consumed before the next group starts.
    */
   void parseGroups(PacketBuffer2 buffer, int format, byte unused) {
      // Two unsigned shorts are read and dropped only to move past them.
      buffer.readUnsignedShort(1837628027);
      buffer.readUnsignedShort(-1934672888);
      this.version = buffer.readUnsignedByte(-464291385);
      int groupCount = buffer.readUnsignedShort(-1815564025);
      // Both outer arrays are replaced here, so any earlier contents are discarded. Their lengths
      // come from the frame set, and each group's groupIndex must fall inside the chosen array.
      this.frameGroups = new TerrainMesh[this.frameSet.getExtension(208942676).size(-281613956)][];
      this.extraFrameGroups = new TerrainMesh[this.frameSet.getGroupCount((byte)61)][];
      // One TileLoadTask per group; the workers below split this array by index range.
      TileLoadTask[] tasks = new TileLoadTask[groupCount];

      int index;
      for(index = 0; index < groupCount; ++index) {
         // The byte is an index into the default kinds array, so a value past its length throws
         // ArrayIndexOutOfBoundsException.
         CurveType curveType = PlayerUpdateReader.getDefaultKinds((byte)70)[buffer.readUnsignedByte(-1882802069)];
         // A signed value; a negative result throws when used as an index below.
         int groupIndex = buffer.readSmartSigned(1361401562);
         ComponentType componentType = TypeRegistry.componentType(buffer.readUnsignedByte(-110312135), (short)1200);
         TerrainMesh mesh = new TerrainMesh();
         // The mesh reads its own bytes from the buffer with the same format, which leaves the
         // position at the next group's header.
         mesh.load(buffer, format, 1263530556);
         tasks[index] = new TileLoadTask(this, mesh, curveType, componentType, groupIndex);
         // The length of a new slot array comes from the curve type. For linear curves render
         // reads up to slot 8, so those arrays need at least nine entries.
         int slotCount = curveType.getFlags(1244171306);
         TerrainMesh[][] targetGroups = null;
         // Only linear curves go into frameGroups, which render samples; every other type lands in
         // extraFrameGroups.
         if(curveType == CurveType.linearCurve) {
            targetGroups = this.frameGroups;
         } else {
            targetGroups = this.extraFrameGroups;
         }

         // Allocated once per groupIndex. A later group with the same index reuses the array,
         // keeping the length from the first group's curve type. The mesh itself goes only to the
         // task here.
         if(targetGroups[groupIndex] == null) {
            targetGroups[groupIndex] = new TerrainMesh[slotCount];
         }

         // Any single hold curve is enough to set the flag for the whole loader.
         if(curveType == CurveType.holdCurve) {
            this.flagged = true;
         }
      }

      // Split the groups as evenly as possible across the worker threads.
      index = groupCount / LimitedFile.instanceCount;
      // Example: 10 groups and 4 workers give a base of 2 and a remainder of 2, so the ranges are
      // [0,3), [3,6), [6,8) and [8,10). The variable index now holds that base size.
      int remainder = groupCount % LimitedFile.instanceCount;
      int end = 0;

      for(int worker = 0; worker < LimitedFile.instanceCount; ++worker) {
         int start = end;
         end += index;
         if(remainder > 0) {
            ++end;
            --remainder;
         }

         // Once the base is 0 and the remainder is used up, ranges become empty. With 2 groups and
         // 4 workers only [0,1) and [1,2) are submitted; with 0 groups none are.
         if(start == end) {
            break;
         }

         // Each worker gets the shared tasks array plus its half-open range, so the ranges never
         // overlap.
         this.pendingTasks.add(ScriptExecutor.executor.submit(new CurveLoadWorker(this, start, end, tasks)));
      }

   }

   /**
    * Polls without blocking. Once both fields are null it keeps returning true straight away, and
    * it drops finished futures on each call.
    */
   public boolean isReady(byte unused) {
      if(this.loadTask == null && null == this.pendingTasks) {
         return true;
      } else {
         // The preload future is checked first; while it runs, the worker list is not looked at.
         if(null != this.loadTask) {
            if(!this.loadTask.isDone()) {
               return false;
            }

            this.loadTask = null;
         }

         boolean allDone = true;

         // Finished futures are removed as they are found, and i is stepped back so the element
         // shifted into slot i is not skipped.
         for(int i = 0; i < this.pendingTasks.size(); ++i) {
            if(!((Future)this.pendingTasks.get(i)).isDone()) {
               allDone = false;
            } else {
               this.pendingTasks.remove(i);
               --i;
            }
         }

         // One unfinished future makes the whole call return false; done ones have already been
         // removed, so the next poll scans fewer.
         if(allDone == false) {
            return false;
         } else {
            // Nulling the list makes later calls take the early true return above.
            this.pendingTasks = null;
            return true;
         }
      }
   }

   /**
    * Same value parseGroups read; 0 until then.
    */
   public int getVersion(int unused) {
      return this.version;
   }

   /**
    * True if any group used a hold curve.
    */
   public boolean isFlagged(byte unused) {
      return this.flagged;
   }

   /**
    * Builds one bone's local matrix for the given frame and hands it to the skeleton. The pooled
    * matrix is released at the end, so the skeleton must not keep a reference to it.
    */
   public void render(int frame, Skeleton skeleton, int bone, int unused1, int unused2) {
      // Starts from a pooled matrix whose initial contents come from obtainPooled; the rotation
      // and scale steps multiply into it.
      Matrix4 matrix = TextRange.obtainPooled(-1149362983);
      this.applyRotation(matrix, bone, skeleton, frame, 1698958692);
      this.applyScale(matrix, bone, skeleton, frame, (short)16384);
      // Translation goes last because it writes elements 12 to 14 directly, replacing whatever the
      // two products left there.
      this.applyTranslation(matrix, bone, skeleton, frame, 1814069017);
      skeleton.setRoot(matrix, -1088629176);
      matrix.release(-1767313784);
   }

   /**
    * Each axis angle defaults to the skeleton's value for this version, and only the axes with a
    * curve in slots 0 to 2 are overridden by sampling at frame.
    */
   void applyRotation(Matrix4 matrix, int bone, Skeleton skeleton, int frame, int unused) {
      // Only the first three entries of the returned array are read.
      float[] position = skeleton.getLocalPosition(this.version, -1185833224);
      float angleX = position[0];
      float angleY = position[1];
      float angleZ = position[2];
      // A bone without a slot array keeps all three defaults; slot arrays shorter than three throw
      // here.
      if(null != this.frameGroups[bone]) {
         TerrainMesh curveX = this.frameGroups[bone][0];
         TerrainMesh curveY = this.frameGroups[bone][1];
         TerrainMesh curveZ = this.frameGroups[bone][2];
         if(null != curveX) {
            angleX = curveX.sample(frame, 1774935113);
         }

         if(null != curveY) {
            angleY = curveY.sample(frame, 2107570368);
         }

         if(null != curveZ) {
            angleZ = curveZ.sample(frame, 1994142391);
         }
      }

      Quaternion pooled;
      // Pops a quaternion from the shared pool under the array's monitor, so poolSize and the slot
      // read stay consistent with any other code locking the same array; an empty pool allocates a
      // new one.
      synchronized(Quaternion.pool) {
         if(0 == Quaternion.poolSize) {
            pooled = new Quaternion();
         } else {
            // poolSize is decremented before the index is used, so both lines address the same
            // element. With poolSize 3, pool[2] is reset to identity and taken, leaving poolSize
            // 2.
            Quaternion.pool[--Quaternion.poolSize].setIdentity(978687872);
            pooled = Quaternion.pool[Quaternion.poolSize];
         }
      }

      Quaternion rotationX = pooled;
      rotationX.setAxisAngle(1.0F, 0.0F, 0.0F, angleX, (short)19512);
      synchronized(Quaternion.pool) {
         if(Quaternion.poolSize == 0) {
            pooled = new Quaternion();
         } else {
            Quaternion.pool[--Quaternion.poolSize].setIdentity(978687872);
            pooled = Quaternion.pool[Quaternion.poolSize];
         }
      }

      Quaternion rotationY = pooled;
      rotationY.setAxisAngle(0.0F, 1.0F, 0.0F, angleY, (short)20489);
      synchronized(Quaternion.pool) {
         if(0 == Quaternion.poolSize) {
            pooled = new Quaternion();
         } else {
            Quaternion.pool[--Quaternion.poolSize].setIdentity(978687872);
            pooled = Quaternion.pool[Quaternion.poolSize];
         }
      }

      Quaternion rotationZ = pooled;
      rotationZ.setAxisAngle(0.0F, 0.0F, 1.0F, angleZ, (short)3994);
      synchronized(Quaternion.pool) {
         if(0 == Quaternion.poolSize) {
            pooled = new Quaternion();
         } else {
            Quaternion.pool[--Quaternion.poolSize].setIdentity(978687872);
            pooled = Quaternion.pool[Quaternion.poolSize];
         }
      }

      // The fourth quaternion collects the product; a pooled one starts at identity because of the
      // setIdentity call above.
      Quaternion combined = pooled;
      // The product is built in Z, then X, then Y order; quaternion products do not commute, so
      // swapping these changes the resulting orientation.
      combined.multiply(rotationZ, -682588791);
      combined.multiply(rotationX, -682588791);
      combined.multiply(rotationY, -682588791);
      Matrix4 rotationMatrix = TextRange.obtainPooled(-213477035);
      rotationMatrix.setRotation(combined, (short)5361);
      matrix.multiplyBy(rotationMatrix, (byte)105);
      // All four quaternions and the temporary matrix go back to their pools; none of them is
      // referenced after this.
      rotationX.release((byte)50);
      rotationY.release((byte)50);
      rotationZ.release((byte)50);
      combined.release((byte)50);
      rotationMatrix.release(-2006003457);
   }

   /**
    * Uses the skeleton's rest values for this version as defaults and samples slots 3 to 5 where a
    * curve exists.
    */
   void applyTranslation(Matrix4 matrix, int bone, Skeleton skeleton, int frame, int unused) {
      float[] position = skeleton.getRestPosition(this.version, (byte)-16);
      float x = position[0];
      float y = position[1];
      float z = position[2];
      if(null != this.frameGroups[bone]) {
         TerrainMesh curveX = this.frameGroups[bone][3];
         TerrainMesh curveY = this.frameGroups[bone][4];
         TerrainMesh curveZ = this.frameGroups[bone][5];
         if(null != curveX) {
            x = curveX.sample(frame, 1905775334);
         }

         if(curveY != null) {
            y = curveY.sample(frame, 1898134364);
         }

         if(null != curveZ) {
            z = curveZ.sample(frame, 1813640195);
         }
      }

      // Direct writes, not a multiply: the rotation and scale already in the matrix are left in
      // its other elements.
      matrix.elements[12] = x;
      matrix.elements[13] = y;
      matrix.elements[14] = z;
   }

   /**
    * Defaults come from the skeleton's world values for this version; slots 6 to 8 override per
    * axis.
    */
   void applyScale(Matrix4 matrix, int bone, Skeleton skeleton, int frame, short unused) {
      float[] position = skeleton.getWorldPosition(this.version, -1165674685);
      float scaleX = position[0];
      float scaleY = position[1];
      float scaleZ = position[2];
      if(this.frameGroups[bone] != null) {
         TerrainMesh curveX = this.frameGroups[bone][6];
         TerrainMesh curveY = this.frameGroups[bone][7];
         TerrainMesh curveZ = this.frameGroups[bone][8];
         if(curveX != null) {
            scaleX = curveX.sample(frame, 1993262682);
         }

         if(curveY != null) {
            scaleY = curveY.sample(frame, 1723158923);
         }

         if(null != curveZ) {
            scaleZ = curveZ.sample(frame, 2138428551);
         }
      }

      Matrix4 scaleMatrix = TextRange.obtainPooled(-1541870433);
      // Builds a scale-only matrix from the three values and multiplies it into the bone matrix
      // after rotation.
      scaleMatrix.setDiagonal(scaleX, scaleY, scaleZ, -167979146);
      matrix.multiplyBy(scaleMatrix, (byte)8);
      scaleMatrix.release(-1951124398);
   }

   /**
    * Registers an archive for progress tracking. The checker's expectedCount is added to
    * client.totalBytes, so registering the same archive twice counts it twice.
    */
   static void addResourceGroup(ResourceRequest archive, String name, int unused) {
      ArchiveChecker checker = new ArchiveChecker(archive, name);
      client.resourceList.add(checker);
      client.totalBytes += checker.expectedCount;
   }

   /**
    * Runs one step of start-up per call, selected by client.loadStep in steps of ten with one
    * extra step 45. A step that is still waiting leaves loadStep unchanged, so the caller must
    * keep calling until step 150 is reached.
    */
   static void updateLoadState(int unused) {
      // Step 0 builds the 4-plane 104 by 104 scene, one collision map per plane and a 512 by 512
      // Sprite3, then moves straight to 20.
      if(0 == client.loadStep) {
         PacketHandlers.cacheRef = new SceneBuilder(4, 104, 104, MapRegion.heightMap);

         for(int plane = 0; plane < 4; ++plane) {
            client.collisionMaps[plane] = new CollisionMap(104, 104);
         }

         // Every step sets loadText and loadStage together, so a progress display reads the pair
         // consistently.
         ScriptCondition.tileTable = new Sprite3(512, 512);
         GameState.loadText = GameConstants.MSG_STARTING;
         GameState.loadStage = 5;
         client.loadStep = 20;
      } else if(client.loadStep == 20) {
         // Step 20 only updates the message and advances.
         GameState.loadText = GameConstants.MSG_CONFIG;
         GameState.loadStage = 10;
         client.loadStep = 30;
      } else if(client.loadStep == 30) {
         // Opens 21 archives, indices 0 to 15 and 17 to 21, each with its own set of boolean
         // options; step 40 then waits for all of them.
         RangeInterpolation.sharedSource = ComponentFactory.createSpecial(0, false, true, true, false, -2038793065);
         Actor.animationCache = ComponentFactory.createSpecial(1, false, true, true, false, 584353180);
         InputSampler.resourceStore = ComponentFactory.createSpecial(2, true, false, true, false, -553412574);
         MessageFormatter.messageFont = ComponentFactory.createSpecial(3, false, true, true, false, -733666645);
         FlameRenderer.fileStore = ComponentFactory.createSpecial(4, false, true, true, false, -369621848);
         WavLoadThreadFactory.wavLoader = ComponentFactory.createSpecial(5, true, true, true, false, -222966154);
         GameState.menuFont = ComponentFactory.createSpecial(6, true, true, true, false, -1300746439);
         Effects.modelArchive = ComponentFactory.createSpecial(7, false, true, true, false, -1706669886);
         AbstractComponentOp.scriptContext = ComponentFactory.createSpecial(8, false, true, true, false, -374924269);
         SortDirection.spriteArchive = ComponentFactory.createSpecial(9, false, true, true, false, -1970467566);
         LazyLoader.definitionCache = ComponentFactory.createSpecial(10, false, true, true, false, -77830737);
         GameUtil.sceneState = ComponentFactory.createSpecial(11, false, true, true, false, -97272721);
         ScriptCondition.effectTable = ComponentFactory.createSpecial(12, false, true, true, false, -504396782);
         PendingWave.sharedFactory = ComponentFactory.createSpecial(13, true, false, true, false, 764496867);
         Options.activeLoader = ComponentFactory.createSpecial(14, false, true, true, false, -133858010);
         runFrame.patchArchive = ComponentFactory.createSpecial(15, false, true, true, false, 613251920);
         SortDirection.idArchive = ComponentFactory.createSpecial(17, true, true, true, false, 557544704);
         EventSource.geographyArchive = ComponentFactory.createSpecial(18, false, true, true, false, -408746613);
         HistoryBuffer.worldMapArchive = ComponentFactory.createSpecial(19, false, true, true, false, -2104654380);
         StateReset.sceneState = ComponentFactory.createSpecial(20, false, true, true, false, 61974301);
         GlobalState.gameState = ComponentFactory.createSpecial(21, false, true, true, true, -1525205064);
         GameState.loadText = GameConstants.MSG_ANIMS;
         GameState.loadStage = 20;
         client.loadStep = 40;
      } else if(client.loadStep == 40) {
         // Weighted progress: the weights total 99, plus 1 when idArchive is complete with all
         // groups ready, so 100 is reached only when everything is done. Each term truncates, so
         // the models archive at 99% adds 54 rather than 55, and the weight-1 terms add nothing
         // until they reach 100.
         int percent = 0 + RangeInterpolation.sharedSource.getStatusPercent(-710094047) * 4 / 100 + Actor.animationCache.getStatusPercent(310570314) * 4 / 100 + InputSampler.resourceStore.getStatusPercent(-2002391630) * 2 / 100 + MessageFormatter.messageFont.getStatusPercent(1179578664) * 2 / 100 + FlameRenderer.fileStore.getStatusPercent(-1379100050) * 6 / 100 + WavLoadThreadFactory.wavLoader.getStatusPercent(1035138657) * 4 / 100 + GameState.menuFont.getStatusPercent(-44451221) * 2 / 100 + Effects.modelArchive.getStatusPercent(109326549) * 55 / 100 + AbstractComponentOp.scriptContext.getStatusPercent(728522649) * 2 / 100 + SortDirection.spriteArchive.getStatusPercent(-481667227) * 2 / 100 + LazyLoader.definitionCache.getStatusPercent(1457086802) * 2 / 100 + GameUtil.sceneState.getStatusPercent(-802082041) * 2 / 100 + ScriptCondition.effectTable.getStatusPercent(-438982170) * 2 / 100 + PendingWave.sharedFactory.getStatusPercent(32116429) * 2 / 100 + Options.activeLoader.getStatusPercent(-1530016466) * 2 / 100 + runFrame.patchArchive.getStatusPercent(-1376118532) * 2 / 100 + HistoryBuffer.worldMapArchive.getStatusPercent(-1537837023) / 100 + EventSource.geographyArchive.getStatusPercent(-1934375653) / 100 + StateReset.sceneState.getStatusPercent(1279936857) / 100 + GlobalState.gameState.getStatusPercent(1357528832) / 100 + (SortDirection.idArchive.isComplete(-447317625) && SortDirection.idArchive.isAllGroupsReady((short)32334)?1:0);
         // While below 100 the step repeats; at 0 the previous message stays on screen.
         if(100 != percent) {
            if(0 != percent) {
               GameState.loadText = GameConstants.MSG_PERCENT_PREFIX + percent + "%";
            }

            GameState.loadStage = 30;
         } else {
            // Thirteen archives are registered by display name so their sizes count towards
            // client.totalBytes.
            addResourceGroup(RangeInterpolation.sharedSource, "Animations", 2030574471);
            addResourceGroup(Actor.animationCache, "Skeletons", -41013915);
            addResourceGroup(FlameRenderer.fileStore, "Sound FX", -454074320);
            addResourceGroup(WavLoadThreadFactory.wavLoader, "Maps", 1400179431);
            addResourceGroup(GameState.menuFont, "Music Tracks", -1314612897);
            addResourceGroup(Effects.modelArchive, "Models", -715764321);
            addResourceGroup(AbstractComponentOp.scriptContext, "Sprites", 499668347);
            addResourceGroup(GameUtil.sceneState, "Music Jingles", 939159926);
            addResourceGroup(Options.activeLoader, "Music Samples", 1308262179);
            addResourceGroup(runFrame.patchArchive, "Music Patches", 1465964050);
            addResourceGroup(HistoryBuffer.worldMapArchive, "World Map", -333198471);
            addResourceGroup(EventSource.geographyArchive, "World Map Geography", 137174438);
            addResourceGroup(StateReset.sceneState, "World Map Ground", 554024308);
            // The id archive must be complete before this; step 80 later reads its fields.
            Effects.modelIds = new ModelIds();
            Effects.modelIds.loadFrom(SortDirection.idArchive, 757040442);
            GameState.loadText = GameConstants.MSG_MAP_PREP;
            GameState.loadStage = 30;
            client.loadStep = 45;
         }
      } else if(45 == client.loadStep) {
         // Step 45 sets up audio: a MIDI synthesizer feeding one buffered stream and a DelayedSink
         // feeding another, plus a resampler from 22050 to the stream sample rate. All of it is
         // done in one call.
         CollisionMap2.applySoundSettings(22050, !client.clientPaused, 2, -2033731154);
         MidiSynthesizer synthesizer = new MidiSynthesizer();
         synthesizer.changeProgram(9, 128, -1457303388);
         InputSampler.harpPullAudioStream = LocType.createBufferedSprite(GameShell.appletWorker, 0, 22050, (short)19542);
         InputSampler.harpPullAudioStream.setSink(synthesizer, -677421630);
         // The patch, sample and sound-effect archives are also stored in ClientState so code
         // outside this method can reach them.
         ResourceRequest patches = runFrame.patchArchive;
         ResourceRequest samples = Options.activeLoader;
         ResourceRequest soundEffects = FlameRenderer.fileStore;
         ClientState.cacheQueueA = patches;
         ClientState.cacheQueueB = samples;
         ClientState.cacheQueueC = soundEffects;
         ClientState.sceneLoader = synthesizer;
         MusicLoader.sfx = LocType.createBufferedSprite(GameShell.appletWorker, 1, 2048, (short)5494);
         AnimationDefinition.archive = new DelayedSink();
         MusicLoader.sfx.setSink(AnimationDefinition.archive, -849629385);
         ColourPicker.resampler = new Resampler(22050, AudioStream.sampleRate);
         GameState.loadText = GameConstants.MSG_SOUND;
         GameState.loadStage = 35;
         client.loadStep = 50;
         // Assigned after loadStep moves to 50 but within the same call, so step 50 always finds
         // the resolver.
         WidgetFactory.resolver = new ResourceResolver(AbstractComponentOp.scriptContext, PendingWave.sharedFactory);
      } else if(client.loadStep == 50) {
         // The array is used only for its length; resolve is passed a fresh array with the same
         // six slots.
         Effects[] slots = new Effects[]{Effects.SLOT_A, Effects.SLOT_B, Effects.SLOT_C, Effects.SLOT_D, Effects.SLOT_E, Effects.SLOT_F};
         int slotCount = slots.length;
         client.loadedBoxes = WidgetFactory.resolver.resolve(new Effects[]{Effects.SLOT_A, Effects.SLOT_B, Effects.SLOT_C, Effects.SLOT_D, Effects.SLOT_E, Effects.SLOT_F}, (byte)46);
         // Progress is the share of resolved slots, truncated: 4 of 6 shows 66%.
         if(client.loadedBoxes.size() < slotCount) {
            GameState.loadText = GameConstants.MSG_LOADING_PREFIX + client.loadedBoxes.size() * 100 / slotCount + "%";
            GameState.loadStage = 40;
         } else {
            // Three of the resolved boxes are stored in static fields; step 140 passes loadedBoxes
            // itself to the minimap.
            MouseState.id = (MessageBox)client.loadedBoxes.get(Effects.SLOT_F);
            EnumTables.handler = (MessageBox)client.loadedBoxes.get(Effects.SLOT_A);
            PlayerUpdateReader.sharedBuffer = (MessageBox)client.loadedBoxes.get(Effects.SLOT_B);
            HistoryBuffer.componentCache = client.cacheStore.get((byte)-99);
            GameState.loadText = GameConstants.MSG_READY;
            GameState.loadStage = 40;
            client.loadStep = 60;
         }
      } else if(client.loadStep == 60) {
         // Required count is the config and sprite name lists plus those optional sprite names the
         // archive actually contains. Example: 10 plus 20 names and 2 optional names present give
         // 32; with 16 loaded the text shows 50%.
         int loadedCount = CollisionMap2.countMatchingNames(LazyLoader.definitionCache, AbstractComponentOp.scriptContext, (short)1834);
         CacheArchive spriteArchive = AbstractComponentOp.scriptContext;
         int requiredCount = CacheConfig.configNames.length + CacheConfig.spriteNames.length;
         String[] names = CacheConfig.optionalSpriteNames;

         // getGroupId returning -1 means the name is absent, so that name is not required.
         for(int i = 0; i < names.length; ++i) {
            String name = names[i];
            if(spriteArchive.getGroupId(name, 1931627079) != -1) {
               ++requiredCount;
            }
         }

         int total = requiredCount;
         // The percentage is only computed when loadedCount is below total.
         if(loadedCount < total) {
            GameState.loadText = GameConstants.MSG_PROGRESS_PREFIX + 100 * loadedCount / total + "%";
            GameState.loadStage = 50;
         } else {
            GameState.loadText = GameConstants.MSG_PREPARE;
            GameState.loadStage = 50;
            // Game state 5 is set once the names are ready, before the config archives below are
            // used.
            GameStateController.setGameState(5, 1243357118);
            client.loadStep = 70;
         }
      } else if(client.loadStep == 70) {
         // Step 70 waits first for the config archive and then for the game state archive, showing
         // a percentage for each.
         if(!InputSampler.resourceStore.isAllGroupsReady((short)11703)) {
            GameState.loadText = GameConstants.MSG_CONFIG_PREFIX + InputSampler.resourceStore.getProgress(1624347688) + "%";
            GameState.loadStage = 60;
         } else if(!GlobalState.gameState.isAllGroupsReady((short)6044)) {
            GameState.loadText = GameConstants.MSG_CONFIG_PREFIX + (80 + ScriptCondition.effectTable.getProgress(-2023550550) / 6) + "%";
            GameState.loadStage = 60;
         } else {
            MenuRouter.init(InputSampler.resourceStore, -2001205388);
            AppletBridge.setMainClient(InputSampler.resourceStore, 276922095);
            DepthComparator.setSceneData(InputSampler.resourceStore, Effects.modelArchive, -2028269623);
            ButtonPanel.setListeners(InputSampler.resourceStore, Effects.modelArchive, client.clientPaused, -1693429746);
            IndexComparator.setTargets(InputSampler.resourceStore, Effects.modelArchive, -72085475);
            runFrame.run(InputSampler.resourceStore, (short)17225);
            ResourceRequest configArchive = InputSampler.resourceStore;
            ResourceRequest modelArchive = Effects.modelArchive;
            boolean membersFlag = client.clientFlagCh;
            MessageBox box = MouseState.id;
            Template.archive = configArchive;
            Template.modelArchive = modelArchive;
            Template.membersFlag = membersFlag;
            Counters.counter = Template.archive.getFileCount(10, -1039432837);
            AreaBounds.sharedPool = box;
            TimedEntry.setContext(InputSampler.resourceStore, RangeInterpolation.sharedSource, Actor.animationCache, (byte)1);
            ScriptCommands.init(InputSampler.resourceStore, Effects.modelArchive, 1503120743);
            BitFlags.archive = InputSampler.resourceStore;
            WavLoadThreadFactory.threadPool = InputSampler.resourceStore;
            MapBuilder.sceneCounter = WavLoadThreadFactory.threadPool.getFileCount(16, 1420198794);
            ResourceRequest interfaceArchive = MessageFormatter.messageFont;
            ResourceRequest interfaceModels = Effects.modelArchive;
            ResourceRequest interfaceSprites = AbstractComponentOp.scriptContext;
            ResourceRequest interfaceFonts = PendingWave.sharedFactory;
            int widgetGroupCount = 0;
            // With no interface archive the widget tables are created empty, so every widget group
            // lookup falls outside them.
            if(null != interfaceArchive) {
               Widget.archive = interfaceArchive;
               WaveFlusher.sampleSource = interfaceModels;
               Widget.spriteArchive = interfaceSprites;
               SniTlsClient.session = interfaceFonts;
               widgetGroupCount = Widget.archive.getGroupCount((byte) - 93);
            }

            // ComponentTable.widgets and OptionalEntry.enabledFlags share one length, the widget
            // group count.
            ComponentTable.widgets = new Widget[widgetGroupCount][];
            OptionalEntry.enabledFlags = new boolean[widgetGroupCount];
            SceneRegion2.load(InputSampler.resourceStore, (byte) - 118);
            LongKeyEntry.load(InputSampler.resourceStore, (byte)37);
            CacheFlusher2.archive = InputSampler.resourceStore;
            PreloadTask.noop(InputSampler.resourceStore, -1175904330);
            StyleDefinition.archive = InputSampler.resourceStore;
            DefinitionLoader.load(InputSampler.resourceStore, (short)24146);
            ConfigDecoder.store = InputSampler.resourceStore;
            // Two record stores are created on the same config cache and handler, with 54 and 47
            // as their second arguments.
            TimedAnimation.renderQueue = new RecordStore(ReleaseStage.configCache, 54, Mode.handler, InputSampler.resourceStore);
            WorldRegistry.secondaryQueue = new RecordStore(ReleaseStage.configCache, 47, Mode.handler, InputSampler.resourceStore);
            // keyQueue and dataStore end up as the same SettingsCache instance.
            MouseState.keyQueue = MouseState.dataStore = new SettingsCache();
            ResourceRequest heightSource = InputSampler.resourceStore;
            ResourceRequest heightObjects = AbstractComponentOp.scriptContext;
            ResourceRequest heightConfig = PendingWave.sharedFactory;
            WidgetDefinition.archive = heightSource;
            WidgetDefinition.spriteArchive = heightObjects;
            WidgetDefinition.fontArchive = heightConfig;
            ResourceRequest actorTextures = InputSampler.resourceStore;
            ResourceRequest actorModels = AbstractComponentOp.scriptContext;
            ActorDefinition.textureArchive = actorTextures;
            ActorDefinition.modelArchive = actorModels;
            ActionTable.load(InputSampler.resourceStore, AbstractComponentOp.scriptContext, -1800969327);
            GameState.loadText = GameConstants.MSG_TEXTURES;
            GameState.loadStage = 60;
            client.loadStep = 80;
         }
      } else if(client.loadStep == 80) {
         // Step 80 fills eleven sprite slots. A slot only counts if it was already non-null when
         // the call began, so each slot takes at least two calls: one to load it and one to count
         // it. A loader that returns null is retried on the next call.
         byte loadedCount = 0;
         // Nothing is counted for a slot filled in this call, even if the load succeeds.
         if(null == ClientState.loadTask) {
            ClientState.loadTask = Tier.decodeSprite(AbstractComponentOp.scriptContext, Effects.modelIds.primaryModelId, 0, -2013610782);
         } else {
            ++loadedCount;
         }

         if(null == EnumTables.clock) {
            EnumTables.clock = Tier.decodeSprite(AbstractComponentOp.scriptContext, Effects.modelIds.secondaryModelId, 0, -2013610782);
         } else {
            ++loadedCount;
         }

         // Data that is missing leaves the slot null for a retry. Otherwise it is decompressed in
         // place and one IndexedSprite is built for each SpriteCache.count entry.
         if(null == FriendActions.animCaches) {
            byte[] headData = AbstractComponentOp.scriptContext.getFile(Effects.modelIds.headModelId, 0, -1067955242);
            boolean headDecoded;
            if(null == headData) {
               headDecoded = false;
            } else {
               ByteUtil.decompress(headData, 381252338);
               headDecoded = true;
            }

            IndexedSprite[] headSprites;
            if(!headDecoded) {
               headSprites = null;
            } else {
               // Every field is copied from shared static arrays indexed by i, not from headData.
               IndexedSprite[] sprites = new IndexedSprite[SpriteCache.count];

               for(int i = 0; i < SpriteCache.count; ++i) {
                  sprites[i] = new IndexedSprite();
                  sprites[i].fullWidth = ColorSpace.regionCount;
                  sprites[i].fullHeight = LongCodec.lastResult;
                  sprites[i].xOffset = SpriteCache.yOffsets[i];
                  sprites[i].yOffset = ModelFlags.flags[i];
                  sprites[i].width = SpriteCache.xOffsets[i];
                  sprites[i].height = SpriteCache.widths[i];
                  // All sprites in this set share the same palette array reference.
                  sprites[i].palette = SpriteCache.heights;
                  sprites[i].pixels = SpriteCache.pixelRows[i];
               }

               // Reset once, after every sprite has copied its fields from the shared arrays.
               Scheduler.reset(-1705195685);
               headSprites = sprites;
            }

            FriendActions.animCaches = headSprites;
         } else {
            ++loadedCount;
         }

         if(ObjectDefinition.cachedModels == null) {
            ObjectDefinition.cachedModels = CollisionMap2.loadSpriteArray(AbstractComponentOp.scriptContext, Effects.modelIds.bodyModelId, 0, 151600601);
         } else {
            ++loadedCount;
         }

         if(VarBitEntry.widgetPool == null) {
            VarBitEntry.widgetPool = CollisionMap2.loadSpriteArray(AbstractComponentOp.scriptContext, Effects.modelIds.legModelId, 0, 151600601);
         } else {
            ++loadedCount;
         }

         if(GameState.spriteSheets == null) {
            GameState.spriteSheets = CollisionMap2.loadSpriteArray(AbstractComponentOp.scriptContext, Effects.modelIds.animationId, 0, 151600601);
         } else {
            ++loadedCount;
         }

         if(null == FlameRenderer.textures) {
            FlameRenderer.textures = CollisionMap2.loadSpriteArray(AbstractComponentOp.scriptContext, Effects.modelIds.footModelId, 0, 151600601);
         } else {
            ++loadedCount;
         }

         if(Widgets.sheetCache == null) {
            Widgets.sheetCache = CollisionMap2.loadSpriteArray(AbstractComponentOp.scriptContext, Effects.modelIds.walkAnimationId, 0, 151600601);
         } else {
            ++loadedCount;
         }

         if(null == TooltipState.markerIcons) {
            TooltipState.markerIcons = CollisionMap2.loadSpriteArray(AbstractComponentOp.scriptContext, Effects.modelIds.idleAnimationId, 0, 151600601);
         } else {
            ++loadedCount;
         }

         // Same build as the head sprites, written as a while loop with Scheduler.reset called
         // when i reaches the count.
         if(null == ScriptCache.sheets) {
            byte[] runData = AbstractComponentOp.scriptContext.getFile(Effects.modelIds.runAnimationId, 0, -1763958144);
            boolean runDecoded;
            if(runData == null) {
               runDecoded = false;
            } else {
               ByteUtil.decompress(runData, -1204816809);
               runDecoded = true;
            }

            IndexedSprite[] runSprites;
            if(runDecoded == false) {
               runSprites = null;
            } else {
               IndexedSprite[] sprites = new IndexedSprite[SpriteCache.count];
               int i = 0;

               while(true) {
                  if(i >= SpriteCache.count) {
                     Scheduler.reset(-1705195685);
                     break;
                  }

                  sprites[i] = new IndexedSprite();
                  sprites[i].fullWidth = ColorSpace.regionCount;
                  sprites[i].fullHeight = LongCodec.lastResult;
                  sprites[i].xOffset = SpriteCache.yOffsets[i];
                  sprites[i].yOffset = ModelFlags.flags[i];
                  sprites[i].width = SpriteCache.xOffsets[i];
                  sprites[i].height = SpriteCache.widths[i];
                  sprites[i].palette = SpriteCache.heights;
                  sprites[i].pixels = SpriteCache.pixelRows[i];
                  ++i;
               }

               runSprites = sprites;
            }

            ScriptCache.sheets = runSprites;
         } else {
            ++loadedCount;
         }

         if(Orientation.spriteSheets == null) {
            byte[] extraData = AbstractComponentOp.scriptContext.getFile(Effects.modelIds.extraModelId, 0, -949628462);
            boolean extraDecoded;
            if(extraData == null) {
               extraDecoded = false;
            } else {
               ByteUtil.decompress(extraData, -476484498);
               extraDecoded = true;
            }

            IndexedSprite[] extraSprites;
            if(!extraDecoded) {
               extraSprites = null;
            } else {
               IndexedSprite[] sprites = new IndexedSprite[SpriteCache.count];

               for(int i = 0; i < SpriteCache.count; ++i) {
                  sprites[i] = new IndexedSprite();
                  sprites[i].fullWidth = ColorSpace.regionCount;
                  sprites[i].fullHeight = LongCodec.lastResult;
                  sprites[i].xOffset = SpriteCache.yOffsets[i];
                  sprites[i].yOffset = ModelFlags.flags[i];
                  sprites[i].width = SpriteCache.xOffsets[i];
                  sprites[i].height = SpriteCache.widths[i];
                  sprites[i].palette = SpriteCache.heights;
                  sprites[i].pixels = SpriteCache.pixelRows[i];
               }

               Scheduler.reset(-1705195685);
               extraSprites = sprites;
            }

            Orientation.spriteSheets = extraSprites;
         } else {
            ++loadedCount;
         }

         // Until all eleven slots were non-null at the start of a call, the step repeats and shows
         // partial progress.
         if(loadedCount < 11) {
            GameState.loadText = GameConstants.MSG_TASKS_PREFIX + 100 * loadedCount / 12 + "%";
            GameState.loadStage = 70;
         } else {
            TextEdit.spriteSheets = Orientation.spriteSheets;
            // Safe to dereference here because the count of eleven proves every slot was non-null
            // at entry.
            EnumTables.clock.reset();
            // Math.random() times 21 truncates to 0 to 20, so each colour shift falls in -10 to
            // 10; the common shift falls in -20 to 20.
            int redShift = (int)(Math.random() * 21.0) - 10;
            int greenShift = (int)(Math.random() * 21.0) - 10;
            int blueShift = (int)(Math.random() * 21.0) - 10;
            int commonShift = (int)(Math.random() * 41.0) - 20;
            // Only the first head sprite is recoloured; the common shift is added to each channel,
            // so red ranges from -30 to 30.
            FriendActions.animCaches[0].shiftPalette(commonShift + redShift, commonShift + greenShift, blueShift + commonShift);
            GameState.loadText = GameConstants.MSG_SPRITES_LOADED;
            GameState.loadStage = 70;
            client.loadStep = 90;
         }
      } else if(90 == client.loadStep) {
         // Step 90 waits for the sprite archive, then builds the Scheduler with 64 or 128 as its
         // last argument depending on client.clientPaused.
         if(!SortDirection.spriteArchive.isAllGroupsReady((short)9919)) {
            GameState.loadText = GameConstants.MSG_TEXTURE_PROGRESS_PREFIX + "0%";
            GameState.loadStage = 90;
         } else {
            GlobalState.menuState = new Scheduler(SortDirection.spriteArchive, AbstractComponentOp.scriptContext, 20, Bootstrap.preferences.getSetting(2139719352), client.clientPaused?64:128);
            // The rasterizer takes the Scheduler as its pixel sink and its brightness from
            // preferences before step 100 polls it.
            GraphicsRasterizer.setPixelSink(GlobalState.menuState);
            GraphicsRasterizer.setBrightness(Bootstrap.preferences.getSetting(33886250));
            client.loadStep = 100;
         }
      } else if(client.loadStep == 100) {
         // Step 100 repeats until the Scheduler reports 100 percent.
         int percent = GlobalState.menuState.getPercent(-2129653920);
         if(percent < 100) {
            GameState.loadText = GameConstants.MSG_TEXTURE_PROGRESS_PREFIX + percent + "%";
            GameState.loadStage = 90;
         } else {
            GameState.loadText = GameConstants.MSG_DONE;
            GameState.loadStage = 90;
            client.loadStep = 110;
         }
      } else if(110 == client.loadStep) {
         // Step 110 starts the input sampler thread once and advances; it never waits.
         GameDefs.sampler = new InputSampler();
         GameShell.appletWorker.startThread(GameDefs.sampler, 10, 1328690782);
         GameState.loadText = GameConstants.MSG_WAIT;
         GameState.loadStage = 92;
         client.loadStep = 120;
      } else if(120 == client.loadStep) {
         // Step 120 polls the named huffman file and shows a fixed 0% until it is ready.
         if(!LazyLoader.definitionCache.isFileReadyByName("huffman", "", (byte)-100)) {
            GameState.loadText = new StringBuilder().append(GameConstants.MSG_HUFFMAN_PREFIX).append(0).append("%").toString();
            GameState.loadStage = 94;
         } else {
            // The table is built from the file's bytes and stored in HuffmanHolder.table.
            HuffmanHolder.table = new HuffmanTable(LazyLoader.definitionCache.getFileBytesByName("huffman", "", (byte)117));
            GameState.loadText = GameConstants.MSG_HUFFMAN;
            GameState.loadStage = 94;
            client.loadStep = 130;
         }
      } else if(130 == client.loadStep) {
         // Three archives are waited on in turn, with progress mapped into bands: messageFont 0 to
         // 80, effectTable 80 to 96 (100 divided by 6 adds 16), and sharedFactory 96 to 98.
         if(!MessageFormatter.messageFont.isAllGroupsReady((short)30850)) {
            GameState.loadText = GameConstants.MSG_FONT_PREFIX + MessageFormatter.messageFont.getProgress(-1418456573) * 4 / 5 + "%";
            GameState.loadStage = 96;
         } else if(!ScriptCondition.effectTable.isAllGroupsReady((short)16673)) {
            GameState.loadText = GameConstants.MSG_FONT_PREFIX + (80 + ScriptCondition.effectTable.getProgress(890212399) / 6) + "%";
            GameState.loadStage = 96;
         } else if(!PendingWave.sharedFactory.isAllGroupsReady((short)7671)) {
            GameState.loadText = GameConstants.MSG_FONT_PREFIX + (96 + PendingWave.sharedFactory.getProgress(-2100486137) / 50) + "%";
            GameState.loadStage = 96;
         } else {
            GameState.loadText = GameConstants.MSG_VERSION;
            GameState.loadStage = 98;
            // When version.dat exists, one unsigned short is read from it and discarded; the step
            // advances either way.
            if(ScriptCondition.effectTable.hasFile("version.dat", "", 536777106)) {
               byte[] versionData = ScriptCondition.effectTable.getFileBytesByName("version.dat", "", (byte)32);
               PacketBuffer2 versionBuffer = new PacketBuffer2(versionData);
               versionBuffer.readUnsignedShort(1265095001);
            }

            client.loadStep = 140;
         }
      } else if(140 == client.loadStep) {
         GameState.loadStage = 100;
         // The step passes when the world map archive has no groups or the current area's group is
         // ready by name.
         if(HistoryBuffer.worldMapArchive.getGroupCount((byte) -30) <= 0 || HistoryBuffer.worldMapArchive.isGroupReadyByName(MapAreaSettings.current.groupName, -1634274768)) {
            // The controller is created only once and published under both static names before
            // init runs.
            if(null == ButtonPanel.sharedSet) {
               ButtonPanel.sharedSet = new MinimapController();
               // The same map is read as SortedIndexCache.sharedSet elsewhere.
               SortedIndexCache.sharedSet = ButtonPanel.sharedSet;
               ButtonPanel.sharedSet.init(HistoryBuffer.worldMapArchive, EventSource.geographyArchive, StateReset.sceneState, PlayerUpdateReader.sharedBuffer, client.loadedBoxes, FriendActions.animCaches, (short)20012);
            }

            GameState.loadText = GameConstants.MSG_WORLD;
            client.loadStep = 150;
         } else {
            // While waiting, the group percentage divided by 10 is shown, and loadStep stays at
            // 140.
            GameState.loadText = GameConstants.MSG_WORLDMAP_PREFIX + HistoryBuffer.worldMapArchive.getGroupPercentByName(MapAreaSettings.current.groupName, -2014386736) / 10 + "%";
         }
      } else if(150 == client.loadStep) {
         // Step 150 leaves loadStep unchanged, so every later call sets game state 10 again.
         GameStateController.setGameState(10, -1476980729);
      }

   }

   /**
    * Runs one integer opcode on the shared script stack, returning 1 when the opcode is handled
    * here and 2 otherwise, leaving both stacks untouched in that case.
    */
   static int executeScriptOp(int opcode, ComponentDef component, boolean flag, int unused) {
      if(4000 == opcode) {
         // Pop and push convention: intSp drops by the operand count, and intStack[++intSp - 1]
         // writes at the old position then increments. With intSp 5, operands at 3 and 4 are read
         // and the result goes to 3, leaving intSp 4.
         ScriptStack.intSp -= 2;
         int left = ScriptStack.intStack[ScriptStack.intSp];
         int right = ScriptStack.intStack[ScriptStack.intSp + 1];
         ScriptStack.intStack[++ScriptStack.intSp - 1] = right + left;
         return 1;
      } else if(4001 == opcode) {
         ScriptStack.intSp -= 2;
         int left = ScriptStack.intStack[ScriptStack.intSp];
         int right = ScriptStack.intStack[ScriptStack.intSp + 1];
         ScriptStack.intStack[++ScriptStack.intSp - 1] = left - right;
         return 1;
      } else if(opcode == 4002) {
         ScriptStack.intSp -= 2;
         int left = ScriptStack.intStack[ScriptStack.intSp];
         int right = ScriptStack.intStack[1 + ScriptStack.intSp];
         ScriptStack.intStack[++ScriptStack.intSp - 1] = right * left;
         return 1;
      } else if(4003 == opcode) {
         ScriptStack.intSp -= 2;
         int left = ScriptStack.intStack[ScriptStack.intSp];
         int right = ScriptStack.intStack[ScriptStack.intSp + 1];
         // Java integer division truncates toward zero (-7 / 2 is -3), and a zero right operand
         // throws ArithmeticException.
         ScriptStack.intStack[++ScriptStack.intSp - 1] = left / right;
         return 1;
      } else if(4004 == opcode) {
         int bound = ScriptStack.intStack[--ScriptStack.intSp];
         // Result lies in 0 to bound - 1 for a positive bound.
         ScriptStack.intStack[++ScriptStack.intSp - 1] = (int)(Math.random() * (double)bound);
         return 1;
      } else if(4005 == opcode) {
         int bound = ScriptStack.intStack[--ScriptStack.intSp];
         // Adding 1 makes the upper value inclusive: bound 6 gives 0 to 6.
         ScriptStack.intStack[++ScriptStack.intSp - 1] = (int)((double)(1 + bound) * Math.random());
         return 1;
      } else if(4006 == opcode) {
         ScriptStack.intSp -= 5;
         int from = ScriptStack.intStack[ScriptStack.intSp];
         int to = ScriptStack.intStack[ScriptStack.intSp + 1];
         int min = ScriptStack.intStack[ScriptStack.intSp + 2];
         int max = ScriptStack.intStack[ScriptStack.intSp + 3];
         int value = ScriptStack.intStack[4 + ScriptStack.intSp];
         // Linear remap of value from min..max onto from..to: from 0, to 100, min 0, max 10, value
         // 5 gives 50. Equal min and max divide by zero.
         ScriptStack.intStack[++ScriptStack.intSp - 1] = from + (to - from) * (value - min) / (max - min);
         return 1;
      } else if(4007 == opcode) {
         ScriptStack.intSp -= 2;
         int value = ScriptStack.intStack[ScriptStack.intSp];
         int percent = ScriptStack.intStack[1 + ScriptStack.intSp];
         // Adds a percentage of value: 200 with 15 gives 30 + 200 = 230.
         ScriptStack.intStack[++ScriptStack.intSp - 1] = value * percent / 100 + value;
         return 1;
      } else if(4008 == opcode) {
         ScriptStack.intSp -= 2;
         int value = ScriptStack.intStack[ScriptStack.intSp];
         int bit = ScriptStack.intStack[1 + ScriptStack.intSp];
         // Java masks the shift count to its low five bits, so bit 33 behaves like bit 1 here and
         // in the other bit opcodes.
         ScriptStack.intStack[++ScriptStack.intSp - 1] = value | 1 << bit;
         return 1;
      } else if(4009 == opcode) {
         ScriptStack.intSp -= 2;
         int value = ScriptStack.intStack[ScriptStack.intSp];
         int bit = ScriptStack.intStack[ScriptStack.intSp + 1];
         // -1 - (1 << bit) equals the complement of the mask, so only that bit is cleared.
         ScriptStack.intStack[++ScriptStack.intSp - 1] = value & -1 - (1 << bit);
         return 1;
      } else if(4010 == opcode) {
         ScriptStack.intSp -= 2;
         int value = ScriptStack.intStack[ScriptStack.intSp];
         int bit = ScriptStack.intStack[ScriptStack.intSp + 1];
         // Pushes 1 when the bit is set, else 0.
         ScriptStack.intStack[++ScriptStack.intSp - 1] = (value & 1 << bit) != 0?1:0;
         return 1;
      } else if(4011 == opcode) {
         ScriptStack.intSp -= 2;
         int left = ScriptStack.intStack[ScriptStack.intSp];
         int right = ScriptStack.intStack[1 + ScriptStack.intSp];
         // Java remainder takes the sign of the left operand: -7 % 3 is -2.
         ScriptStack.intStack[++ScriptStack.intSp - 1] = left % right;
         return 1;
      } else if(4012 == opcode) {
         ScriptStack.intSp -= 2;
         int base = ScriptStack.intStack[ScriptStack.intSp];
         int exponent = ScriptStack.intStack[1 + ScriptStack.intSp];
         // A zero base always yields 0, even for exponent 0, where Math.pow would give 1. Large
         // results saturate at Integer.MAX_VALUE when cast, and negative exponents truncate toward
         // 0.
         if(base == 0) {
            ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
         } else {
            ScriptStack.intStack[++ScriptStack.intSp - 1] = (int)Math.pow((double)base, (double)exponent);
         }

         return 1;
      } else if(opcode == 4013) {
         ScriptStack.intSp -= 2;
         int base = ScriptStack.intStack[ScriptStack.intSp];
         int root = ScriptStack.intStack[ScriptStack.intSp + 1];
         if(base == 0) {
            ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
            return 1;
         } else {
            // Roots 2, 3 and 4 use sqrt and cbrt directly; any other root goes through pow with
            // 1/root. A negative base gives NaN for even roots, which the int cast turns into 0.
            switch(root) {
            case 0:
               // Root 0 pushes Integer.MAX_VALUE instead of computing anything.
               ScriptStack.intStack[++ScriptStack.intSp - 1] = Integer.MAX_VALUE;
               break;
            case 1:
               ScriptStack.intStack[++ScriptStack.intSp - 1] = base;
               break;
            case 2:
               ScriptStack.intStack[++ScriptStack.intSp - 1] = (int)Math.sqrt((double)base);
               break;
            case 3:
               ScriptStack.intStack[++ScriptStack.intSp - 1] = (int)Math.cbrt((double)base);
               break;
            case 4:
               ScriptStack.intStack[++ScriptStack.intSp - 1] = (int)Math.sqrt(Math.sqrt((double)base));
               break;
            default:
               ScriptStack.intStack[++ScriptStack.intSp - 1] = (int)Math.pow((double)base, 1.0D / (double)root);
            }

            return 1;
         }
      } else if(opcode == 4014) {
         ScriptStack.intSp -= 2;
         int left = ScriptStack.intStack[ScriptStack.intSp];
         int right = ScriptStack.intStack[ScriptStack.intSp + 1];
         ScriptStack.intStack[++ScriptStack.intSp - 1] = left & right;
         return 1;
      } else if(opcode == 4015) {
         ScriptStack.intSp -= 2;
         int left = ScriptStack.intStack[ScriptStack.intSp];
         int right = ScriptStack.intStack[1 + ScriptStack.intSp];
         ScriptStack.intStack[++ScriptStack.intSp - 1] = left | right;
         return 1;
      } else if(opcode == 4016) {
         ScriptStack.intSp -= 2;
         int left = ScriptStack.intStack[ScriptStack.intSp];
         int right = ScriptStack.intStack[1 + ScriptStack.intSp];
         ScriptStack.intStack[++ScriptStack.intSp - 1] = left < right?left:right;
         return 1;
      } else if(4017 == opcode) {
         ScriptStack.intSp -= 2;
         int left = ScriptStack.intStack[ScriptStack.intSp];
         int right = ScriptStack.intStack[ScriptStack.intSp + 1];
         ScriptStack.intStack[++ScriptStack.intSp - 1] = left > right?left:right;
         return 1;
      } else if(opcode == 4018) {
         // Pops value, divisor and multiplier, then computes value times multiplier over divisor
         // in long arithmetic. 1000000 times 3000 over 1000 gives 3000000 without overflowing,
         // even though the product 3000000000 exceeds int.
         ScriptStack.intSp -= 3;
         long value = (long)ScriptStack.intStack[ScriptStack.intSp];
         long divisor = (long)ScriptStack.intStack[1 + ScriptStack.intSp];
         long multiplier = (long)ScriptStack.intStack[ScriptStack.intSp + 2];
         ScriptStack.intStack[++ScriptStack.intSp - 1] = (int)(value * multiplier / divisor);
         return 1;
      } else if(opcode == 4025) {
         // One operand is popped and replaced by the result of ColourPicker.bitCount, leaving
         // intSp unchanged overall.
         int colour = ColourPicker.bitCount(ScriptStack.intStack[--ScriptStack.intSp], (short)26731);
         ScriptStack.intStack[++ScriptStack.intSp - 1] = colour;
         return 1;
      } else if(opcode == 4026) {
         ScriptStack.intSp -= 2;
         int value = ScriptStack.intStack[ScriptStack.intSp];
         int bit = ScriptStack.intStack[ScriptStack.intSp + 1];
         // XOR flips just that bit: 5 with bit 1 gives 7.
         ScriptStack.intStack[++ScriptStack.intSp - 1] = value ^ 1 << bit;
         return 1;
      } else if(opcode == 4027) {
         ScriptStack.intSp -= 3;
         int first = ScriptStack.intStack[ScriptStack.intSp];
         int second = ScriptStack.intStack[ScriptStack.intSp + 1];
         int third = ScriptStack.intStack[ScriptStack.intSp + 2];
         // Three operands are popped and replaced by one packed value.
         ScriptStack.intStack[++ScriptStack.intSp - 1] = MouseState.pack(first, second, third, (byte)54);
         return 1;
      } else if(opcode == 4028) {
         ScriptStack.intSp -= 3;
         int value = ScriptStack.intStack[ScriptStack.intSp];
         int startBit = ScriptStack.intStack[1 + ScriptStack.intSp];
         int endBit = ScriptStack.intStack[ScriptStack.intSp + 2];
         // Clears the bits from startBit to endBit through PlayerAppearance.clearBitRange.
         ScriptStack.intStack[++ScriptStack.intSp - 1] = PlayerAppearance.clearBitRange(value, startBit, endBit, 2031134679);
         return 1;
      } else if(4029 == opcode) {
         ScriptStack.intSp -= 3;
         int value = ScriptStack.intStack[ScriptStack.intSp];
         int startBit = ScriptStack.intStack[1 + ScriptStack.intSp];
         // Extracts bits startBit to endBit: shifting left by 31 - endBit drops higher bits, and
         // the unsigned right shift by that amount plus startBit drops lower ones. Value 176
         // (10110000) with bits 4 to 7 gives 1011, which is 11.
         int shift = 31 - ScriptStack.intStack[2 + ScriptStack.intSp];
         ScriptStack.intStack[++ScriptStack.intSp - 1] = value << shift >>> shift + startBit;
         return 1;
      } else if(4030 == opcode) {
         ScriptStack.intSp -= 4;
         int value = ScriptStack.intStack[ScriptStack.intSp];
         int bits = ScriptStack.intStack[1 + ScriptStack.intSp];
         int startBit = ScriptStack.intStack[2 + ScriptStack.intSp];
         int endBit = ScriptStack.intStack[ScriptStack.intSp + 3];
         // The range is cleared first, then the new bits are clamped to the mask for the range
         // width before being ORed in at startBit. Only values above the mask are clamped.
         int cleared = PlayerAppearance.clearBitRange(value, startBit, endBit, 1872488153);
         int mask = BitMath.maskFor(endBit - startBit + 1, -768750236);
         if(bits > mask) {
            bits = mask;
         }

         ScriptStack.intStack[++ScriptStack.intSp - 1] = cleared | bits << startBit;
         return 1;
      } else if(4032 == opcode) {
         // Works in place on the top element, so intSp does not change.
         ScriptStack.intStack[ScriptStack.intSp - 1] = MouseState.popCount(ScriptStack.intStack[ScriptStack.intSp - 1], 1002209752);
         return 1;
      } else if(4033 == opcode) {
         // Replaces the top element with OdAtComparator's entry for it, in place.
         ScriptStack.intStack[ScriptStack.intSp - 1] = OdAtComparator.lookupEntry(ScriptStack.intStack[ScriptStack.intSp - 1], -1500765789);
         return 1;
      } else if(4034 == opcode) {
         ScriptStack.intSp -= 2;
         int x = ScriptStack.intStack[ScriptStack.intSp];
         int y = ScriptStack.intStack[ScriptStack.intSp + 1];
         // Pops x and y and pushes the angle computed by PlaneComparator.angleOf.
         int angle = PlaneComparator.angleOf(x, y, -1267523279);
         ScriptStack.intStack[++ScriptStack.intSp - 1] = angle;
         return 1;
      } else if(4035 == opcode) {
         // Math.abs leaves Integer.MIN_VALUE negative, since its positive value does not fit in an
         // int.
         ScriptStack.intStack[ScriptStack.intSp - 1] = Math.abs(ScriptStack.intStack[ScriptStack.intSp - 1]);
         return 1;
      } else if(opcode == 4036) {
         // The string stack pointer is FlagEntry.pendingTotal, not a field of ScriptStack. Text
         // that fails the numeric check pushes -1.
         String text = ScriptStack.stringStack[--FlagEntry.pendingTotal];
         int parsed = -1;
         if(StringUtil.isNumeric(text, 690641162)) {
            parsed = Scheduler.parseInt(text, (byte)-70);
         }

         ScriptStack.intStack[++ScriptStack.intSp - 1] = parsed;
         return 1;
      } else {
         // Unknown opcodes touch neither stack, so the caller can try another handler.
         return 2;
      }
   }

   /**
    * Acts only when client.loadWidgetGroup reports the group loaded, so
    * ComponentTable.widgets[group] is read only in that case.
    */
   static final void resetObjectStates(int group, byte unused) {
      if(!client.loadWidgetGroup(group, -2053592306)) {
         ;
      } else {
         // Null entries in the group are skipped; the others get both timers set to 0.
         Widget[] widgets = ComponentTable.widgets[group];

         for(int i = 0; i < widgets.length; ++i) {
            Widget widget = widgets[i];
            if(null != widget) {
               widget.clickTimer = 0;
               widget.hoverTimer = 0;
            }
         }

      }
   }

   /**
    * Draws either an arrow on the minimap rim, for targets at middle distance, or the ordinary
    * marker for near and far ones. dx and dy are the offset from the centre.
    */
   static final void drawMinimapDot(int x, int y, int dx, int dy, Model3 sprite, RowSpans spans, byte unused) {
      int distanceSquared = dx * dx + dy * dy;
      // The bounds are 65 squared and 300 squared, so the arrow is used only for distances
      // strictly between 65 and 300. dx 100, dy 0 gives 10000 and draws the arrow; dx 30, dy 40
      // gives 2500 and uses the marker.
      if(distanceSquared > 4225 && distanceSquared < 90000) {
         // Masking with 2047 wraps the yaw into the 2048-entry sine and cosine tables.
         int angleIndex = client.cameraYaw & 2047;
         int sin = GraphicsRasterizer.sinTable[angleIndex];
         int cos = GraphicsRasterizer.cosTable[angleIndex];
         // The offset is rotated by the camera yaw with fixed-point products shifted right 16
         // bits, and atan2 turns the rotated pair into an angle.
         double angle = Math.atan2((double)(dx * cos + dy * sin >> 16), (double)(dy * cos - sin * dx >> 16));
         // The arrow sits 25 pixels inside half the span width, so wider minimaps place it further
         // out.
         int radius = spans.baseX / 2 - 25;
         int offsetX = (int)(Math.sin(angle) * (double)radius);
         int offsetY = (int)(Math.cos(angle) * (double)radius);
         byte size = 20;
         // The 20-pixel sprite is centred on the rim point and lifted 10 pixels, and is rotated by
         // the same angle.
         EnumTables.clock.drawSprite(spans.baseX / 2 + x + offsetX - size / 2, spans.baseY / 2 + y - offsetY - size / 2 - 10, size, size, 15, 15, angle, 256);
      } else {
         // Near and far targets fall back to the ordinary minimap marker.
         MinimapRenderer.drawMinimapMarker(x, y, dx, dy, sprite, spans, -4112826);
      }

   }

   // Same as isReady; PlacedSprite asks under this name.
   public boolean isLoaded(byte unused) {
      return this.isReady(unused);
   }
}
