// Part of the stand-in game server (see StandInServer): the other players that a player sees. Each
// tick, the player update (GameSession.playerUpdate) lists the players near this one (near): one
// that comes near is added, with its look; one in view gets its steps and its public chat; one that
// logs out, loses its connection or goes out of range leaves the view. At login the stand-in sets
// the options of a player's menu (PLAYER_OPTION), and answers their packets: it prints the option
// and its target, and tells the target in a game message.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

final class Players {
	/** How far, in tiles each way, a player sees the others. */
	static final int RANGE = 15;
	/** The options set at login, the slots (1 to 8) they go in and the packets (ModelType: playerOption3, playerOption4) they send. */
	static final String[] OPTIONS = {"Follow", "Trade with"};
	static final int[] SLOTS = {3, 4}, PACKETS = {7, 83};

	/** What the client holds of another player in view: who, where it was last sent, its last chat that it was sent. */
	static final class Shown {
		final LoginService.Session who;
		int x, y;
		byte[] said;

		Shown(LoginService.Session who, int x, int y, byte[] said) {
			this.who = who;
			this.x = x;
			this.y = y;
			this.said = said;
		}
	}

	/** The other players in the game (with a connection) near the player: the one place that chooses whom a player sees. */
	static List<LoginService.Session> near(LoginService.Session session) {
		synchronized (LoginService.sessions) {
			return LoginService.sessions.values().stream().filter(other -> other != session && other.out != null && other.world == session.world && other.plane == session.plane
				&& Math.abs(other.x - session.x) <= RANGE && Math.abs(other.y - session.y) <= RANGE).toList();
		}
	}

	/**
	 * Whether the account is in the game, with a connection (a new login of it gets reply 5); one
	 * that hops to another world (SessionCommands) logs in there while its old connection closes.
	 */
	static boolean inGame(String account) {
		synchronized (SessionCommands.hops) {
			if (SessionCommands.hops.containsKey(account)) {
				return false;
			}
		}
		synchronized (LoginService.sessions) {
			return LoginService.sessions.values().stream().anyMatch(other -> other.name.equals(account) && other.out != null);
		}
	}

	/**
	 * Writes what the player update says of another player (the index), after the run of players
	 * skipped before it; false if it says nothing (the player is skipped). In view: its removal
	 * (listed, no block, no move, no region change), or its move and, with a new chat, its block.
	 * Out of view: its addition (PlaneComparator.decodeTileData: listed, type 0, no region change,
	 * for the stand-in's world lies in the first region (x and y below 8192), which the client holds
	 * from LoginService.positions and from a removal; x and y in 13 bits, a block) with its look. The
	 * client marks an added player idle for the next update.
	 */
	static boolean list(GameSession game, int index, boolean inView, LoginService.Bits bits, int skipped, ByteArrayOutputStream blocks) {
		LoginService.Session other = game.near.stream().filter(s -> s.index == index).findFirst().orElse(null);
		Shown shown = game.others.get(index);
		if (inView && (other == null || other != shown.who)) {
			GameSession.skip(bits, skipped);
			bits.write(1, 1);
			bits.write(1, 0);
			bits.write(2, 0);
			bits.write(1, 0);
			game.others.remove(index);
			return true;
		}
		if (other == null) {
			return false;
		}
		int x = other.x, y = other.y;
		byte[] said = other.said;
		if (inView) {
			boolean chat = said != shown.said;
			if (!chat && x == shown.x && y == shown.y) {
				return false;
			}
			GameSession.skip(bits, skipped);
			bits.write(1, 1);
			bits.write(1, chat ? 1 : 0);
			GameSession.move(bits, x - shown.x, y - shown.y);
			if (chat) {
				GameSession.block(blocks, Map.of(), said, false, null);
			}
			shown.x = x;
			shown.y = y;
			shown.said = said;
			return true;
		}
		GameSession.skip(bits, skipped);
		bits.write(1, 1);
		bits.write(2, 0);
		bits.write(1, 0);
		bits.write(13, x & 8191);
		bits.write(13, y & 8191);
		bits.write(1, 1);
		GameSession.block(blocks, Map.of(), null, false, GameSession.appearance(other.name));
		game.marks[index] |= 2;
		game.others.put(index, new Shown(other, x, y, said));
		return true;
	}

	/** PLAYER_OPTION for each option: its priority (readByteAdd128; 0 would make it low, which a left click never takes), the word, the slot. */
	static void enter(GameSession game) throws IOException {
		for (int i = 0; i < OPTIONS.length; i++) {
			game.send("PLAYER_OPTION", new GameSession.Payload().b(1 + 128).str(OPTIONS[i]).b(SLOTS[i]).bytes());
		}
	}

	/**
	 * Takes a player option packet (InteractiveComponent.dispatchAction): option 3 sends the
	 * player's index (writeShortLE) then the Ctrl flag, option 4 the index (writeShortAddLE) then
	 * the flag. Prints it, and tells the target (if in the game) who chose which option on it.
	 */
	static boolean take(GameSession game, int type, byte[] payload) {
		int option = PACKETS[0] == type ? 0 : PACKETS[1] == type ? 1 : -1;
		if (option < 0) {
			return false;
		}
		Acting.In in = new Acting.In(payload);
		int index = option == 0 ? in.sLE() : in.sAddLE();
		LoginService.Session target;
		synchronized (LoginService.sessions) {
			target = LoginService.sessions.get(index);
		}
		Acting.print(game, "player option " + SLOTS[option] + " (" + OPTIONS[option] + ") on player " + index + (target == null ? ", not here" : " (" + target.name + ")"));
		if (target != null && target != game.session) {
			Social.mail(target, "GAME_MESSAGE", new GameSession.Payload().b(0 + 64).b(0).str(game.session.name + " chose \"" + OPTIONS[option] + "\" on you.").bytes());
		}
		return true;
	}
}
