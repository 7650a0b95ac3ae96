/*
 * Runs a background loop that records the mouse position and timestamp into three parallel arrays
 * of 500. Each sample happens 50 ticks apart while running is true. count says how many slots are
 * filled; once it reaches 500, new samples are dropped. Any reader of the arrays or count must
 * hold lock. Two static helpers clear 2048 script slots and reorder the client's menu entries.
 */
package unnamed;

public class InputSampler implements Runnable {

	static AudioStream harpPullAudioStream = null;
	static ResourceRequest resourceStore = null;
	boolean running = true;
	int count;
	int[] xSamples;
	int[] ySamples;
	Object lock = new Object();
	long[] timeSamples;

	InputSampler() {
		this.count = 0;
		this.xSamples = new int[500];
		this.ySamples = new int[500];
		this.timeSamples = new long[500];
	}

	@Override
	public void run() {
		while (this.running) {
			// Only the write is locked; the sleep happens outside it, so readers are not blocked
			// for 50 ticks.
			synchronized(this.lock) {
				if (this.count < 500) {
					this.xSamples[this.count] = MouseState.mouseX * -1367600295;
					this.ySamples[this.count] = MouseState.mouseY * -808246845;
					this.timeSamples[this.count] = MouseState.timestamp;
					++this.count;
				}
			}

			TimerHelper.sleepTicks(50L);
		}

	}

	static void resetPlayerSlots(int dummy) {
		// Clears all 2048 slots regardless of tileCount, then resets the count.
		ScriptRunner.tileCount = 0;

		for (int i = 0; i < 2048; ++i) {
			ScriptRunner.tileModels[i] = null;
			ScriptRunner.scriptObjects[i] = ChatMode.HIDE;
		}

	}

	// moves entries with opcodes above 1000 in front of those below, keeping all parallel arrays in step
	static final void sortOverheadNames(int dummy) {
		boolean alreadySorted = false;

		// Repeats passes until one makes no swap. An opcode of exactly 1000 counts as neither side
		// and is never moved by this rule. For example, opcodes [5,1002,7,1003] become
		// [1002,5,1003,7] after one pass and [1002,1003,5,7] after the next.
		while (!alreadySorted) {
			alreadySorted = true;

			for (int i = 0; i < client.menuSize - 1; ++i) {
				if (client.menuOpcodes[i] < 1000 && client.menuOpcodes[i + 1] > 1000) {
					String name = client.menuTargets[i];
					client.menuTargets[i] = client.menuTargets[i + 1];
					client.menuTargets[i + 1] = name;
					String action = client.menuActionNames[i];
					client.menuActionNames[i] = client.menuActionNames[i + 1];
					client.menuActionNames[i + 1] = action;
					int opcode = client.menuOpcodes[i];
					client.menuOpcodes[i] = client.menuOpcodes[i + 1];
					client.menuOpcodes[i + 1] = opcode;
					int swap0 = client.menuArg0[i];
					client.menuArg0[i] = client.menuArg0[i + 1];
					client.menuArg0[i + 1] = swap0;
					int swap1 = client.menuArg1[i];
					client.menuArg1[i] = client.menuArg1[i + 1];
					client.menuArg1[i + 1] = swap1;
					int swap2 = client.menuArg2[i];
					client.menuArg2[i] = client.menuArg2[i + 1];
					client.menuArg2[i + 1] = swap2;
					int swap3 = client.menuArg3[i];
					client.menuArg3[i] = client.menuArg3[i + 1];
					client.menuArg3[i + 1] = swap3;
					boolean swapBool = client.entryDisabled[i];
					client.entryDisabled[i] = client.entryDisabled[i + 1];
					client.entryDisabled[i + 1] = swapBool;
					alreadySorted = false;
				}
			}
		}

	}
}
