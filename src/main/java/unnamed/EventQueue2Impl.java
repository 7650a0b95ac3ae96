/*
 * Keeps the due time of the next cycle in nanoseconds. delay and minSleep arrive in milliseconds
 * and are scaled by a million.
 */
package unnamed;

/**
 * The main loop timer on System.nanoTime.
 */
public class EventQueue2Impl extends EventQueue2 {

	long nextCycle = System.nanoTime();

	int waitCycles(int delay, int minSleep, byte dummy) {
		long period = delay * 1000000L;
		long wait = this.nextCycle - System.nanoTime();
		long sleep = Math.max(minSleep * 1000000L, wait);
		try {
			// Sleeps whole milliseconds plus the nanosecond remainder. An interrupt only ends the
			// sleep early; the cycle count below still runs.
			Thread.sleep(sleep / 1000000L, (int) (sleep % 1000000L));
		} catch (InterruptedException e) {
			;
		}
		long now = System.nanoTime();
		int cycles = 0;
		// With a 20 ms delay after a 300 ms stall, 10 cycles cover 200 ms. nextCycle is then
		// pulled up to now.
		while (this.nextCycle <= now && cycles < 10) {
			this.nextCycle += period;
			cycles++;
		}
		// After a long stall the backlog is dropped rather than run.
		if (this.nextCycle < now) {
			this.nextCycle = now;
		}
		return Math.max(cycles, 1);
	}

	void clear(int dummy) {
		this.nextCycle = System.nanoTime();
	}
}
