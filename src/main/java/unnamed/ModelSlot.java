package unnamed;

public class ModelSlot extends LinkNode {
    static int instanceCount;
    static long lastUpdateTime;
    ByteRange byteRange;
    VoiceFactory voiceFactory;
    ByteBuffer2 pieceGroup;
    TextureSet textureSet;
    int position;
    int step;
    int length;
    int offset;
    int count;
    int index;
    int level;
    int delay;
    int duration;
    int start;
    int end;
    int rate;
    int phase;
    int limit;
    int target;
    int current;
    int flags;

    ModelSlot() {}


    /**
     * Drops only the four object references; all numeric fields keep their values.
     */
    void clearReferences(int unused) {
        this.textureSet = null;
        this.byteRange = null;
        this.pieceGroup = null;
        this.voiceFactory = null;
    }


}
