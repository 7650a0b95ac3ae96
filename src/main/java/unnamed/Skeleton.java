/*
 * Reads a bone hierarchy from a buffer and derives per-bone data and transforms. The constructor
 * reads each bone's matrix followed by three rotation floats. computeRestPose then precomputes
 * per-bone angle, translation and row-length arrays. Combined bone matrices and their inverses are
 * built lazily and cached per index, chaining through parent. The root transform is combined with
 * the parent's world transform, and two dirty flags set by setRoot decide when those products are
 * rebuilt.
 */
package unnamed;

public class Skeleton {
   boolean transformDirty;
   boolean inverseDirty;
   float[][] localPositions;
   float[][] restPositions;
   float[][] worldPositions;
   float[][] rotations;
   static int poseCounter = 0;
   Matrix4[] cachedTransforms;
   Matrix4 rootTransform;
   Matrix4 parentTransform;
   Matrix4 worldTransform;
   Matrix4[] cachedInverses;
   final Matrix4[] bones;
   public final int boneCount;
   public Skeleton parent;

   /**
    * Returns a new array of seven CameraState constants on each call, in a fixed order.
    */
   static CameraState[] boneKinds(int ignored) {
      return new CameraState[]{CameraState.as, CameraState.an, CameraState.ab, CameraState.ap, CameraState.ax, CameraState.at, CameraState.av};
   }

   public Skeleton(int size, PacketBuffer2 buffer, boolean flag) {
      this.rootTransform = new Matrix4();
      this.inverseDirty = true;
      this.parentTransform = new Matrix4();
      this.transformDirty = true;
      this.worldTransform = new Matrix4();
      // boneCount is read from the buffer, but the arrays are sized by size, so the loop reads
      // exactly size bones.
      this.boneCount = buffer.readShort(-331318683);
      this.bones = new Matrix4[size];
      this.cachedInverses = new Matrix4[this.bones.length];
      this.cachedTransforms = new Matrix4[this.bones.length];
      this.rotations = new float[this.bones.length][3];

      for(int index = 0; index < this.bones.length; ++index) {
         this.bones[index] = new Matrix4(buffer, flag);
         this.rotations[index][0] = buffer.readFloat((byte)121);
         this.rotations[index][1] = buffer.readFloat((byte)7);
         this.rotations[index][2] = buffer.readFloat((byte)63);
      }

      // Runs last because it reads every bone filled in by the loop.
      this.computeRestPose(580765599);
   }

   void computeRestPose(int ignored) {
      this.localPositions = new float[this.bones.length][3];
      this.worldPositions = new float[this.bones.length][3];
      this.restPositions = new float[this.bones.length][3];
      // One pooled matrix is reused for every bone's inverse and released at the end; the bones
      // themselves are only copied from.
      Matrix4 inverse = MatrixPool.obtainPooled(660938077);

      for(int index = 0; index < this.bones.length; ++index) {
         Matrix4 bone = this.getBone(index, (byte)9);
         inverse.copyFrom(bone, -1289616120);
         inverse.invert(1611052304);
         // The angles come from the inverted bone, not from the bone itself.
         this.localPositions[index] = inverse.getEulerAnglesZYX(-1730334632);
         // Elements 12..14 hold the translation part of the matrix.
         this.worldPositions[index][0] = bone.elements[12];
         this.worldPositions[index][1] = bone.elements[13];
         this.worldPositions[index][2] = bone.elements[14];
         this.restPositions[index] = bone.getRowLengths(1623312614);
      }

      inverse.release(-1957373361);
   }

   Matrix4 getBone(int index, byte ignored) {
      return this.bones[index];
   }

   Matrix4 getCombinedBone(int index, int ignored) {
      // Built once per index. It is the bone times the parent's combined matrix for the same
      // index, or times identity at the root, recursing up the parent chain.
      if(this.cachedInverses[index] == null) {
         this.cachedInverses[index] = new Matrix4(this.getBone(index, (byte)9));
         if(null != this.parent) {
            this.cachedInverses[index].multiplyBy(this.parent.getCombinedBone(index, -1792376287), (byte)26);
         } else {
            this.cachedInverses[index].multiplyBy(Matrix4.IDENTITY, (byte)22);
         }
      }

      return this.cachedInverses[index];
   }

   Matrix4 getBoneInverse(int index, byte ignored) {
      // The inverse of the combined matrix, also cached per index, in cachedTransforms.
      if(this.cachedTransforms[index] == null) {
         this.cachedTransforms[index] = new Matrix4(this.getCombinedBone(index, 1829867791));
         this.cachedTransforms[index].invert(1785411932);
      }

      return this.cachedTransforms[index];
   }

   void setRoot(Matrix4 transform, int ignored) {
      // Copies the values, so later changes to the caller's matrix do not reach this skeleton;
      // both cached products are marked stale.
      this.rootTransform.copyFrom(transform, -1210553071);
      this.inverseDirty = true;
      this.transformDirty = true;
   }

   Matrix4 getRootTransform(int ignored) {
      return this.rootTransform;
   }

   Matrix4 getWorldTransform(int ignored) {
      // Rebuilt only after setRoot, as root times the parent's world transform, which in turn
      // recurses up the chain.
      if(this.inverseDirty) {
         this.parentTransform.copyFrom(this.getRootTransform(882573661), -1137946171);
         if(this.parent != null) {
            this.parentTransform.multiplyBy(this.parent.getWorldTransform(-1947857493), (byte)84);
         }

         this.inverseDirty = false;
      }

      return this.parentTransform;
   }

   public Matrix4 getInverseTransform(int index, int ignored) {
      // Computed once while transformDirty is set, then returned as stored until setRoot sets the
      // flag again.
      if(this.transformDirty) {
         this.worldTransform.copyFrom(this.getBoneInverse(index, (byte)105), -1863063035);
         this.worldTransform.multiplyBy(this.getWorldTransform(-1922889317), (byte)101);
         this.transformDirty = false;
      }

      return this.worldTransform;
   }

   /**
    * Returns the angles derived from the inverted bone.
    */
   float[] getLocalPosition(int index, int ignored) {
      return this.localPositions[index];
   }

   /**
    * Returns the translation stored in worldPositions.
    */
   float[] getRestPosition(int index, byte ignored) {
      return this.worldPositions[index];
   }

   /**
    * Returns the row lengths stored in restPositions.
    */
   float[] getWorldPosition(int index, int ignored) {
      return this.restPositions[index];
   }
}
