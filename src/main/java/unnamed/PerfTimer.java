/*
 * Records two separate timings with Clock.currentTime and writes them out with a few counters.
 * start and stop measure one interval into lastElapsed, and mark and finishMark measure another
 * into lastStop; each pair uses -1 in its start field to mean no interval is open, so a stop
 * without a start keeps the old value. writeState writes the three times and then four shorts, in
 * a fixed order the reader must follow.
 */
package unnamed;

public class PerfTimer {
	int sampleValue;
	int hitCount;
	int missCount;
	int depth;
	long markStart;
	long totalElapsed;
	long lastStop;
	long runStart = -1L;
	long lastElapsed;
	public boolean active;

	public PerfTimer() {
		this.markStart = -1L;
		this.active = false;
		this.lastStop = 0L;
		this.lastElapsed = 0L;
		this.totalElapsed = 0L;
		this.sampleValue = 0;
		this.depth = 0;
		this.hitCount = 0;
		this.missCount = 0;
	}

	public void start(int comparisonValue) {
		this.runStart = Clock.currentTime(-167739390);
	}

	public void stop(int comparisonValue) {
		if (-1L != this.runStart) {
			this.lastElapsed = Clock.currentTime(-1988110139) - this.runStart;
			this.runStart = -1L;
		}
	}

	// Same as mark; GameStateController times the game state it switches to under this name.
	public void update(int sampleValue, int comparisonValue) {
		mark(sampleValue, comparisonValue);
	}

	public void mark(int sampleValue, int comparisonValue) {
		this.markStart = Clock.currentTime(890891388);
		this.sampleValue = sampleValue;
	}

	public void finishMark(int comparisonValue) {
		if (this.markStart != -1L) {
			this.lastStop = Clock.currentTime(-1550453318) - this.markStart;
			this.markStart = -1L;
		}

		// hitCount rises and active is set even when no mark was open.
		++this.hitCount;
		this.active = true;
	}

	public void reset(int comparisonValue) {
		// Clears only active and depth; hitCount and the recorded times remain.
		this.active = false;
		this.depth = 0;
	}

	public void finish(int comparisonValue) {
		this.finishMark(1931922618);
	}

	public void writeState(PacketBuffer2 buf, int comparisonValue) {
		AbstractScreen.writeScaledTime(buf, this.lastElapsed);
		AbstractScreen.writeScaledTime(buf, this.lastStop);
		AbstractScreen.writeScaledTime(buf, this.totalElapsed);
		buf.writeShort(this.sampleValue, (short) 3408);
		buf.writeShort(this.depth, (short) 3408);
		buf.writeShort(this.hitCount, (short) 3408);
		buf.writeShort(this.missCount, (short) 3408);
	}
}
