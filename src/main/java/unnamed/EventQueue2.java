/*
 * Subclasses supply the clock: the main loop asks waitCycles for a count and runs that many logic
 * ticks. The static event helpers all end in WorkerTask.dispatchEvent with the same fixed
 * arguments. updateStep advances one actor per call.
 */
package unnamed;

/**
 * The timer of the main loop: waitCycles sleeps until the next logic cycle is due and returns how
 * many are due. The statics hold the current plane and run script events and actor steps.
 */
public abstract class EventQueue2 {

	// The plane the local player is on.
	static int plane;
	// The music track of the area the player is in (client.scrollLimit holds the one playing).
	static int activeWorld = -1;

	/**
	 * Waits until at least delay ms after the previous cycle (sleeping at least minSleep ms) and
	 * returns the number of cycles that are due, at least 1.
	 */
	abstract int waitCycles(int delay, int minSleep, byte dummy);

	// Drops the cycles that are due, so that a long stall (a load) is not made up for.
	abstract void clear(int dummy);

	static void runScript(ItemIconRenderer event, short dummy) {
		// Every alias below ends here, so changing these arguments changes every event path at
		// once.
		WorkerTask.dispatchEvent(event, 500000, 0, (byte) 0);
	}

	// Same as runScript, under the names other files queue events by.
	static void dispatch(ItemIconRenderer event, short dummy) {
		runScript(event, dummy);
	}

	static void enqueue(ItemIconRenderer event, short dummy) {
		runScript(event, dummy);
	}

	static void push(ItemIconRenderer event, short dummy) {
		runScript(event, dummy);
	}

	// The archives by id, so that the cache service can hand them their index.
	static void register(ResourceRequest archive, int id, byte dummy) {
		// Registering a second archive under an id already in use overwrites the first one.
		Js5Session.archives[id] = archive;
	}

	/**
	 * Moves the actor one step towards its oldest waypoint: 2, 4 or 8 units a cycle for crawling,
	 * walking or running, faster while more waypoints wait. A waypoint more than two tiles away
	 * is jumped to.
	 */
	static void updateStep(Actor actor, byte dummy) {
		// Standing still plays the standing sequence (lastTileId); a step below replaces it.
		actor.movementSequence = actor.lastTileId * 794059635;
		// With no waypoints, the step counter is cleared and the position is left as it is.
		if (actor.pathLength == 0) {
			actor.pathProgress = 0;
			return;
		}
		// Indexing at pathLength - 1 means the path is consumed from the back, one decrement per
		// reached waypoint.
		int last = actor.pathLength - 1;
		int size = actor instanceof Player ? ((Player) actor).getModelSize(0) : ((Npc) actor).definition.modelType;
		// The target is the centre of the actor's footprint. For size 1 at tile 10 that is 10 *
		// 128 + 64 = 1344; for size 2 it is 1408.
		int targetX = actor.pathXs[last] * 128 + size * 64;
		int targetY = actor.pathYs[last] * 128 + size * 64;
		int dx = targetX - actor.tileX;
		int dy = targetY - actor.tileY;
		// 256 units is two tiles. On a jump no facing is set, and the sequence stays on the
		// standing one set above.
		if (dx < -256 || dx > 256 || dy < -256 || dy > 256) {
			actor.tileX = targetX;
			actor.tileY = targetY;
			actor.pathLength--;
			return;
		}
		// Facing is left unchanged at zero distance, since there is no direction to compute.
		if (dx != 0 || dy != 0) {
			actor.targetFacing = Angles.computeAngle(-dx, -dy, 0);
		}
		ChatMode mode = actor.waypoints[last];
		// FRIENDS selects 8 units a cycle, ON selects 2, and any other mode selects 4.
		int speed = mode == drawOverlays.FRIENDS ? 8 : mode == drawOverlays.ON ? 2 : 4;
		if (actor.pathLength > 2) {
			// Each waiting waypoint beyond two adds 2 units. With 5 waiting, mode 4 moves 4 + 2 *
			// 3 = 10 units a cycle.
			speed += 2 * (actor.pathLength - 2);
		}
		// FRIENDS falls back to the walk sequence when the run sequence reads as -1.
		int sequence = mode == drawOverlays.FRIENDS && actor.runSequence * -918440347 != -1 ? actor.runSequence * -918440347 : actor.walkSequence * -1750832729;
		actor.movementSequence = sequence;
		// Each axis is clamped to speed separately, so a step never overshoots the target. A
		// diagonal step can move speed units on both axes.
		actor.tileX += Math.max(-speed, Math.min(speed, dx));
		actor.tileY += Math.max(-speed, Math.min(speed, dy));
		// The waypoint is dropped only when the exact centre is reached.
		if (actor.tileX == targetX && actor.tileY == targetY) {
			actor.pathLength--;
			actor.pathProgress++;
		}
	}
}
