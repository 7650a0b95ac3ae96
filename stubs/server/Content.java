// Part of the stand-in game server (see StandInServer): the placeholder game content of the cache
// (models, identity kits, NPC, loc and item types, sequences, interfaces), in the layouts that the
// client's decoders read. Models are boxes of flat colours; the sequences hold frames that move
// nothing; the interfaces are plain panels whose few client scripts fill in the chat lines, the
// inventory's items and the skill levels.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Content {
	/** The archives: frames, skeletons, configs, interfaces, models, client scripts. */
	private static final int FRAMES = 0, SKELETONS = 1, CONFIGS = 2, INTERFACES = 3, MODELS = 7, SCRIPTS = 12;
	/** The config groups: identity kits, locs, NPCs, items, sequences. */
	private static final int KITS = 3, LOCS = 6, NPCS = 9, ITEMS = 10, SEQUENCES = 12;
	/** Models (archive 7): the seven body parts, then the NPCs, the boxes and the item. */
	private static final int MODEL_GUIDE = 7, MODEL_WALKER = 8, MODEL_BOX = 9, MODEL_BOX_OPEN = 10, MODEL_ITEM = 11;
	/** The frame group (archive 0) of both sequences and its skeleton (archive 1). */
	private static final int FRAME_GROUP = 0, SKELETON = 0;
	/** Client scripts (archive 12; group 0 is the scripts' version): a chat line, an inventory slot, a skill line. */
	private static final int SCRIPT_CHAT_LINE = 1, SCRIPT_INVENTORY_SLOT = 2, SCRIPT_SKILL_LINE = 3;
	/** Client scripts of the chat box's input line: its start (which sets its key hook), its key hook, and its text. */
	private static final int SCRIPT_CHAT_INPUT = 4, SCRIPT_CHAT_KEY = 5, SCRIPT_CHAT_SHOW = 6;
	/** The client script that the frame runs when it opens: the mouse camera goes on. */
	private static final int SCRIPT_FRAME_START = 7;
	/** The content types that the client draws itself (WorkerTask.updateWidgetBounds, SortedRecordComparator.handleWidgets). */
	private static final int CONTENT_SCENE = 1337, CONTENT_MINIMAP = 1338;
	/** Script event arguments that the client replaces (ScriptExecutor.execute): the component's own id. */
	private static final int ARG_COMPONENT = -2147483645;
	/** ... and, for a key event (SortedRecordComparator: client.sceneIndices, sceneCounts), its key code (-1 for a typed character) and character. */
	private static final int ARG_KEY_CODE = -2147483640, ARG_KEY_CHAR = -2147483639;
	/** The client's key codes (KeyHandler.keyCodes) of Enter and Backspace. */
	private static final int KEY_ENTER = 84, KEY_BACKSPACE = 85;
	/** The client string (script ops 47, 48) that holds the chat line being typed, and its longest length. */
	private static final int VARC_CHAT_INPUT = 100, CHAT_INPUT_LENGTH = 80;
	/** The chat types of the messages (MapUtil.reportError) that the chat box shows: game messages, public chat and timed messages (SessionCommands). */
	private static final int CHAT_GAME = 0, CHAT_PUBLIC = 2, CHAT_TIMED = 9;
	/** The chat lines that the chat box shows, the newest at the bottom. */
	private static final int CHAT_LINES = 7;
	/** The NPC types' names, by type (Ids.NPC_GUIDE, NPC_WALKER). */
	static final String[] NPC_NAMES = {"Guide", "Walker"};
	/** The frame's components that take a click (the tab panel's headings, the tabs' buttons), and their names. */
	static final int FRAME_INVENTORY_TAB = 9, FRAME_SKILLS_TAB = 10;
	static final String[] TAB_NAMES = {"Inventory", "Skills"};
	/** The skills that the skills tab lists (GameSession.SKILLS). */
	private static final String[] SKILL_NAMES = {"Attack", "Defence", "Strength", "Hitpoints"};

	/** Colours as the models hold them: hue (6 bits), saturation (3) and lightness (7). */
	static int hsl(int hue, int saturation, int lightness) {
		return hue << 10 | saturation << 7 | lightness;
	}

	static final int SKIN = hsl(8, 3, 78), SHIRT = hsl(42, 5, 55), TROUSERS = hsl(5, 3, 40), SHOES = hsl(0, 0, 20);
	static final int WOOD = hsl(7, 4, 45), WOOD_LIGHT = hsl(7, 4, 70), GUIDE = hsl(12, 6, 65), WALKER = hsl(0, 6, 50);

	static void add(Cache cache) {
		models(cache);
		kits(cache);
		sequences(cache);
		npcs(cache);
		locs(cache);
		items(cache);
		interfaces(cache);
		scripts(cache);
	}

	/** The models, each a group of archive 7 with one file. */
	static void models(Cache cache) {
		// The body parts, kit i of part i (Ids.PLAYER_KITS), standing on y 0 (up is negative y)
		Mesh[] parts = {
			new Mesh().box(-16, 16, -206, -160, -16, 16, SKIN),
			new Mesh().box(-10, 10, -168, -158, 14, 20, SKIN),
			new Mesh().box(-28, 28, -160, -90, -15, 15, SHIRT),
			new Mesh().box(-40, -28, -158, -96, -10, 10, SHIRT).box(28, 40, -158, -96, -10, 10, SHIRT),
			new Mesh().box(-40, -28, -96, -80, -8, 8, SKIN).box(28, 40, -96, -80, -8, 8, SKIN),
			new Mesh().box(-22, -2, -90, -14, -12, 12, TROUSERS).box(2, 22, -90, -14, -12, 12, TROUSERS),
			new Mesh().box(-22, -2, -14, 0, -12, 22, SHOES).box(2, 22, -14, 0, -12, 22, SHOES),
		};
		for (int part = 0; part < parts.length; part++) {
			model(cache, part, parts[part]);
		}
		model(cache, MODEL_GUIDE, new Mesh().box(-30, 30, -150, 0, -20, 20, GUIDE).box(-18, 18, -190, -150, -18, 18, SKIN));
		model(cache, MODEL_WALKER, new Mesh().box(-26, 26, -130, 0, -26, 26, WALKER).box(-16, 16, -166, -130, -16, 16, SKIN));
		model(cache, MODEL_BOX, new Mesh().box(-48, 48, -80, 0, -48, 48, WOOD).box(-52, 52, -90, -80, -52, 52, WOOD_LIGHT));
		model(cache, MODEL_BOX_OPEN, new Mesh().box(-48, 48, -80, 0, -48, 48, WOOD).box(-52, 52, -150, -140, 48, 56, WOOD_LIGHT));
		model(cache, MODEL_ITEM, new Mesh().box(-20, 20, -30, 0, -20, 20, WOOD).box(-22, 22, -34, -30, -22, 22, WOOD_LIGHT));
	}

	static void model(Cache cache, int id, Mesh mesh) {
		cache.group(MODELS, id, null).file(0, mesh.encode());
	}

	/** Identity kits as AnimationDefinition.decode reads them: 1 the body part, 2 the models, 60 a head model. */
	static void kits(Cache cache) {
		for (int part = 0; part < Ids.PLAYER_KITS.length; part++) {
			int model = part;
			cache.group(CONFIGS, KITS, null).file(Ids.PLAYER_KITS[part], bytes(out -> {
				out.writeByte(1);
				out.writeByte(model);
				out.writeByte(2);
				out.writeByte(1);
				out.writeShort(model);
				// The head's kit: its head model for dialogues (60, a slot of PlayerAppearance.buildMesh)
				if (model == 0) {
					out.writeByte(60);
					out.writeShort(Dialogue.MODEL_PLAYER_HEAD);
				}
				out.writeByte(0);
			}));
		}
	}

	/**
	 * The sequences as LocType2.decodeOpcode reads them (1: the frame count, each frame's delay,
	 * the low then the high halves of the frame ids, group << 16 | file), and their frames: a
	 * skeleton of one origin group (FrameSetDefinition) and frames that name it and move no group
	 * (AnimationFrame: the skeleton id, then a count of 0).
	 */
	static void sequences(Cache cache) {
		cache.group(SKELETONS, SKELETON, null).file(0, new byte[] {1, 0, 0});
		for (int frame = 0; frame < 3; frame++) {
			cache.group(FRAMES, FRAME_GROUP, null).file(frame, new byte[] {SKELETON >> 8, SKELETON, 0});
		}
		cache.group(CONFIGS, SEQUENCES, null).file(Ids.SEQ_STAND, sequence(new int[] {0}, 10));
		cache.group(CONFIGS, SEQUENCES, null).file(Ids.SEQ_WALK, sequence(new int[] {1, 2}, 15));
	}

	static byte[] sequence(int[] frames, int delay) {
		return sequence(frames, delay, FRAME_GROUP, 0);
	}

	/** A sequence of the frames of a frame group; with loops, 2 (a loop goes back to the first frame) and 8 (the loops). */
	static byte[] sequence(int[] frames, int delay, int group, int loops) {
		return bytes(out -> {
			out.writeByte(1);
			out.writeShort(frames.length);
			for (int frame : frames) {
				out.writeShort(delay);
			}
			for (int frame : frames) {
				out.writeShort(frame);
			}
			for (int frame : frames) {
				out.writeShort(group);
			}
			if (loops > 0) {
				out.writeByte(2);
				out.writeShort(frames.length);
				out.writeByte(8);
				out.writeByte(loops);
			}
			out.writeByte(0);
		});
	}

	/** NPC types as ObjectDefinition.decodeOpcode reads them: 1 models, 2 name, 12 size, 13 stand, 14 walk, 30 to 34 options, 60 head models. */
	static void npcs(Cache cache) {
		cache.group(CONFIGS, NPCS, null).file(Ids.NPC_GUIDE, npc(NPC_NAMES[Ids.NPC_GUIDE], MODEL_GUIDE, "Talk-to", Dialogue.MODEL_GUIDE_HEAD));
		cache.group(CONFIGS, NPCS, null).file(Ids.NPC_WALKER, npc(NPC_NAMES[Ids.NPC_WALKER], MODEL_WALKER, null, -1));
	}

	static byte[] npc(String name, int model, String option, int head) {
		return bytes(out -> {
			out.writeByte(1);
			out.writeByte(1);
			out.writeShort(model);
			out.writeByte(2);
			out.writeCString(name);
			out.writeByte(12);
			out.writeByte(1);
			out.writeByte(13);
			out.writeShort(Ids.SEQ_STAND);
			out.writeByte(14);
			out.writeShort(Ids.SEQ_WALK);
			if (option != null) {
				out.writeByte(30);
				out.writeCString(option);
			}
			if (head >= 0) {
				out.writeByte(60);
				out.writeByte(1);
				out.writeShort(head);
			}
			out.writeByte(0);
		});
	}

	/**
	 * Loc types as LocType.readOpcode reads them: 5 models (for shape 10), 2 name, 14 and 15 size,
	 * 30 to 34 options, 68 the map scene that marks it on the minimap (a frame of Art's map scenes).
	 */
	static void locs(Cache cache) {
		cache.group(CONFIGS, LOCS, null).file(Ids.LOC_BOX, loc("Box", MODEL_BOX, "Open"));
		cache.group(CONFIGS, LOCS, null).file(Ids.LOC_BOX_OPEN, loc("Open box", MODEL_BOX_OPEN, "Close"));
	}

	static byte[] loc(String name, int model, String option) {
		return bytes(out -> {
			out.writeByte(5);
			out.writeByte(1);
			out.writeShort(model);
			out.writeByte(2);
			out.writeCString(name);
			out.writeByte(14);
			out.writeByte(1);
			out.writeByte(15);
			out.writeByte(1);
			out.writeByte(30);
			out.writeCString(option);
			out.writeByte(68);
			out.writeShort(0);
			out.writeByte(0);
		});
	}

	/** The item type as Template.decode reads it: 1 model, 2 name, 3 zoom, 4 and 5 the view's angles, 14 "Take" on the ground, 21 "Drop" in the inventory. */
	static void items(Cache cache) {
		cache.group(CONFIGS, ITEMS, null).file(Ids.ITEM_BOX, bytes(out -> {
			out.writeByte(1);
			out.writeShort(MODEL_ITEM);
			out.writeByte(2);
			out.writeCString("Box");
			out.writeByte(3);
			out.writeShort(900);
			out.writeByte(4);
			out.writeShort(300);
			out.writeByte(5);
			out.writeShort(200);
			out.writeByte(14);
			out.writeCString("Take");
			out.writeByte(21);
			out.writeCString("Drop");
			out.writeByte(0);
		}));
	}

	/**
	 * The interfaces, each a group of archive 3 whose files are its components (Widget.decodeV2).
	 * The frame: a root layer holding the 3D scene and the minimap (drawn by the client for their
	 * content types), a chat box panel holding the chat slot, and a tab panel holding the
	 * inventory and skills slots. A component is drawn when its parent's turn comes, in the order
	 * of the components, so the backgrounds come before the panels that hold the slots.
	 */
	static void interfaces(Cache cache) {
		List<Component> frame = new ArrayList<>();
		// 0: the root, which takes the mouse (so that each tick's menu starts afresh under it) and
		// starts the frame's script; 1 to 3: the slots (Ids.FRAME_CHAT_SLOT, _INVENTORY_SLOT, _SKILLS_SLOT)
		frame.add(new Component(0, 0, 0, 765, 503).noClickThrough().onLoad(SCRIPT_FRAME_START));
		frame.add(new Component(0, 7, 7, 498, 146).parent(7));
		frame.add(new Component(0, 0, 18, 238, 136).parent(8));
		frame.add(new Component(0, 0, 174, 238, 150).parent(8));
		// 4: the scene; 5, 6: the backgrounds of the chat box and of the right-hand column
		frame.add(new Component(0, 0, 0, 512, 334).parent(0).content(CONTENT_SCENE));
		frame.add(new Component(3, 0, 334, 512, 169).parent(0).colour(0xc8b48a).filled());
		frame.add(new Component(3, 512, 0, 253, 503).parent(0).colour(0x3e3529).filled());
		// 7, 8: the chat box panel and the tab panel, which hold the slots
		frame.add(new Component(0, 0, 338, 512, 165).parent(0));
		frame.add(new Component(0, 521, 170, 238, 328).parent(0));
		// 9, 10: the tab panel's headings, the tabs' buttons (option 1, "Select"); 11: the minimap
		frame.add(new Component(4, 4, 0, 230, 16).parent(8).text(1, TAB_NAMES[0], 0xff981f).actions(TAB_NAMES[0], "Select"));
		frame.add(new Component(4, 4, 156, 230, 16).parent(8).text(1, TAB_NAMES[1], 0xff981f).actions(TAB_NAMES[1], "Select"));
		frame.add(new Component(5, 557, 8, 152, 152).parent(0).content(CONTENT_MINIMAP).sprite(Art.MINIMAP_MASK));
		// 12 to 14: the slots of the scripts tab (top left of the scene), the friends and the ignore
		// list (top right of the scene), over the scene
		frame.add(new Component(0, 4, 4, 230, 120).parent(0));
		frame.add(new Component(0, 280, 4, 228, 160).parent(0));
		frame.add(new Component(0, 280, 170, 228, 120).parent(0));
		// 15: the logout button (content type 205: the client's logout, which then sends the button's packet)
		frame.add(new Component(4, 680, 474, 80, 24).parent(0).text(1, "Logout", 0xff981f).actions("Logout", "Logout").content(205));
		group(cache, Ids.FRAME, frame);
		// The slot of the chat box's dialogues and of the commands' panel (Ids.FRAME_DIALOGUE_SLOT), over the chat slot
		cache.group(INTERFACES, Ids.FRAME, null).file(Ids.FRAME_DIALOGUE_SLOT, new Component(0, 7, 7, 498, 146).parent(7).encode());

		// The chat box: its lines, each filled by a script from the game messages and the public
		// chat, the newest last; under them the input line, which takes the typed keys
		List<Component> chat = new ArrayList<>();
		for (int line = 0; line < CHAT_LINES; line++) {
			chat.add(new Component(4, 0, (CHAT_LINES - 1 - line) * 18, 498, 18).text(1, "", 0x000000).valign(1).onHold(SCRIPT_CHAT_LINE, ARG_COMPONENT, line));
		}
		chat.add(new Component(4, 0, CHAT_LINES * 18 + 2, 498, 18).text(1, "", 0x0000ff).valign(1).onLoad(SCRIPT_CHAT_INPUT, ARG_COMPONENT)
			.onHold(SCRIPT_CHAT_SHOW, ARG_COMPONENT));
		group(cache, Ids.CHAT, chat);

		// The inventory: its slots, 7 by 4, each showing its item of the inventory container
		List<Component> inventory = new ArrayList<>();
		for (int slot = 0; slot < Ids.INVENTORY_SIZE; slot++) {
			inventory.add(new Component(5, slot % 7 * 34, slot / 7 * 34, 36, 32).sprite(-1).options(1 << Ids.INVENTORY_DROP_OPTION)
				.onInventory(Ids.INVENTORY_CONTAINER, SCRIPT_INVENTORY_SLOT, ARG_COMPONENT, slot));
		}
		group(cache, Ids.INVENTORY, inventory);

		// The skills tab: a line a skill, its name and level
		List<Component> skills = new ArrayList<>();
		for (int skill = 0; skill < SKILL_NAMES.length; skill++) {
			skills.add(new Component(4, 4, skill * 18, 230, 18).text(1, SKILL_NAMES[skill] + ":", 0xffff00).valign(1)
				.onSkill(skill, SCRIPT_SKILL_LINE, ARG_COMPONENT, skill, SKILL_NAMES[skill] + ": "));
		}
		group(cache, Ids.SKILLS, skills);
	}

	static void group(Cache cache, int id, List<Component> components) {
		for (int i = 0; i < components.size(); i++) {
			cache.group(INTERFACES, id, null).file(i, components.get(i).encode());
		}
	}

	/**
	 * The client scripts, as DefinitionDecoder.decode reads them. Their arguments come from the
	 * component's event (ScriptExecutor.execute): the ints fill the int locals in order, the
	 * strings the string locals.
	 */
	static void scripts(Cache cache) {
		// A chat line (int locals: the component, the line, a message, another; a string local):
		// the newest message (its id) of the game messages and of the public chat (5017: how many
		// of a chat type; 5003: one of them, newest first: its id, time, name, clan, text and
		// state), then any newer one of another chat type (5018: the message after), then that
		// many messages back (5019: the message before), if there are; its text (5004: a message
		// by its id: its chat type, time, name, clan, text and state), after the name for public
		// chat, else nothing; 2112 sets the component's text
		Script chatLine = new Script(4, 2);
		chatLine.op(0, -1).op(34, 2);
		for (int type : new int[] {CHAT_GAME, CHAT_PUBLIC, Social.CHAT_FROM, Social.CHAT_TO, Social.CHAT_FRIEND, Social.CHAT_LISTS, Channels.CHAT_MESSAGE, Channels.CHAT_NOTICE, CHAT_TIMED}) {
			chatLine.op(0, type).op(5017).op(0, 0).jump(31, "none" + type);
			chatLine.op(0, type).op(0, 0).op(5003).op(38).op(38).op(34, 3).op(39).op(39).op(39);
			chatLine.local(3).local(2).jump(31, "none" + type).local(3).op(34, 2).label("none" + type);
		}
		chatLine.local(2).op(0, -1).jump(8, "empty");
		chatLine.label("newer").local(2).op(5018).op(34, 3).local(3).op(0, -1).jump(8, "back").local(3).op(34, 2).jump(6, "newer");
		chatLine.label("back").local(1).op(0, 0).jump(31, "show");
		chatLine.local(2).op(5019).op(34, 2).local(2).op(0, -1).jump(8, "empty");
		chatLine.local(1).op(0, 1).op(4001).op(34, 1).jump(6, "back");
		chatLine.label("show").local(2).op(5004).op(38).op(38).op(34, 3).op(36, 0).op(36, 1);
		chatLine.local(3).op(0, CHAT_PUBLIC).jump(7, "from").string(": ").op(35, 0).op(37, 3).op(36, 0).jump(6, "set");
		// Private messages: "From name: text" and "To name: text"
		chatLine.label("from").local(3).op(0, Social.CHAT_FROM).jump(7, "to").string(": ").op(35, 0).op(37, 3).op(36, 0).string("<col=0000ff>From ").op(35, 0).op(37, 2).op(36, 0).jump(6, "set");
		chatLine.label("to").local(3).op(0, Social.CHAT_TO).jump(7, "channel").string(": ").op(35, 0).op(37, 3).op(36, 0).string("<col=0000ff>To ").op(35, 0).op(37, 2).op(36, 0).jump(6, "set");
		// Channel messages and notices: "[channel] name: text" and "[channel] text" (the channel is the message's clan)
		chatLine.label("channel").local(3).op(0, Channels.CHAT_MESSAGE).jump(7, "notice").string(": ").op(35, 0).op(37, 3).op(36, 0).jump(6, "in");
		chatLine.label("notice").local(3).op(0, Channels.CHAT_NOTICE).jump(7, "plain").op(39);
		chatLine.label("in").string("<col=7f0000>[").op(35, 1).string("] ").op(35, 0).op(37, 4).op(36, 0).jump(6, "set");
		chatLine.label("plain").op(39).label("set").op(35, 0).local(0).op(2112).op(21);
		chatLine.label("empty").string("").local(0).op(2112).op(21);
		cache.group(SCRIPTS, SCRIPT_CHAT_LINE, null).file(0, chatLine.encode());

		// The frame's start: the middle button turns the camera (3110: 1), and is no click
		cache.group(SCRIPTS, SCRIPT_FRAME_START, null).file(0, new Script(0, 0).op(0, 1).op(3110).op(21).encode());

		// The input line's start (int local: the component): its key hook (2419, on the component
		// on the stack: the script, its arguments and their signature)
		Script input = new Script(1, 0);
		input.op(0, SCRIPT_CHAT_KEY).op(0, ARG_COMPONENT).op(0, ARG_KEY_CODE).op(0, ARG_KEY_CHAR).string("iii").local(0).op(2419).op(21);
		cache.group(SCRIPTS, SCRIPT_CHAT_INPUT, null).file(0, input.encode());

		// The input line's text (int local: the component): the player's name (5015), the line
		// typed so far (47, the client string) and a mark
		Script show = new Script(1, 0);
		show.op(5015).string(": ").op(47, VARC_CHAT_INPUT).string("*").op(37, 4).local(0).op(2112).op(21);
		cache.group(SCRIPTS, SCRIPT_CHAT_SHOW, null).file(0, show.encode());

		// The input line's key hook (int locals: the component, the key code, the character; a
		// string local: the line): a printable character (4113) is added (4112) while the line
		// is shorter than the longest (4117: its length); Backspace takes the last one off
		// (4118: a part of it); Enter sends a line that isn't empty: after "::" (4121: where it
		// is found) a command (5020), else public chat (5008, chat type 0), and empties it. The
		// line is kept in the client string. While an input dialog is open (the varc int
		// Interfaces.VARC_DIALOG is 1), its keys are the dialog's, and the line takes none.
		Script key = new Script(3, 1);
		key.op(42, Interfaces.VARC_DIALOG).op(0, 1).jump(8, "end");
		key.op(1, Social.VARP_DIALOG).op(0, 0).jump(7, "end");
		key.op(47, VARC_CHAT_INPUT).op(36, 0);
		key.local(1).op(0, KEY_ENTER).jump(8, "enter").local(1).op(0, KEY_BACKSPACE).jump(8, "back");
		key.local(2).op(4113).op(0, 1).jump(7, "end");
		key.op(35, 0).op(4117).op(0, CHAT_INPUT_LENGTH).jump(32, "end");
		key.op(35, 0).local(2).op(4112).op(36, 0).jump(6, "show");
		key.label("back").op(35, 0).op(4117).op(0, 0).jump(31, "end");
		key.op(35, 0).op(0, 0).op(35, 0).op(4117).op(0, 1).op(4001).op(4118).op(36, 0).jump(6, "show");
		key.label("enter").op(35, 0).op(4117).op(0, 0).jump(31, "end");
		key.op(35, 0).string("::").op(0, 0).op(4121).op(0, 0).jump(7, "channel");
		key.op(35, 0).op(0, 2).op(35, 0).op(4117).op(4118).op(5020).jump(6, "clear");
		// After "/", a channel message (5010: chat type Channels.CHAT_CHANNEL, with the channel's slot)
		key.label("channel").op(35, 0).string("/").op(0, 0).op(4121).op(0, 0).jump(7, "say");
		key.op(35, 0).op(0, 1).op(35, 0).op(4117).op(4118).op(0, Channels.CHAT_CHANNEL).op(0, Channels.SLOT).op(5010).jump(6, "clear");
		key.label("say").op(0, 0).op(35, 0).op(5008);
		key.label("clear").string("").op(36, 0);
		key.label("show").op(35, 0).op(48, VARC_CHAT_INPUT);
		key.label("end").op(21);
		cache.group(SCRIPTS, SCRIPT_CHAT_KEY, null).file(0, key.encode());

		// An inventory slot (locals: the component, the slot, the item): the slot's item and its
		// amount (3301, 3302) go to the component (2200), with the option "Drop" while it holds one
		// (2300 sets option Ids.INVENTORY_DROP_OPTION, or blanks it; the flags allow that option)
		Script slot = new Script(3, 0);
		slot.op(0, Ids.INVENTORY_CONTAINER).local(1).op(3301).op(34, 2);
		slot.op(33, 2).op(0, Ids.INVENTORY_CONTAINER).local(1).op(3302).local(0).op(2200);
		slot.op(33, 2).op(0, -1).op(8, 2).string("Drop").op(6, 1).string("");
		slot.op(0, Ids.INVENTORY_DROP_OPTION).local(0).op(2300).op(21);
		cache.group(SCRIPTS, SCRIPT_INVENTORY_SLOT, null).file(0, slot.encode());

		// A skill line (locals: the component, the skill; the label): the label and the skill's
		// level (3305, 4106 its text, 37 joins the two), set as the component's text
		Script skill = new Script(2, 1);
		skill.op(35, 0).local(1).op(3305).op(4106).op(37, 2).local(0).op(2112).op(21);
		cache.group(SCRIPTS, SCRIPT_SKILL_LINE, null).file(0, skill.encode());
	}

	/** A box model made of boxes, in the layout Model2.decodeLegacy reads. */
	static final class Mesh {
		final List<int[]> vertices = new ArrayList<>();
		final List<int[]> faces = new ArrayList<>();

		/** A box from x0 to x1, y0 (its top) to y1 and z0 to z1, its six sides of one colour. */
		Mesh box(int x0, int x1, int y0, int y1, int z0, int z1, int colour) {
			int v = vertices.size();
			for (int y : new int[] {y0, y1}) {
				vertices.add(new int[] {x0, y, z0});
				vertices.add(new int[] {x1, y, z0});
				vertices.add(new int[] {x1, y, z1});
				vertices.add(new int[] {x0, y, z1});
			}
			// Each side's corners in turn, so that every triangle's normal points out of the box
			int[][] sides = {{0, 1, 2, 3}, {4, 7, 6, 5}, {0, 4, 5, 1}, {2, 6, 7, 3}, {0, 3, 7, 4}, {1, 5, 6, 2}};
			for (int[] side : sides) {
				faces.add(new int[] {v + side[0], v + side[1], v + side[2], colour});
				faces.add(new int[] {v + side[0], v + side[2], v + side[3], colour});
			}
			return this;
		}

		/**
		 * The sections in order: the vertex flags (all three deltas given), the face kinds (1: three
		 * indices), the vertex groups (all 0), the face indices, the face colours, the x, y and z
		 * deltas; then the 18-byte footer: the counts, the flags of the optional sections (face
		 * types, priorities: one for all, alphas, face groups, vertex groups) and the lengths.
		 */
		byte[] encode() {
			ByteArrayOutputStream indices = new ByteArrayOutputStream();
			int last = 0;
			for (int[] face : faces) {
				smart(indices, face[0] - last);
				smart(indices, face[1] - face[0]);
				smart(indices, face[2] - face[1]);
				last = face[2];
			}
			ByteArrayOutputStream[] deltas = {new ByteArrayOutputStream(), new ByteArrayOutputStream(), new ByteArrayOutputStream()};
			int[] previous = new int[3];
			for (int[] vertex : vertices) {
				for (int axis = 0; axis < 3; axis++) {
					smart(deltas[axis], vertex[axis] - previous[axis]);
					previous[axis] = vertex[axis];
				}
			}
			byte[] indexBytes = indices.toByteArray();
			return bytes(out -> {
				for (int i = 0; i < vertices.size(); i++) {
					out.writeByte(7);
				}
				for (int i = 0; i < faces.size(); i++) {
					out.writeByte(1);
				}
				for (int i = 0; i < vertices.size(); i++) {
					out.writeByte(0);
				}
				out.write(indexBytes);
				for (int[] face : faces) {
					out.writeShort(face[3]);
				}
				for (ByteArrayOutputStream axis : deltas) {
					out.write(axis.toByteArray());
				}
				out.writeShort(vertices.size());
				out.writeShort(faces.size());
				out.writeByte(0);
				out.writeByte(0);
				out.writeByte(0);
				out.writeByte(0);
				out.writeByte(0);
				out.writeByte(1);
				out.writeShort(deltas[0].size());
				out.writeShort(deltas[1].size());
				out.writeShort(deltas[2].size());
				out.writeShort(indexBytes.length);
			});
		}

		/** A signed value as PacketBuffer2.readSmartSigned reads it: a byte for -64 to 63, else two. */
		static void smart(ByteArrayOutputStream out, int value) {
			if (value >= -64 && value < 64) {
				out.write(value + 64);
			} else {
				out.write(value + 49152 >> 8);
				out.write(value + 49152);
			}
		}
	}

	/**
	 * A component in the layout Widget.decodeV2 reads: position and size in pixels from its
	 * parent's corner (all modes 0), and what its type needs (0 a layer, 3 a rectangle, 4 text,
	 * 5 a sprite, 6 a model), then its options and its event handlers.
	 */
	static final class Component {
		final int type, x, y, width, height;
		int content, parent = -1, colour, font, hAlign, vAlign, sprite = -1, flags;
		boolean filled, noClickThrough;
		String text = "", name = "";
		String[] options;
		int[] view;
		int scrollHeight;
		/** The event lists in the order decodeV2 reads them, and the three trigger lists (varps, containers, skills). */
		final Object[][] events = new Object[18][];
		final int[][] triggers = new int[3][];

		Component(int type, int x, int y, int width, int height) {
			this.type = type;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		Component content(int content) {
			this.content = content;
			return this;
		}

		/** The parent, as the index of a component of the same interface. */
		Component parent(int parent) {
			this.parent = parent;
			return this;
		}

		Component colour(int colour) {
			this.colour = colour;
			return this;
		}

		Component filled() {
			this.filled = true;
			return this;
		}

		/** A layer that keeps the mouse from what lies under it (SortedRecordComparator.handleWidgets). */
		Component noClickThrough() {
			this.noClickThrough = true;
			return this;
		}

		Component text(int font, String text, int colour) {
			this.font = font;
			this.text = text;
			this.colour = colour;
			return this;
		}

		Component valign(int vAlign) {
			this.vAlign = vAlign;
			return this;
		}

		Component sprite(int sprite) {
			this.sprite = sprite;
			return this;
		}

		/** A layer's height to scroll through (type 0; its own height unless set). */
		Component scroll(int height) {
			scrollHeight = height;
			return this;
		}

		/** A model's view (type 6): the model (-1 none), its distance, pitch and yaw. */
		Component view(int model, int zoom, int pitch, int yaw) {
			view = new int[] {model, zoom, pitch, yaw};
			return this;
		}

		/** The options that the component's flags allow: bit n + 1 for option n. */
		Component options(int flags) {
			this.flags = flags;
			return this;
		}

		/** The component's name (the menu's target) and its options, which its flags then allow (bit n + 1 for option n). */
		Component actions(String name, String... options) {
			this.name = name;
			this.options = options;
			for (int option = 0; option < options.length; option++) {
				flags |= 1 << option + 1;
			}
			return this;
		}

		/** A script run when its interface opens (the first list, onLoad). */
		Component onLoad(Object... script) {
			events[0] = script;
			return this;
		}

		/** A script run every cycle while the component is shown (the sixth list, onHold). */
		Component onHold(Object... script) {
			events[5] = script;
			return this;
		}

		/** A script run when the container changes (the seventh list, argsG, with the containers). */
		Component onInventory(int container, Object... script) {
			events[6] = script;
			triggers[1] = new int[] {container};
			return this;
		}

		/** A script run when the skill changes (the eighth list, argsA, with the skills). */
		Component onSkill(int skill, Object... script) {
			events[7] = script;
			triggers[2] = new int[] {skill};
			return this;
		}

		byte[] encode() {
			return bytes(out -> {
				out.writeByte(-1);
				out.writeByte(type);
				out.writeShort(content);
				out.writeShort(x);
				out.writeShort(y);
				out.writeShort(width);
				out.writeShort(height);
				out.writeInt(0);
				out.writeShort(parent == -1 ? 65535 : parent);
				out.writeByte(0);
				if (type == 0) {
					out.writeShort(width);
					out.writeShort(scrollHeight > 0 ? scrollHeight : height);
					out.writeByte(noClickThrough ? 1 : 0);
				} else if (type == 3) {
					out.writeInt(colour);
					out.writeByte(filled ? 1 : 0);
					out.writeByte(0);
				} else if (type == 4) {
					out.writeShort(font);
					out.writeCString(text);
					out.writeByte(hAlign);
					out.writeByte(0);
					out.writeByte(vAlign);
					out.writeByte(0);
					out.writeInt(colour);
				} else if (type == 5) {
					out.writeInt(sprite);
					out.writeShort(0);
					out.writeByte(0);
					out.writeByte(0);
					out.writeByte(0);
					out.writeInt(0);
					out.writeByte(0);
					out.writeByte(0);
				} else if (type == 6) {
					// The model, its x and y offsets, pitch, yaw and roll, distance, no sequence, not transparent, a short unused
					out.writeShort(view[0] & 65535);
					out.writeInt(0);
					out.writeShort(view[2]);
					out.writeShort(view[3]);
					out.writeShort(0);
					out.writeShort(view[1]);
					out.writeShort(65535);
					out.writeByte(0);
					out.writeShort(0);
				}
				out.writeMedium(flags);
				out.writeCString(name);
				out.writeByte(options == null ? 0 : options.length);
				for (String option : options == null ? new String[0] : options) {
					out.writeCString(option);
				}
				out.writeByte(0);
				out.writeByte(0);
				out.writeByte(0);
				out.writeCString("");
				for (Object[] list : events) {
					out.writeByte(list == null ? 0 : list.length);
					for (Object value : list == null ? new Object[0] : list) {
						if (value instanceof String) {
							out.writeByte(1);
							out.writeCString((String) value);
						} else {
							out.writeByte(0);
							out.writeInt((Integer) value);
						}
					}
				}
				for (int[] list : triggers) {
					out.writeByte(list == null ? 0 : list.length);
					for (int value : list == null ? new int[0] : list) {
						out.writeInt(value);
					}
				}
			});
		}
	}

	/**
	 * A client script: its ops (an opcode, then a string for op 3, a byte for ops 21, 38, 39 and
	 * 100 on, an int for the others), then the op count, the int and string locals, the int and
	 * string arguments (ScriptExecutor takes the event's values instead), no switch tables.
	 */
	static final class Script {
		final int intLocals, stringLocals;
		final ByteArrayOutputStream ops = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(ops);
		int count;
		/** The labels' ops, and the jumps to them: the byte of the operand, the jump's op, the label. */
		final Map<String, Integer> labels = new HashMap<>();
		final List<Object[]> jumps = new ArrayList<>();

		Script(int intLocals, int stringLocals) {
			this.intLocals = intLocals;
			this.stringLocals = stringLocals;
		}

		Script op(int opcode, int operand) {
			try {
				out.writeShort(opcode);
				if (opcode >= 100 || opcode == 21 || opcode == 38 || opcode == 39) {
					out.writeByte(operand);
				} else {
					out.writeInt(operand);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			count++;
			return this;
		}

		Script op(int opcode) {
			return op(opcode, 0);
		}

		/** A jump op (6, or a test: 7 to 10, 31, 32) to a label, set where the label is put. */
		Script jump(int opcode, String label) {
			jumps.add(new Object[] {ops.size() + 2, count, label});
			return op(opcode, 0);
		}

		/** Puts a label on the next op; a jump goes on from there (its operand is the ops it skips). */
		Script label(String label) {
			labels.put(label, count);
			return this;
		}

		/** Op 33: pushes an int local. */
		Script local(int local) {
			return op(33, local);
		}

		/** Op 3: pushes a string. */
		Script string(String value) {
			try {
				out.writeShort(3);
				out.write(value.getBytes("windows-1252"));
				out.writeByte(0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			count++;
			return this;
		}

		byte[] encode() {
			byte[] code = ops.toByteArray();
			for (Object[] jump : jumps) {
				int at = (Integer) jump[0], skip = labels.get((String) jump[2]) - (Integer) jump[1] - 1;
				code[at] = (byte) (skip >> 24);
				code[at + 1] = (byte) (skip >> 16);
				code[at + 2] = (byte) (skip >> 8);
				code[at + 3] = (byte) skip;
			}
			return bytes(o -> {
				// no name
				o.writeByte(0);
				o.write(code);
				o.writeInt(count);
				o.writeShort(intLocals);
				o.writeShort(stringLocals);
				o.writeShort(0);
				o.writeShort(0);
				o.writeByte(0);
				o.writeShort(1);
			});
		}
	}

	interface Writer {
		void write(Out out) throws IOException;
	}

	/** Big-endian output with the few extra forms the client's buffers read. */
	static final class Out extends DataOutputStream {
		Out(ByteArrayOutputStream bytes) {
			super(bytes);
		}

		void writeMedium(int value) throws IOException {
			writeByte(value >> 16);
			writeShort(value);
		}

		/** A string as PacketBuffer2.readCString reads it: Windows-1252 bytes ended by 0. */
		void writeCString(String text) throws IOException {
			write(text.getBytes("windows-1252"));
			writeByte(0);
		}
	}

	static byte[] bytes(Writer writer) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			writer.write(new Out(bytes));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}
}
