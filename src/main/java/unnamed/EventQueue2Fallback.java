/*
 * Uses the same backlog logic as the nanosecond timer, but works in milliseconds throughout and
 * sleeps through TimerHelper.
 */
package unnamed;

/**
 * The main loop timer on the millisecond clock, for when the nanosecond one fails.
 */
public class EventQueue2Fallback extends EventQueue2 {

	long nextCycle = Clock.currentTime(0);

	int waitCycles(int delay, int minSleep, byte dummy) {
		long wait = this.nextCycle - Clock.currentTime(0);
		TimerHelper.sleepTicks(Math.max(minSleep, wait));
		long now = Clock.currentTime(0);
		int cycles = 0;
		// At most 10 cycles are counted per call, however many are overdue.
		while (this.nextCycle <= now && cycles < 10) {
			this.nextCycle += delay;
			cycles++;
		}
		if (this.nextCycle < now) {
			this.nextCycle = now;
		}
		return Math.max(cycles, 1);
	}

	void clear(int dummy) {
		this.nextCycle = Clock.currentTime(0);
	}
}
