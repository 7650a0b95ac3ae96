// Part of the stand-in game server (see StandInServer): the interfaces' scripts and the inputs they open.
//
// The scripts tab (in the frame's FRAME_SCRIPT_SLOT): a counter shown from a varp (its on-load
// script, and a var-change hook that the on-load script sets), a button whose op script adds one
// to the varp and redraws the counter (the client then sends the button packet, and the stand-in
// answers with its own copy of the varp), a button whose op script opens a count dialog (a key
// hook on the dialog's line that gathers digits in a varc string and sends them on Enter with
// the client's count answer, INTEGER_INPUT; the stand-in repeats the number as a game message), a
// clock line that a timer hook (run every cycle) redraws each second, and a line that a script
// started by RUN_SCRIPT after the login fills with its int and string arguments.
package server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class Interfaces {
	/** The scripts tab (an interface, archive 3) and its components. */
	static final int TAB = 19;
	static final int BACKGROUND = 0, COUNTER = 1, ADD = 2, COUNT = 3, DIALOG = 4, CLOCK = 5, STARTED = 6;
	/** The client scripts (archive 12 groups). */
	static final int SCRIPT_SET_TEXT = 190, SCRIPT_SHOW_COUNTER = 191, SCRIPT_COUNTER_LOAD = 192, SCRIPT_ADD = 193, SCRIPT_OPEN_COUNT = 194,
		SCRIPT_COUNT_KEY = 195, SCRIPT_CLOCK = 196, SCRIPT_STARTED = 197;
	/**
	 * The varp of the counter; the varc string that holds the digits typed into the count dialog,
	 * and the varc int that is 1 while the dialog is open (varc ints need their definitions, configs
	 * group 19, up to this id: SettingsCache.putInt; varc ints and strings share their ids).
	 */
	static final int VARP_COUNTER = 19, VARC_TYPED = 119, VARC_DIALOG = 19;
	/** The client packets answered here (ModelType ids): the first op of a component (LoginScreen.sendMenuAction), the count dialog's answer (Tier, op 3104). */
	static final int IF_BUTTON1 = 91, INTEGER_INPUT = 23;
	/** Script event arguments that the client replaces (ScriptExecutor.execute): the component, the op, a key's code and its character. */
	static final int ARG_COMPONENT = -2147483645, ARG_OP = -2147483644, ARG_KEY = -2147483640, ARG_CHAR = -2147483639;
	/** The client's key codes (KeyHandler.keyCodes) of Enter and Backspace. */
	static final int KEY_ENTER = 84, KEY_BACKSPACE = 85;
	/** The logic cycles in a second (GameShell.cycleDelay: 20 ms). */
	static final int CYCLES_PER_SECOND = 50;
	static final int TEXT = 0xffffff, BUTTON = 0xffff00;

	/** The counter of each player (by name), as the stand-in holds it. */
	static final Map<String, Integer> counters = new HashMap<>();

	/** Takes a packet of the client (ModelType's id, its payload); false if it is not one of these. */
	static boolean take(GameSession game, int type, byte[] payload) throws IOException {
		if (type == IF_BUTTON1 && payload.length == 8) {
			// The component (int), its child index and the item (shorts)
			int component = (payload[0] & 255) << 24 | (payload[1] & 255) << 16 | (payload[2] & 255) << 8 | payload[3] & 255;
			if (component == (TAB << 16 | ADD)) {
				int value = counters.getOrDefault(game.session.name, 0) + 1;
				counters.put(game.session.name, value);
				sendVarp(game, VARP_COUNTER, value);
				return true;
			}
			return component == (TAB << 16 | COUNT);
		}
		if (type == INTEGER_INPUT && payload.length == 4) {
			int value = (payload[0] & 255) << 24 | (payload[1] & 255) << 16 | (payload[2] & 255) << 8 | payload[3] & 255;
			game.send("GAME_MESSAGE", new GameSession.Payload().b(0 + 64).b(0).str("You entered " + value + ".").bytes());
			return true;
		}
		return false;
	}

	/** What a login sends once, after the frame and its tabs: the counter's varp, the tab, and the script that fills its last line. */
	static void enter(GameSession game) throws IOException {
		sendVarp(game, VARP_COUNTER, counters.getOrDefault(game.session.name, 0));
		game.openTab(TAB, Ids.FRAME_SCRIPT_SLOT);
		// RUN_SCRIPT: the argument types, the arguments from the last to the first (readCString for
		// 's', readInt otherwise), then the script
		game.send("RUN_SCRIPT", new GameSession.Payload().str("is").str(game.session.name).i(game.session.index).i(SCRIPT_STARTED).bytes());
	}

	/** VARP_SMALL for a value that fits a signed byte, else VARP_LARGE (as GameSession.enter sends them). */
	static void sendVarp(GameSession game, int varp, int value) throws IOException {
		if (value >= -128 && value <= 127) {
			game.send("VARP_SMALL", new GameSession.Payload().b(128 - value).b(varp + 128).b(varp >> 8).bytes());
		} else {
			game.send("VARP_LARGE", new GameSession.Payload().i(value).b(varp >> 8).b(varp + 128).bytes());
		}
	}

	/** Its part of the placeholder cache: the tab and its scripts. */
	static void add(Cache cache) {
		Content.Component[] tab = new Content.Component[7];
		tab[BACKGROUND] = new Content.Component(3, 0, 0, 230, 120).colour(0x2b2418).filled();
		// On load: the counter from the varp (and its var-change hook on that varp, the first trigger list)
		tab[COUNTER] = line(COUNTER, "", TEXT);
		tab[COUNTER].events[0] = new Object[] {SCRIPT_COUNTER_LOAD, ARG_COMPONENT};
		tab[COUNTER].triggers[0] = new int[] {VARP_COUNTER};
		// The buttons: one option each (flag bit 1 allows option 0), their op hooks (the tenth list)
		tab[ADD] = line(ADD, "Add one", BUTTON).options(1 << 1);
		tab[ADD].options = new String[] {"Add"};
		tab[ADD].events[9] = new Object[] {SCRIPT_ADD, ARG_COMPONENT, ARG_OP};
		tab[COUNT] = line(COUNT, "Enter a count", BUTTON).options(1 << 1);
		tab[COUNT].options = new String[] {"Enter"};
		tab[COUNT].events[9] = new Object[] {SCRIPT_OPEN_COUNT, TAB << 16 | DIALOG};
		// The dialog's line: empty until the count button's script opens it
		tab[DIALOG] = line(DIALOG, "", TEXT);
		// The clock: its timer hook, run every cycle (onHold, the sixth list)
		tab[CLOCK] = line(CLOCK, "", TEXT).onHold(SCRIPT_CLOCK, ARG_COMPONENT);
		tab[STARTED] = line(STARTED, "", TEXT);
		for (int i = 0; i < tab.length; i++) {
			cache.group(3, TAB, null).file(i, tab[i].encode());
		}
		scripts(cache);
		// The varc definitions up to VARC_DIALOG (none persistent: no opcode), where no one gave one
		Cache.Group varcs = cache.group(2, 19, null);
		for (int id = 0; id <= VARC_DIALOG; id++) {
			if (!varcs.files.containsKey(id)) {
				varcs.file(id, new byte[] {0});
			}
		}
	}

	/** A line of text of the tab, the component's index giving its place (18 pixels a line). */
	static Content.Component line(int index, String text, int colour) {
		return new Content.Component(4, 4, 12 + (index - 1) * 18, 222, 18).text(1, text, colour).valign(1);
	}

	/** The scripts (their ops as ScriptExecutor and the op handlers read them; jumps count from the op after the jump). */
	static void scripts(Cache cache) {
		// Sets a component's text to two strings joined (args: the component; the two strings)
		Content.Script setText = new Content.Script(1, 2);
		setText.op(35, 0).op(35, 1).op(37, 2).local(0).op(2112).op(21);
		script(cache, SCRIPT_SET_TEXT, setText, 1, 2);

		// Shows the counter (arg: the component): the varp's value as text (4106), passed with the
		// component and a label to SCRIPT_SET_TEXT on the stacks (a call, 40)
		Content.Script show = new Content.Script(1, 0);
		show.local(0).string("Count: ").op(1, VARP_COUNTER).op(4106).op(40, SCRIPT_SET_TEXT).op(21);
		script(cache, SCRIPT_SHOW_COUNTER, show, 1, 0);

		// The counter's on-load (local: the component): shows it, then sets its var-change hook
		// (2418: the script, its argument, the argument types, the component last)
		Content.Script load = new Content.Script(1, 0);
		load.local(0).op(40, SCRIPT_SHOW_COUNTER);
		load.op(0, SCRIPT_SHOW_COUNTER).op(0, ARG_COMPONENT).string("i").local(0).op(2418);
		// ... and the same as its refresh hook (2423: run by INTERFACE_EVENT_REFRESH)
		load.op(0, SCRIPT_SHOW_COUNTER).op(0, ARG_COMPONENT).string("i").local(0).op(2423).op(21);
		script(cache, SCRIPT_COUNTER_LOAD, load, 0, 0);

		// The add button's op (locals: the component, the op): for op 1 only (7: on a difference,
		// to the return), the varp plus one (1, 4000, 2), and the counter shown again
		Content.Script add = new Content.Script(2, 0);
		add.local(1).op(0, 1).op(7, 6);
		add.op(1, VARP_COUNTER).op(0, 1).op(4000).op(2, VARP_COUNTER);
		add.op(0, TAB << 16 | COUNTER).op(40, SCRIPT_SHOW_COUNTER);
		add.op(21);
		script(cache, SCRIPT_ADD, add, 0, 0);

		// The count button's op (local: the dialog's line): unless the dialog is open (its text,
		// 2602, not empty: 10 jumps on greater), the dialog marked open (43), nothing typed, the
		// prompt shown, and the key hook set on the line (2419: the script, its three arguments, their types, the component last)
		Content.Script open = new Content.Script(1, 0);
		open.local(0).op(2602).op(4117).op(0, 0).op(10, 15);
		open.op(0, 1).op(43, VARC_DIALOG).string("").op(48, VARC_TYPED);
		open.local(0).string("Enter amount: ").string("*").op(40, SCRIPT_SET_TEXT);
		open.op(0, SCRIPT_COUNT_KEY).op(0, ARG_COMPONENT).op(0, ARG_KEY).op(0, ARG_CHAR).string("iii").local(0).op(2419);
		open.op(21);
		script(cache, SCRIPT_OPEN_COUNT, open, 0, 0);

		// The dialog's key hook (locals: the component, the key code, the character; the digits
		// typed, from the varc string): Enter sends them (3104, INTEGER_INPUT: the client's own
		// code sends 0 for what is not a number, such as nothing) and closes the dialog;
		// Backspace takes the last off; a digit (4116) is added while there are fewer than 9 (4112);
		// any other key changes nothing
		Content.Script key = new Content.Script(3, 1);
		key.op(47, VARC_TYPED).op(36, 0);                                // 0, 1
		key.local(1).op(0, KEY_ENTER).op(8, 34);                         // 2 to 4: to 39
		key.local(1).op(0, KEY_BACKSPACE).op(8, 12);                     // 5 to 7: to 20
		key.local(2).op(4116).op(0, 1).op(7, 26);                        // 8 to 11: to 38
		key.op(35, 0).op(4117).op(0, 9).op(32, 22);                      // 12 to 15: to 38
		key.op(35, 0).local(2).op(4112).op(6, 11);                       // 16 to 19: to 31
		key.op(35, 0).op(4117).op(0, 0).op(31, 14);                      // 20 to 23: to 38
		key.op(0, 0).op(35, 0).op(35, 0).op(4117).op(0, 1).op(4001).op(4118); // 24 to 30: all but the last
		key.op(48, VARC_TYPED);                                          // 31
		key.local(0).string("Enter amount: ").op(47, VARC_TYPED).string("*").op(4101).op(40, SCRIPT_SET_TEXT); // 32 to 37
		key.op(21);                                                      // 38
		key.op(35, 0).op(3104);                                          // 39, 40
		key.op(0, 0).op(43, VARC_DIALOG).string("").op(48, VARC_TYPED);  // 41 to 44
		key.local(0).string("").string("").op(40, SCRIPT_SET_TEXT);      // 45 to 48
		key.op(0, -1).string("").local(0).op(2419);                      // 49 to 52: no key hook
		key.op(21);                                                      // 53
		script(cache, SCRIPT_COUNT_KEY, key, 0, 0);

		// The clock's timer hook (local: the component): the client's cycle count in seconds
		// (3300, 4003), as text after a label
		Content.Script clock = new Content.Script(1, 0);
		clock.string("Clock: ").op(3300).op(0, CYCLES_PER_SECOND).op(4003).op(4106).op(37, 2).local(0).op(2112).op(21);
		script(cache, SCRIPT_CLOCK, clock, 0, 0);

		// Started by RUN_SCRIPT (args: an int, a string): "<string>, player <int>" on the tab's last line
		Content.Script started = new Content.Script(1, 1);
		started.op(0, TAB << 16 | STARTED).op(35, 0).string(", player ").local(0).op(4106).op(4101).op(40, SCRIPT_SET_TEXT).op(21);
		script(cache, SCRIPT_STARTED, started, 1, 1);
	}

	/**
	 * A script as a group of archive 12, with its argument counts: the two shorts that
	 * DefinitionDecoder.decode reads after the locals' counts (Content.Script writes them as 0),
	 * which op 40 takes from the caller's stacks.
	 */
	static void script(Cache cache, int id, Content.Script script, int intArgs, int stringArgs) {
		byte[] data = script.encode();
		// The trailer's end: int and string argument counts, the table count, the tables' length (2 bytes)
		int at = data.length - 7;
		data[at] = (byte) (intArgs >> 8);
		data[at + 1] = (byte) intArgs;
		data[at + 2] = (byte) (stringArgs >> 8);
		data[at + 3] = (byte) stringArgs;
		cache.group(12, id, null).file(0, data);
	}
}
