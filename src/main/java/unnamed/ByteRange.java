/*
 * Holds a byte array with start, end and limit positions and rescales all of them in one step
 * through a Resampler. start goes through scaleLength while end and limit go through scaleOffset,
 * and applyTransform returns the same instance so the call can be chained.
 */
package unnamed;

public class ByteRange extends AbstractNode {

    int limit;
    public boolean flagged;
    public byte[] data;
    public int start;
    public int end;

    ByteRange(int start, byte[] data, int end, int limit) {
        this.start = start;
        this.data = data;
        this.end = end;
        this.limit = limit;
    }

    ByteRange(int start, byte[] data, int end, int limit, boolean flagged) {
        this.start = start;
        this.data = data;
        this.end = end;
        this.limit = limit;
        this.flagged = flagged;
    }

    public ByteRange applyTransform(Resampler resampler) {

        this.data = resampler.resample(this.data, -1120461861);
        this.start = resampler.scaleLength(this.start, (byte) -32);
        // When end already equals limit, both take one shared scaled value and stay equal;
        // otherwise each is scaled on its own, and if they collide, end moves back one so it stays
        // below limit.
        if(this.end == this.limit) {
            this.end = this.limit = resampler.scaleOffset(this.end, 90354327);
        } else {
            this.end = resampler.scaleOffset(this.end, 397488042);
            this.limit = resampler.scaleOffset(this.limit, -333059170);
            // keep the range non-empty after scaling
            if(this.end == this.limit) {
                --this.end;
            }

        }
        return this;
    }

}
