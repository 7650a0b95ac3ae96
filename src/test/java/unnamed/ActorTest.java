/*
 * Tests per-cycle actor movement and animation: walking and running speeds, turning, forced moves,
 * and sequence frame timing. Each test starts from a player placed on tile (50, 50), with three
 * one-frame sequences cached for standing, walking and running. Time is advanced by calling
 * ActorMovement.updateActorPosition or WidgetAnimator.updateAnimations directly.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ActorTest {
	static final int STAND = 9101;
	static final int WALK = 9102;
	static final int RUN = 9103;

	// A frame-based sequence in the cache: frame delays, frame step (-1 none), loop limit (0 none).
	static void sequence(int id, int frameStep, int maxLoops, int... delays) {
		LocType2 sequence = new LocType2();
		sequence.positions = delays;
		sequence.packedModels = new int[delays.length];
		sequence.mapIcon = frameStep;
		// A limit above 0 is stored in shadowLevel and sets aggressive; a limit of 0 leaves both
		// at their defaults.
		if (maxLoops > 0) {
			sequence.shadowLevel = maxLoops;
			sequence.aggressive = true;
		}
		// applyDefaults runs after the fields are set and before the sequence is cached under id.
		sequence.applyDefaults(0);
		LocType2.sequenceCache.putNode(sequence, id);
	}

	Player player;

	@BeforeEach
	void setUp() {
		// frameCounter starts at 100, so the forced-move times 102 and 106 lie ahead.
		client.frameCounter = 100;
		// Keeps frame sounds off (they need the preferences).
		client.tickFlagsD = 50;
		for (int id : new int[] {STAND, WALK, RUN}) {
			sequence(id, -1, 0, 5);
		}
		player = new Player();
		// The ids are stored multiplied by these constants, yet the assertions read plain WALK,
		// RUN and STAND back from movementSequence.
		player.lastTileId = STAND * -1715570245;
		player.walkSequence = WALK * 597536279;
		player.runSequence = RUN * -452785299;
		player.placeAt(50, 50, 0);
	}

	void ticks(int count) {
		// One call is one client cycle for this player.
		for (int i = 0; i < count; ++i) {
			ActorMovement.updateActorPosition(player, 1, 0);
		}
	}

	@Test
	void walksOneTileEastTurningToFaceIt() {
		player.moveTo(51, 50, ChatMode.HIDE, 0);
		ticks(1);
		// Tile 50 is at 50 * 128 + 64; walking moves 4 units a cycle, east is facing 1536 (to a
		// unit), and the turn goes the short way, 32 a cycle.
		assertEquals(6468, player.tileX);
		assertEquals(1536, player.targetFacing, 1.0);
		// From 0, the short way to 1536 is down by 32, which wraps to 2048 - 32 = 2016.
		assertEquals(2016, player.orientation);
		assertEquals(WALK, player.movementSequence);
		// With the first cycle, 32 cycles at 4 units make 128, one whole tile: 6464 + 128 = 6592.
		ticks(31);
		assertEquals(6592, player.tileX);
		assertEquals(6464, player.tileY);
		assertEquals(0, player.pathLength);
		assertEquals(player.targetFacing, player.orientation);
		// On the cycle after the path empties, the player switches back to the standing sequence.
		ticks(1);
		assertEquals(STAND, player.movementSequence);
	}

	@Test
	void overheadChatCountsDownACycleAtATimeToZero() {
		player.chatTimeout = 2;
		ticks(1);
		assertEquals(1, player.chatTimeout);
		ticks(2);
		assertEquals(0, player.chatTimeout);
	}

	@Test
	void stepSpeedRules() {
		player.pushWaypoint(51, 50, ChatMode.FRIENDS, 0);
		ticks(1);
		// FRIENDS as the step type moves 8 units with the run sequence: 6464 + 8 = 6472.
		assertEquals(6472, player.tileX);
		assertEquals(RUN, player.movementSequence);
		player.placeAt(50, 50, 0);
		player.pushWaypoint(50, 51, ChatMode.ON, 0);
		ticks(1);
		// ON moves 2 units: 6464 + 2 = 6466.
		assertEquals(6466, player.tileY);
		// Three waypoints waiting: walking goes 2 units faster for each beyond two.
		player.placeAt(50, 50, 0);
		for (int x = 51; x <= 53; ++x) {
			player.pushWaypoint(x, 50, ChatMode.HIDE, 0);
		}
		ticks(1);
		// One waypoint beyond two adds 2 to the walking 4, so the step is 6 units: 6464 + 6 =
		// 6470.
		assertEquals(6470, player.tileX);
		// A waypoint over two tiles away is jumped to.
		player.placeAt(50, 50, 0);
		player.pushWaypoint(53, 50, ChatMode.HIDE, 0);
		ticks(1);
		assertEquals(53 * 128 + 64, player.tileX);
		assertEquals(0, player.pathLength);
	}

	@Test
	void forcedMoveRules() {
		player.moveStartX = 52;
		player.moveStartY = 50;
		player.moveEndX = 54;
		player.moveEndY = 50;
		player.startTime = 102;
		player.endTime = 106;
		player.moveSpeed = 1536;
		// Before the start each cycle covers its share of the way to the start tile.
		ticks(1);
		// Start tile 52 is at 6720. With two cycles left until startTime 102, this cycle covers
		// half of the 256 units.
		assertEquals(6464 + (6720 - 6464) / 2, player.tileX);
		assertEquals(1536, player.targetFacing);
		// Between start and end the position is interpolated, facing the given way at once.
		client.frameCounter = 104;
		ticks(1);
		// Cycle 104 is halfway from 102 to 106, so x is midway between tiles 52 and 54 (6720 and
		// 6976).
		assertEquals((6720 + 6976) / 2, player.tileX);
		assertEquals(1536, player.orientation);
		// A move that leaves the map is cancelled and the actor put back on its path head.
		client.frameCounter = 100;
		player.moveStartX = -60;
		ticks(1);
		// The path head is still tile 50, so x returns to 6464, and endTime 0 shows the move was
		// cleared.
		assertEquals(6464, player.tileX);
		assertEquals(0, player.endTime);
	}

	@Test
	void sequenceFrameAdvanceAndLoopRules() {
		// Delays 2 and 1, stepping back one frame at the end, at most two loops.
		sequence(9104, 1, 2, 2, 1);
		sequence(9105, -1, 0, 1);
		player.movementSequence = 9104;
		player.secondAnimId = 9105;
		player.holdTicks = 1;
		int[] frames = new int[5];
		int[] actions = new int[3];
		for (int tick = 0; tick < 5; ++tick) {
			// Each call advances both the movement sequence and the action by one tick.
			WidgetAnimator.updateAnimations(player, (byte) 0);
			frames[tick] = player.frameIndex;
			if (tick < 3) {
				actions[tick] = player.secondAnimId;
			}
		}
		assertArrayEquals(new int[] {0, 0, 1, 1, 0}, frames);
		// The action waits out its one-tick delay, shows its frame for one tick, then ends.
		assertArrayEquals(new int[] {9105, 9105, -1}, actions);
	}
}
