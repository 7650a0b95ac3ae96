// Part of the stand-in game server (see StandInServer): the guide's dialogue. "Talk-to" on the
// guide opens a chat-box interface over the chat box's lines (Ids.FRAME_DIALOGUE_SLOT) and fills
// it: the guide's head (WIDGET_NPC_HEAD) talking (WIDGET_ANIMATION), its name and a line
// (WIDGET_TEXT). Its continue button is a component of the older layout (Widget.decodeBase, kind
// 6), whose "Continue" sends the component (MenuBuilder, TimerHelper.sendPacketPair); the first
// one shows the player's line with the player's head (WIDGET_PLAYER_HEAD), the next closes the
// dialogue (INTERFACE_CLOSE).
package server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class Dialogue {
	/** The dialogue's components: its background, the head, the name, the line, the continue button. */
	static final int BACKGROUND = 0, HEAD = 1, NAME = 2, LINE = 3, CONTINUE = 4;
	/** The heads' models (archive 7): the guide's (its NPC type's head model) and the player's (the head kit's). */
	static final int MODEL_GUIDE_HEAD = 120, MODEL_PLAYER_HEAD = 121;
	/** The client packet of a continue button (ModelType.intAndShort): the component, its child (writeShortAddBE). */
	static final int CONTINUE_PACKET = 8;
	/** The talking sequence (configs group 12), its frames (archive 0 group) and their skeleton (archive 1). */
	static final int SEQ_TALK = 20, FRAME_GROUP = 20, SKELETON = 20;

	/** The step each player (by name) is at: 1 the guide's line shown, 2 the player's. */
	static final Map<String, Integer> steps = new HashMap<>();

	/** "Talk-to" on an NPC: the dialogue opens with its head, its name and its line. */
	static void open(GameSession game, int npc) throws IOException {
		steps.put(game.session.name, 1);
		show(game);
		// WIDGET_NPC_HEAD: the NPC type (readUnsignedShortAdd), the component (readIntInverseME)
		game.send("WIDGET_NPC_HEAD", InterfaceCommands.ime(new GameSession.Payload().b(npc >> 8).b(npc + 128), Ids.DIALOGUE << 16 | HEAD).bytes());
		say(game, Content.NPC_NAMES[npc], "Welcome, " + game.session.name + "! I am the " + Content.NPC_NAMES[npc] + " of this place.");
	}

	/** The continue button's packet: the player's line, then the end; false for any other packet. */
	static boolean take(GameSession game, int type, byte[] payload) throws IOException {
		Acting.In in = new Acting.In(payload);
		if (type != CONTINUE_PACKET || in.i() != (Ids.DIALOGUE << 16 | CONTINUE)) {
			return false;
		}
		int step = steps.getOrDefault(game.session.name, 0);
		steps.put(game.session.name, step == 1 ? 2 : 0);
		if (step == 1) {
			show(game);
			// WIDGET_PLAYER_HEAD: the component (readIntInverseME)
			game.send("WIDGET_PLAYER_HEAD", InterfaceCommands.ime(new GameSession.Payload(), Ids.DIALOGUE << 16 | HEAD).bytes());
			say(game, game.session.name, "Thank you, " + Content.NPC_NAMES[Ids.NPC_GUIDE] + ". I will look around.");
		} else {
			InterfaceCommands.close(game, Ids.FRAME_DIALOGUE_SLOT);
		}
		return true;
	}

	/** The dialogue opened (again: the client then offers its continue button anew), in place of the panel if it was there. */
	static void show(GameSession game) throws IOException {
		InterfaceCommands.open(game, Ids.DIALOGUE, Ids.FRAME_DIALOGUE_SLOT);
	}

	/** The speaker's name and line (WIDGET_TEXT: the text, the component readIntInverseME), the head talking (WIDGET_ANIMATION). */
	static void say(GameSession game, String name, String line) throws IOException {
		InterfaceCommands.text(game, Ids.DIALOGUE << 16 | NAME, name);
		InterfaceCommands.text(game, Ids.DIALOGUE << 16 | LINE, line);
		// WIDGET_ANIMATION: the sequence (readShortAddBESigned), the component (readInt)
		game.send("WIDGET_ANIMATION", new GameSession.Payload().b(SEQ_TALK >> 8).b(SEQ_TALK + 128).i(Ids.DIALOGUE << 16 | HEAD).bytes());
	}

	/**
	 * Its part of the placeholder cache: the heads' models, the talking sequence (its frames move
	 * the model up and back: a skeleton of an origin group and a translating group, both over the
	 * models' vertex group 0, as FrameSetDefinition and AnimationFrame read them), and the
	 * dialogue: a background over the chat box's lines, the head's view, the name, the line and
	 * the continue button.
	 */
	static void add(Cache cache) {
		int skin = Content.SKIN, dark = Content.hsl(0, 0, 10);
		Content.model(cache, MODEL_GUIDE_HEAD, new Content.Mesh().box(-18, 18, -36, 0, -18, 18, skin).box(-20, 20, -46, -36, -20, 20, Content.GUIDE)
			.box(-10, -4, -26, -20, 18, 20, dark).box(4, 10, -26, -20, 18, 20, dark));
		Content.model(cache, MODEL_PLAYER_HEAD, new Content.Mesh().box(-16, 16, -32, 0, -16, 16, skin).box(-17, 17, -38, -32, -17, 17, Content.TROUSERS)
			.box(-9, -3, -24, -18, 16, 18, dark).box(3, 9, -24, -18, 16, 18, dark));
		cache.group(1, SKELETON, null).file(0, new byte[] {2, 0, 1, 1, 1, 0, 0});
		// Frames: no move, up 4, up 8 (flag 2: a y delta, a signed smart)
		for (int frame = 0; frame < 3; frame++) {
			cache.group(0, FRAME_GROUP, null).file(frame, new byte[] {SKELETON >> 8, SKELETON, 2, 0, 2, (byte) (64 - 4 * frame)});
		}
		cache.group(2, 12, null).file(SEQ_TALK, Content.bytes(out -> {
			out.writeByte(1);
			out.writeShort(4);
			for (int delay : new int[] {8, 8, 8, 8}) {
				out.writeShort(delay);
			}
			for (int frame : new int[] {0, 1, 2, 1}) {
				out.writeShort(frame);
			}
			for (int frame = 0; frame < 4; frame++) {
				out.writeShort(FRAME_GROUP);
			}
			out.writeByte(0);
		}));
		Content.Component[] dialogue = {
			new Content.Component(3, 0, 0, 498, 146).colour(0xc8b48a).filled(),
			new Content.Component(6, 10, 10, 100, 126).view(-1, 350, 64, 1024),
			new Content.Component(4, 120, 8, 370, 18).text(1, "", 0x800000),
			new Content.Component(4, 120, 30, 370, 70).text(1, "", 0x000000),
		};
		for (int i = 0; i < dialogue.length; i++) {
			dialogue[i].hAlign = 1;
			cache.group(3, Ids.DIALOGUE, null).file(i, dialogue[i].encode());
		}
		cache.group(3, Ids.DIALOGUE, null).file(CONTINUE, legacy(4, 6, 120, 110, 370, 18, "Click here to continue", 0x0000ff));
	}

	/**
	 * A component in the older layout (Widget.decodeBase): its type, kind (6: a continue button),
	 * no content type, place and size, opaque, no parent, no hover, no conditions or scripts; then
	 * for text (type 4) the line spacing, alignments (centred), the font, no shadow, the text (and
	 * the same when active), its colour and three more, and the option's name (empty: the client's
	 * own "Continue"). A type 2 (an item container) has no more (this project's guess: its slots
	 * are the 32-pixel squares of its size).
	 */
	static byte[] legacy(int type, int kind, int x, int y, int width, int height, String text, int colour) {
		return Content.bytes(out -> {
			out.writeByte(type);
			out.writeByte(kind);
			out.writeShort(0);
			out.writeShort(x);
			out.writeShort(y);
			out.writeShort(width);
			out.writeShort(height);
			out.writeByte(0);
			out.writeShort(65535);
			out.writeShort(65535);
			out.writeByte(0);
			out.writeByte(0);
			if (type == 4) {
				out.writeByte(0);
				out.writeByte(1);
				out.writeByte(1);
				out.writeShort(1);
				out.writeByte(0);
				out.writeCString(text);
				out.writeCString(text);
				for (int i = 0; i < 4; i++) {
					out.writeInt(colour);
				}
			}
			if (kind == 6) {
				out.writeCString("");
			}
		});
	}
}
