/*
 * Holds a block decoder's working state in package-private fields that other code reads and
 * updates directly. The constructor fixes the table sizes in final fields and allocates every
 * array except selectors and tempBuffer, which stay null until they are assigned elsewhere.
 */
package unnamed;

public final class Bzip2DecoderState {
   boolean[] inUse16;
   boolean[] inUse;
   byte currentByte;
   byte[] selectors;
   byte[] tempBuffer;
   byte[] ll8Buffer;
   byte[] tt;
   byte[] seqToUnseq;
   byte[] outBuffer;
   byte[][] lenTable;
   int nSelectors;
   int nInUse;
   int blockSize100k;
   int origPtr;
   int nBlock;
   int nMtf;
   int groupNo;
   int tPos;
   int groupPos;
   int currentState;
   int nextOut;
   int outPos;
   int blockRandomised;
   int count;
   int lastRun;
   int[] unzftab;
   int[] cftab;
   int[] groupTable;
   int[] groupCounts;
   int[][] limit;
   int[][] base;
   int[][] perm;
   final int maxGroups;
   final int maxBufferSize;
   final int nGroups;
   final int outBufferSize;
   final int alphaSize;
   final int maxSelectors;

   /**
    * The final sizes must be assigned before the allocations below, because those allocations size
    * their arrays from them; for example lenTable, limit, perm and base each get 6 rows of 258
    * entries.
    */
   Bzip2DecoderState() {
      // 16
      this.maxGroups = 16;
      // 258
      this.alphaSize = 258;
      // 6
      this.nGroups = 6;
      // 50
      this.maxSelectors = 50;
      // 18002
      this.maxBufferSize = 18002;
      // 4096
      this.outBufferSize = 4096;
      this.tPos = 0;
      this.currentState = 0;
      this.unzftab = new int[256];
      this.cftab = new int[257];
      this.inUse = new boolean[256];
      // inUse16 and groupTable take their length of 16 from maxGroups.
      this.inUse16 = new boolean[this.maxGroups];
      this.seqToUnseq = new byte[256];
      this.outBuffer = new byte[this.outBufferSize];
      this.groupTable = new int[this.maxGroups];
      this.tt = new byte[this.maxBufferSize];
      this.ll8Buffer = new byte[this.maxBufferSize];
      this.lenTable = new byte[this.nGroups][this.alphaSize];
      this.limit = new int[this.nGroups][this.alphaSize];
      this.perm = new int[this.nGroups][this.alphaSize];
      this.base = new int[this.nGroups][this.alphaSize];
      this.groupCounts = new int[this.nGroups];
   }
}
