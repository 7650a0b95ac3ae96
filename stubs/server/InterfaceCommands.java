// Part of the stand-in game server (see StandInServer): "::" commands that drive the open
// interfaces and the client's vars with the packets a game server sends for them, each laid out
// as client.handlePacket reads it, computed from the command's arguments and from where the
// commands' panel is open. They act on the scripts tab (Interfaces), the inventory and the panel
// (an interface of its own, opened over the chat box's lines): a model's view, an item container
// in the older layout (Widget.decodeBase) and a list that scrolls.
package server;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

final class InterfaceCommands {
	/** The panel's components: its background, the model's view, the item container, the list and its lines. */
	static final int BACKGROUND = 0, VIEW = 1, ITEMS = 2, LIST = 3, LINES = 4, LINE_COUNT = 8;
	/** Client vars that VARC_SET sets (configs group 47: their types), an int and a string. */
	static final int VARC_INT = 310, VARC_STRING = 311;
	/** The frame's slot that holds the panel, by player (absent while it is closed). */
	static final Map<LoginService.Session, Integer> panels = new WeakHashMap<>();

	/** Takes a command (the text after "::") that is one of these; any other is left alone. */
	static void command(GameSession game, String text) throws IOException {
		String[] args = text.split(" ");
		String name = args[0];
		int tab = Interfaces.TAB << 16, view = Ids.PANEL << 16 | VIEW;
		Integer panel = panels.get(game.session);
		if (name.matches("model|modelalt|npchead|playerhead|playermodel|viewanim|angles|item|applyitem|effect|colours|value|scroll|clear|items") && panel == null) {
			Acting.message(game, "The panel is not open: ::panel opens it.");
			return;
		}
		switch (name) {
			// The scripts tab: the counter's text, the "Add one" button hidden or shown, the count
			// button moved, the background recoloured; the options of the inventory's first slot (component flags)
			case "text" -> text(game, tab | Interfaces.COUNTER, text.substring(4).trim());
			case "hide", "show" -> game.send("WIDGET_HIDDEN", new GameSession.Payload().i(tab | Interfaces.ADD).b(name.equals("hide") ? -1 : 0).bytes());
			case "place" -> {
				Content.Component count = Interfaces.line(Interfaces.COUNT, "", 0);
				int x = arg(args, 1, count.x), y = arg(args, 2, count.y);
				// WIDGET_POSITION: x (readShortSubLE), the component (readIntReversed), y
				game.send("WIDGET_POSITION", le(new GameSession.Payload().b(128 - x).b(x >> 8), tab | Interfaces.COUNT).s(y).bytes());
			}
			case "colour" -> {
				int rgb = Integer.parseInt(args.length > 1 ? args[1] : "ff0000", 16);
				// WIDGET_COLOR: the colour in 15 bits (5 a channel, red highest), the component (readIntInverseME)
				int rgb15 = (rgb >> 19 & 31) << 10 | (rgb >> 11 & 31) << 5 | rgb >> 3 & 31;
				game.send("WIDGET_COLOR", ime(new GameSession.Payload().s(rgb15), tab | Interfaces.BACKGROUND).bytes());
			}
			case "flags" -> {
				// The inventory's first slot: its options as the flags allow (its own: "Drop").
				// SET_COMPONENT_FLAGS: the last child (readUnsignedShortAdd; 65535 the component
				// itself), the flags, the component (readIntReversed), the first child
				int flags = arg(args, 1, 1 << Ids.INVENTORY_DROP_OPTION);
				game.send("SET_COMPONENT_FLAGS", le(new GameSession.Payload().b(255).b(255 + 128).i(flags), Ids.INVENTORY << 16).s(65535).bytes());
			}
			// The interfaces: their hooks run again, the panel opened, closed and moved, the tree as at login
			case "refresh" -> game.send("INTERFACE_EVENT_REFRESH", new byte[0]);
			case "panel" -> {
				open(game, Ids.PANEL, Ids.FRAME_DIALOGUE_SLOT);
				items(game);
			}
			case "close" -> close(game, panel != null ? panel : Ids.FRAME_DIALOGUE_SLOT);
			case "move" -> {
				// INTERFACE_MOVE: the slot it leaves (readIntInverseME), the slot it takes (readIntReversed)
				int from = panel != null ? panel : Ids.FRAME_DIALOGUE_SLOT, to = from == Ids.FRAME_SCRIPT_SLOT ? Ids.FRAME_DIALOGUE_SLOT : Ids.FRAME_SCRIPT_SLOT;
				game.send("INTERFACE_MOVE", le(ime(new GameSession.Payload(), Ids.FRAME << 16 | from), Ids.FRAME << 16 | to).bytes());
				if (panel != null) {
					panels.put(game.session, to);
				}
			}
			case "tree" -> {
				// Every interface closed (a tree of none), then the frame's own opened from the cache again
				tree(game, new int[0][]);
				tree(game, new int[][] {{Ids.FRAME_CHAT_SLOT, Ids.CHAT}, {Ids.FRAME_INVENTORY_SLOT, Ids.INVENTORY}, {Ids.FRAME_SKILLS_SLOT, Ids.SKILLS},
					{Ids.FRAME_SCRIPT_SLOT, Interfaces.TAB}, {Ids.FRAME_FRIENDS_SLOT, Ids.FRIENDS}, {Ids.FRAME_IGNORE_SLOT, Ids.IGNORES}});
				panels.remove(game.session);
				// The scripts tab's counter and the line its RUN_SCRIPT fills, as a login sends them
				Interfaces.enter(game);
			}
			// The panel's view: a model, an NPC's or the player's head, the player, a sequence, the
			// angles, an item, the player's colours, a value; its list scrolled; its items cleared and filled
			case "model" -> game.send("WIDGET_MODEL", le(new GameSession.Payload().b(arg(args, 1, 0)).b(arg(args, 1, 0) >> 8), view).bytes());
			case "modelalt" -> game.send("WIDGET_MODEL_ALT", le(new GameSession.Payload(), view).b(arg(args, 1, 0) + 128).b(arg(args, 1, 0) >> 8).bytes());
			case "npchead" -> game.send("WIDGET_NPC_HEAD", ime(new GameSession.Payload().b(arg(args, 1, 0) >> 8).b(arg(args, 1, 0) + 128), view).bytes());
			case "playerhead" -> game.send("WIDGET_PLAYER_HEAD", ime(new GameSession.Payload(), view).bytes());
			case "playermodel" -> playerModel(game, view);
			case "viewanim" -> {
				int sequence = arg(args, 1, Dialogue.SEQ_TALK);
				game.send("WIDGET_ANIMATION", new GameSession.Payload().b(sequence >> 8).b(sequence + 128).i(view).bytes());
			}
			case "angles" -> {
				// WIDGET_ANGLES: the pitch and the yaw (readShortAddLE), the component (readIntReversed), the distance (readShortLE)
				int pitch = arg(args, 1, 64), yaw = arg(args, 2, 0), zoom = arg(args, 3, 400);
				game.send("WIDGET_ANGLES", le(new GameSession.Payload().b(pitch + 128).b(pitch >> 8).b(yaw + 128).b(yaw >> 8), view).b(zoom).b(zoom >> 8).bytes());
			}
			case "item" -> {
				// WIDGET_ITEM: the component (readIntME), the item, its scale in percent (readIntME)
				game.send("WIDGET_ITEM", le(le(new GameSession.Payload(), view).s(arg(args, 1, Ids.ITEM_BOX)), arg(args, 2, 100)).bytes());
			}
			case "applyitem" -> game.send("WIDGET_APPLY_ITEM", le(ime(new GameSession.Payload(), view), arg(args, 1, Ids.ITEM_BOX)).bytes());
			case "effect" -> {
				// The player's model first (what these recolour); WIDGET_EFFECT: the component (readIntReversed), a body part's colour (readByteNeg)
				playerModel(game, view);
				game.send("WIDGET_EFFECT", le(new GameSession.Payload(), view).b(arg(args, 1, 0)).b(-arg(args, 2, 0)).bytes());
			}
			case "colours" -> {
				// WIDGET_APPEARANCE_COLORS: the body type (readUnsignedByteSub), the component (readIntInverseME)
				playerModel(game, view);
				game.send("WIDGET_APPEARANCE_COLORS", ime(new GameSession.Payload().b(128 - arg(args, 1, 0)), view).bytes());
			}
			case "value" -> {
				// WIDGET_PACKED_VALUE: the low half, the high half (readShortLE), the component (readIntME)
				int value = arg(args, 1, 0);
				game.send("WIDGET_PACKED_VALUE", le(new GameSession.Payload().s(value).b(value >> 16).b(value >> 24), view).bytes());
			}
			case "scroll" -> game.send("WIDGET_SCROLL", le(new GameSession.Payload(), Ids.PANEL << 16 | LIST).s(arg(args, 1, 0)).bytes());
			case "clear" -> game.send("CONTAINER_CLEAR", le(new GameSession.Payload(), Ids.PANEL << 16 | ITEMS).bytes());
			case "items" -> items(game);
			// The inventory's container emptied (readShortLE), and the stand-in's copy sent again
			case "invreset" -> game.send("CONTAINER_RESET", new GameSession.Payload().b(Ids.INVENTORY_CONTAINER).b(Ids.INVENTORY_CONTAINER >> 8).bytes());
			case "inv" -> game.sendInventory();
			// The client's vars: a varc set (an int, or else a string), the varcs cleared or made
			// anew, the varps cleared, synced to the server's or sent again
			case "varc" -> {
				String value = text.substring(4).trim();
				boolean number = value.matches("-?[0-9]+");
				GameSession.Payload payload = new GameSession.Payload().s(number ? VARC_INT : VARC_STRING);
				// VARC_SET: the varc, its value as its type reads it (an int; a string after a 0: readCStringStrict)
				game.send("VARC_SET", (number ? payload.i(Integer.parseInt(value)) : payload.b(0).str(value)).bytes());
			}
			case "varcsclear" -> game.send("VARCS_CLEAR", new byte[0]);
			case "varcsreset" -> game.send("VARCS_RESET", new byte[0]);
			case "varpsreset" -> game.send("VARPS_RESET", new byte[0]);
			case "sync" -> game.send("SYNC_VARPS", new byte[0]);
			case "varps" -> {
				Interfaces.sendVarp(game, 0, GameSession.VARP_0);
				Interfaces.sendVarp(game, 1, GameSession.VARP_1);
				Interfaces.sendVarp(game, Interfaces.VARP_COUNTER, Interfaces.counters.getOrDefault(game.session.name, 0));
			}
			// The clipboard; the world map's overlay switched, and its points
			case "clipboard" -> game.send("APPLY_TEXT", new GameSession.Payload().str(text.substring(9).trim()).bytes());
			case "overlay" -> game.send("TOGGLE_OVERLAY", new byte[] {(byte) (args.length > 1 && args[1].equals("off") ? 0 : 1)});
			case "shapes" -> {
				// SHAPES_UPDATE: the overlay's points, the places of the players in the world (x and y, a short each)
				GameSession.Payload payload = new GameSession.Payload();
				synchronized (LoginService.sessions) {
					for (LoginService.Session player : LoginService.sessions.values()) {
						payload.s(player.x).s(player.y);
					}
				}
				game.send("SHAPES_UPDATE", payload.bytes());
			}
			default -> {
			}
		}
	}

	static int arg(String[] args, int index, int otherwise) {
		return args.length > index && args[index].matches("-?[0-9]+") ? Integer.parseInt(args[index]) : otherwise;
	}

	/** INTERFACE_OPEN of an interface as a modal (type 0) into a frame's slot, whatever it held. */
	static void open(GameSession game, int group, int slot) throws IOException {
		game.send("INTERFACE_OPEN", ime(new GameSession.Payload().s(group).b(0), Ids.FRAME << 16 | slot).bytes());
		if (group == Ids.PANEL) {
			panels.put(game.session, slot);
		} else if (panels.get(game.session) != null && panels.get(game.session) == slot) {
			panels.remove(game.session);
		}
	}

	/** INTERFACE_CLOSE of what a frame's slot holds: the slot (readInt). */
	static void close(GameSession game, int slot) throws IOException {
		game.send("INTERFACE_CLOSE", new GameSession.Payload().i(Ids.FRAME << 16 | slot).bytes());
		if (panels.get(game.session) != null && panels.get(game.session) == slot) {
			panels.remove(game.session);
		}
	}

	/** WIDGET_TEXT: the text, the component (readIntInverseME). */
	static void text(GameSession game, int component, String text) throws IOException {
		game.send("WIDGET_TEXT", ime(new GameSession.Payload().str(text), component).bytes());
	}

	/** WIDGET_PLAYER_MODEL: 1 (the look as worn, not the kits' defaults; readUnsignedByteSub), the component. */
	static void playerModel(GameSession game, int component) throws IOException {
		game.send("WIDGET_PLAYER_MODEL", new GameSession.Payload().b(128 - 1).i(component).bytes());
	}

	/** CONTAINER_FULL of the inventory into the panel's item container too (GameSession.sendInventory's layout, with the component). */
	static void items(GameSession game) throws IOException {
		LoginService.Session session = game.session;
		GameSession.Payload payload = new GameSession.Payload().i(Ids.PANEL << 16 | ITEMS).s(Ids.INVENTORY_CONTAINER).s(session.items.length);
		for (int slot = 0; slot < session.items.length; slot++) {
			int amount = session.amounts[slot], item = session.items[slot] + 1;
			(amount >= 255 ? payload.b(255 + 128).i(amount) : payload.b(amount + 128)).b(item + 128).b(item >> 8);
		}
		game.send("CONTAINER_FULL", payload.bytes());
	}

	/**
	 * INTERFACE_TREE_FULL: the root, the count of the interfaces opened in it, each its slot, the
	 * interface and its type (1), then no component flags (those set go).
	 */
	static void tree(GameSession game, int[][] open) throws IOException {
		GameSession.Payload payload = new GameSession.Payload().s(Ids.FRAME).s(open.length);
		for (int[] tab : open) {
			payload.i(Ids.FRAME << 16 | tab[0]).s(tab[1]).b(1);
		}
		game.send("INTERFACE_TREE_FULL", payload.bytes());
	}

	/** An int as readIntInverseME reads it: bits 8 to 15, 0 to 7, 24 to 31, 16 to 23. */
	static GameSession.Payload ime(GameSession.Payload payload, int value) {
		return payload.b(value >> 8).b(value).b(value >> 24).b(value >> 16);
	}

	/** An int as readIntReversed and readIntME read it: lowest byte first. */
	static GameSession.Payload le(GameSession.Payload payload, int value) {
		return payload.b(value).b(value >> 8).b(value >> 16).b(value >> 24);
	}

	/**
	 * Its part of the placeholder cache: the panel (a background, the view, an item container of
	 * 4 by 2 slots, a list of lines that scrolls), the varc types (configs group 47: 1, the type
	 * of its value: 0 an int, 2 a string) and the varp types.
	 */
	static void add(Cache cache) {
		Content.Component[] panel = new Content.Component[LINES + LINE_COUNT];
		panel[BACKGROUND] = new Content.Component(3, 0, 0, 498, 146).colour(0xb8a47a).filled();
		panel[VIEW] = new Content.Component(6, 10, 10, 120, 126).view(-1, 600, 64, 1024);
		panel[LIST] = new Content.Component(0, 290, 10, 198, 126).scroll(LINE_COUNT * 28);
		for (int line = 0; line < LINE_COUNT; line++) {
			panel[LINES + line] = new Content.Component(4, 4, line * 28, 190, 28).parent(LIST).text(1, "Line " + (line + 1) + " " + "=".repeat(line), 0).valign(1);
		}
		for (int i = 0; i < panel.length; i++) {
			cache.group(3, Ids.PANEL, null).file(i, i == ITEMS ? Dialogue.legacy(2, 0, 140, 10, 128, 64, "", 0) : panel[i].encode());
		}
		cache.group(2, 47, null).file(VARC_INT, new byte[] {1, 0, 0}).file(VARC_STRING, new byte[] {1, 2, 0});
		// The varps' types (configs group 16, no opcode), up to the counter's: the varps that
		// VARPS_RESET (and a logout) clears
		Cache.Group varps = cache.group(2, 16, null);
		for (int id = 0; id <= Interfaces.VARP_COUNTER; id++) {
			varps.files.putIfAbsent(id, new byte[] {0});
		}
	}
}
