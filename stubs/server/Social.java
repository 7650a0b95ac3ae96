// Part of the stand-in game server (see StandInServer): the friends and ignore lists and private messages.
//
// Each account has a friends list and an ignore list, kept while the server runs. The client's
// packets (the layouts of SocialManager and script op 5009): a friend added (54), deleted (70), a
// name ignored (63, LoadingScreen.sendPrivate: this project's guess of its type) or no longer
// ignored (74), each the name as a C string; a private message (64): the recipient, then the text as ModelHolder.writeEncoded writes it
// (its length as a smart, then the client's Huffman code). The answers (as client.handlePacket
// reads them): the friends list SOCIAL_UPDATE (MessageSender.read: a change flag, the name, the
// previous name, the world, 0 offline, the rank and flags), the ignore list FRIENDS_UPDATE
// (FriendList.read: the name and the previous name), PRIVATE_MESSAGE to the recipient (the sender,
// the message's id in a short and an int low byte first, its kind, the text) and
// PRIVATE_MESSAGE_SENT to the sender (the recipient, the text). A name that has no account gets
// the client's own message for a name it can't find (GameConstants.notFoundPrefix). A login or a
// logout (leave) goes to each logged-in player who has the account on the friends list.
//
// Its part of the cache: the friends list and the ignore list, each with its buttons and a line
// where the name dialog shows what is typed; a script (on the friends list's dialog line) takes the
// typed keys, and Enter passes the name to the client's own ops (3605 add a friend, 3606 delete
// one, 3607 ignore a name, 3608 no longer ignore it; the channel tab's 3619 join a channel, 3617
// kick a member: Channels) or the text to op 5009 (a private message to
// the friend clicked in the list). An empty name is refused: the dialog stays open. The chat box
// (Content's chat line) shows the private messages and the lists' messages by their chat types.
package server;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.HuffmanCodec;
import unnamed.PacketBuffer2;

/**
 * Handles the five social packets in take, which first resolves a typed name to an account name
 * through account. Both lists live in the friends and ignores maps, guarded by the friends lock.
 * An add answers with that one entry, while a delete answers with the whole remaining list.
 * Private messages are decoded and encoded by calling HuffmanCodec's methods by reflection, so
 * add(cache) must run before any message, to set codec, encode and decode. Packets for other
 * sessions go through the mail thread. enter sends both lists and tells the friends of the new
 * login, leave tells them world 0, and interfaces and scripts build the cache side with Content.
 */
final class Social {
	/** The client's packets (ModelType's ids). */
	static final int ADD_FRIEND = 54, DELETE_FRIEND = 70, ADD_IGNORE = 63, DELETE_IGNORE = 74, PRIVATE_MESSAGE = 64;
	/** The archive of the client scripts. */
	static final int SCRIPTS = 12;
	/** Client scripts (archive 12). */
	static final int SCRIPT_FRIEND_LINE = 20, SCRIPT_IGNORE_LINE = 21, SCRIPT_OPEN = 22, SCRIPT_OPEN_MESSAGE = 23, SCRIPT_DIALOG_LINE = 24,
		SCRIPT_KEYS_HOOK = 25, SCRIPT_KEY = 26;
	/** The client-side varp that holds the open dialog (DIALOG_ modes, 0 none), and the client strings of the typed text and the recipient. */
	static final int VARP_DIALOG = 200, STRING_TYPED = 200, STRING_RECIPIENT = 201;
	/** The dialogs: add, delete a friend, a message (the friends list's line); add, delete an ignored name (the ignore list's); join a channel, kick a member (the channel tab's). */
	static final int DIALOG_ADD_FRIEND = 1, DIALOG_DELETE_FRIEND = 2, DIALOG_MESSAGE = 3, DIALOG_ADD_IGNORE = 4, DIALOG_DELETE_IGNORE = 5, DIALOG_JOIN = 6, DIALOG_KICK = 7;
	static final String[] PROMPTS = {"", "Add friend: ", "Delete friend: ", "", "Ignore: ", "Delete ignore: ", "Join channel: ", "Kick: "};
	/** Script event arguments that the client replaces (ScriptExecutor.execute): the component's id, a typed key's code and its character. */
	static final int ARG_COMPONENT = -2147483645, ARG_KEY = -2147483640, ARG_CHAR = -2147483639;
	/** The client's key codes (KeyHandler.keyCodes) of Escape, Enter and Backspace; the code of a typed character (KeyInputQueue.matchChar). */
	static final int KEY_ESCAPE = 13, KEY_ENTER = 84, KEY_BACKSPACE = 85, KEY_CHAR = -1;
	/** The longest name and message that the dialog takes (a message is cut at 80 by the reader, ComponentTable.readPayload). */
	static final int NAME_LENGTH = 12, MESSAGE_LENGTH = 80;
	/** The list lines that the two lists show. */
	static final int FRIEND_LINES = 6, IGNORE_LINES = 3;
	/**
	 * The chat types (MapUtil.reportError) of a private message received and sent (client.handlePacket),
	 * of a friend's login or logout (SocialManager.expireMessages) and of the lists' own messages
	 * (StyleDefinition.reportErrorMessage), for the chat box.
	 */
	static final int CHAT_FROM = 3, CHAT_TO = 6, CHAT_FRIEND = 5, CHAT_LISTS = 30;
	static final Charset TEXT = Charset.forName("windows-1252");

	/** Each account's friends and ignored names (account names), kept while the server runs. */
	static final Map<String, List<String>> friends = new HashMap<>(), ignores = new HashMap<>();
	/** The chat text code (HuffmanCodec, built from the cache's "huffman" file), and its two methods. */
	static HuffmanCodec codec;
	static Method encode, decode;
	/** The id of the next private message (PRIVATE_MESSAGE: the client skips an id it has seen). */
	static long nextMessage = System.currentTimeMillis();
	/** Sends to other players' sessions, on a thread of its own: no session's lock is held while another's is taken. */
	static final ExecutorService mail = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "social");
		thread.setDaemon(true);
		return thread;
	});

	/** Takes a packet of the client (ModelType's id, its payload); false if it is not one of these. */
	static boolean take(GameSession game, int type, byte[] payload) throws IOException {
		if (type != ADD_FRIEND && type != DELETE_FRIEND && type != ADD_IGNORE && type != DELETE_IGNORE && type != PRIVATE_MESSAGE) {
			return false;
		}
		PacketBuffer2 packet = new PacketBuffer2(payload);
		String self = game.session.name, name = packet.readCString(0), account = account(name);
		if (type == PRIVATE_MESSAGE) {
			message(game, account == null ? name : account, packet);
			return true;
		}
		if (account == null && (type == ADD_FRIEND || type == ADD_IGNORE)) {
			System.out.println("social " + self + ": \"" + name + "\" has no account");
			// GAME_MESSAGE: the chat type (readSmartSigned: 0 is 64), no name, the text
			game.send("GAME_MESSAGE", new GameSession.Payload().b(0 + 64).b(0).str(notFound() + name).bytes());
			return true;
		}
		boolean friend = type == ADD_FRIEND || type == DELETE_FRIEND;
		List<String> names;
		synchronized (friends) {
			List<String> list = (friend ? friends : ignores).computeIfAbsent(self, k -> new ArrayList<>());
			if (type == ADD_FRIEND || type == ADD_IGNORE) {
				if (!list.contains(account)) {
					list.add(account);
				}
				names = List.of(account);
			} else {
				list.remove(account == null ? name : account);
				names = new ArrayList<>(list);
			}
		}
		System.out.println("social " + self + ": " + (type == ADD_FRIEND || type == ADD_IGNORE ? "adds " : "deletes ") + (account == null ? name : account)
			+ (friend ? " as a friend" : " as ignored"));
		GameSession.Payload answer = new GameSession.Payload();
		for (String each : names) {
			if (friend) {
				entry(answer, each, world(each), false);
			} else {
				answer.str(each).str("");
			}
		}
		game.send(friend ? "SOCIAL_UPDATE" : "FRIENDS_UPDATE", answer.bytes());
		return true;
	}

	/** A private message: to the recipient if logged in (PRIVATE_MESSAGE), and back to the sender as sent (PRIVATE_MESSAGE_SENT). */
	static void message(GameSession game, String to, PacketBuffer2 packet) throws IOException {
		String text = decode(packet);
		LoginService.Session recipient = online(to);
		System.out.println("social " + game.session.name + ": private message to " + to + (recipient == null ? " (not logged in)" : "") + ": \"" + text + "\"");
		if (recipient == null) {
			game.send("GAME_MESSAGE", new GameSession.Payload().b(0 + 64).b(0).str(to + " is not logged in.").bytes());
			return;
		}
		// The sender, the id, the kind (StatKind 0: chat type 3), the text
		GameSession.Payload delivery = messageId(new GameSession.Payload().str(game.session.name)).b(0);
		encode(delivery, text);
		mail(recipient, "PRIVATE_MESSAGE", delivery.bytes());
		GameSession.Payload sent = new GameSession.Payload().str(to);
		encode(sent, text);
		game.send("PRIVATE_MESSAGE_SENT", sent.bytes());
	}

	/** A new message id (readUnsignedShort, then readIntLE): the client skips an id it has seen. */
	static synchronized GameSession.Payload messageId(GameSession.Payload payload) {
		long id = nextMessage++;
		return payload.s((int) (id >> 32)).b((int) id).b((int) id >> 8).b((int) id >> 16).b((int) id >> 24);
	}

	/** What a login sends once, after the frame and its tabs: the two lists' interfaces and contents; the others hear of the login. */
	static void enter(GameSession game) throws IOException {
		game.openTab(Ids.FRIENDS, Ids.FRAME_FRIENDS_SLOT);
		game.openTab(Ids.IGNORES, Ids.FRAME_IGNORE_SLOT);
		GameSession.Payload friendList = new GameSession.Payload(), ignoreList = new GameSession.Payload();
		synchronized (friends) {
			for (String each : friends.getOrDefault(game.session.name, List.of())) {
				entry(friendList, each, world(each), false);
			}
			for (String each : ignores.getOrDefault(game.session.name, List.of())) {
				ignoreList.str(each).str("");
			}
		}
		// The friends list (after SOCIAL_LOADED) makes the client's list ready (SocialManager.state 2)
		game.send("SOCIAL_UPDATE", friendList.bytes());
		game.send("FRIENDS_UPDATE", ignoreList.bytes());
		tell(game.session.name, world(game.session.name));
	}

	/** A logout (GameSession, after the session left LoginService.sessions): the others see the account offline. */
	static void leave(GameSession game) {
		tell(game.session.name, 0);
	}

	/** Tells each logged-in player who has the account as a friend its world (0 offline), as a change (the client says so after 5 s). */
	static void tell(String account, int world) {
		List<LoginService.Session> others;
		synchronized (LoginService.sessions) {
			others = new ArrayList<>(LoginService.sessions.values());
		}
		for (LoginService.Session other : others) {
			boolean listed;
			synchronized (friends) {
				listed = friends.getOrDefault(other.name, List.of()).contains(account);
			}
			if (listed && !other.name.equals(account)) {
				mail(other, "SOCIAL_UPDATE", entry(new GameSession.Payload(), account, world, true).bytes());
			}
		}
	}

	/** A friends list entry: 1 for a change, the name, no previous name, the world (0 offline), rank 0, no flags. */
	static GameSession.Payload entry(GameSession.Payload payload, String name, int world, boolean change) {
		return payload.b(change ? 1 : 0).str(name).str("").s(world).b(0).b(0);
	}

	static void mail(LoginService.Session to, String packet, byte[] payload) {
		mail.execute(() -> {
			try {
				LoginService.sendPacket(to, packet, payload);
			} catch (IOException e) {
				// the recipient's connection went; its reading side says so
			}
		});
	}

	/** The account of a name, compared as the client compares names (StringCodec.encode): case, and spaces, '_' and '-' alike; null if none. */
	static String account(String name) {
		String wanted = name.trim().toLowerCase().replaceAll("[ _\\-\u00a0]+", "_");
		return LoginService.accounts.keySet().stream().filter(a -> a.replaceAll("[ _\\-\u00a0]+", "_").equals(wanted)).findFirst().orElse(null);
	}

	static LoginService.Session online(String account) {
		synchronized (LoginService.sessions) {
			return LoginService.sessions.values().stream().filter(s -> s.name.equals(account)).findFirst().orElse(null);
		}
	}

	/** The world of a logged-in account (its session's), 0 if it is not logged in. */
	static int world(String account) {
		LoginService.Session session = online(account);
		return session == null ? 0 : session.world;
	}

	/** The client's message for a name it can't find (GameConstants.notFoundPrefix). */
	static String notFound() {
		try {
			Field field = Class.forName("unnamed.GameConstants").getDeclaredField("notFoundPrefix");
			field.setAccessible(true);
			return (String) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A text as ComponentTable.readPayload reads it: its length (a smart, at most 80 taken), then the Huffman code. */
	static String decode(PacketBuffer2 packet) {
		int length = Math.min(packet.readSmartUnsigned(0), MESSAGE_LENGTH);
		byte[] text = new byte[length];
		try {
			decode.invoke(codec, packet.buffer, packet.position, text, 0, length, 0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return new String(text, TEXT);
	}

	/** A text as ModelHolder.writeEncoded writes it (a code takes at most 32 bits). */
	static void encode(GameSession.Payload payload, String text) {
		byte[] bytes = text.getBytes(TEXT), code = new byte[bytes.length * 4 + 1];
		int size;
		try {
			size = (Integer) encode.invoke(codec, bytes, 0, bytes.length, code, 0, 0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		if (bytes.length < 128) {
			payload.b(bytes.length);
		} else {
			payload.s(bytes.length + 32768);
		}
		payload.out.write(code, 0, size);
	}

	/** Its part of the placeholder cache: the two lists' interfaces and the scripts; the chat text code for the messages. */
	static void add(Cache cache) {
		for (Cache.Group group : cache.archives.get(10).values()) {
			if ("huffman".equals(group.name)) {
				codec = new HuffmanCodec(group.files.get(0));
			}
		}
		try {
			encode = HuffmanCodec.class.getDeclaredMethod("encode", byte[].class, int.class, int.class, byte[].class, int.class, int.class);
			decode = HuffmanCodec.class.getDeclaredMethod("decode", byte[].class, int.class, byte[].class, int.class, int.class, int.class);
			encode.setAccessible(true);
			decode.setAccessible(true);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
		interfaces(cache);
		scripts(cache);
	}

	/**
	 * The friends list (228x160): a panel, its heading, the friends (a click opens the message
	 * dialog), the buttons "Add" and "Delete", and the dialog line, which also takes the typed keys
	 * (its load script sets its key handler). The ignore list (228x120) likewise, without messages.
	 */
	static void interfaces(Cache cache) {
		List<Content.Component> list = panel(160, "Friends");
		for (int line = 0; line < FRIEND_LINES; line++) {
			Content.Component name = new Content.Component(4, 4, 18 + line * 16, 220, 16).parent(0).text(1, "", 0xffffff).valign(1)
				.onHold(SCRIPT_FRIEND_LINE, ARG_COMPONENT, line);
			name.events[14] = new Object[] {SCRIPT_OPEN_MESSAGE, line};
			list.add(name);
		}
		buttons(list, 120, DIALOG_ADD_FRIEND, DIALOG_DELETE_FRIEND);
		list.add(dialogLine(140, DIALOG_ADD_FRIEND, DIALOG_MESSAGE).onLoad(SCRIPT_KEYS_HOOK, ARG_COMPONENT));
		Content.group(cache, Ids.FRIENDS, list);

		list = panel(120, "Ignore list");
		for (int line = 0; line < IGNORE_LINES; line++) {
			list.add(new Content.Component(4, 4, 18 + line * 16, 220, 16).parent(0).text(1, "", 0xffffff).valign(1).onHold(SCRIPT_IGNORE_LINE, ARG_COMPONENT, line));
		}
		buttons(list, 72, DIALOG_ADD_IGNORE, DIALOG_DELETE_IGNORE);
		list.add(dialogLine(94, DIALOG_ADD_IGNORE, DIALOG_DELETE_IGNORE));
		Content.group(cache, Ids.IGNORES, list);
	}

	/** 0: a layer that keeps the mouse from the scene under it; 1: its background; 2: the heading. */
	static List<Content.Component> panel(int height, String heading) {
		List<Content.Component> list = new ArrayList<>();
		list.add(new Content.Component(0, 0, 0, 228, height).noClickThrough());
		list.add(new Content.Component(3, 0, 0, 228, height).parent(0).colour(0x3e3529).filled());
		list.add(new Content.Component(4, 4, 0, 220, 16).parent(0).text(1, heading, 0xff981f).valign(1));
		return list;
	}

	/** Two buttons, "Add" and "Delete", each a box and its text; a click on the text opens its dialog. */
	static void buttons(List<Content.Component> list, int y, int add, int delete) {
		buttons(list, y, new String[] {"Add", "Delete"}, new Object[] {SCRIPT_OPEN, add}, new Object[] {SCRIPT_OPEN, delete});
	}

	/** Buttons side by side across the panel, each a box and its text, which runs its script once a press (the twelfth list, argsB). */
	static void buttons(List<Content.Component> list, int y, String[] labels, Object[]... clicks) {
		int width = 224 / labels.length;
		for (int i = 0; i < labels.length; i++) {
			list.add(new Content.Component(3, 4 + i * width, y, width - 4, 18).parent(0).colour(0x786850).filled());
			Content.Component button = new Content.Component(4, 4 + i * width, y, width - 4, 18).parent(0).text(1, labels[i], 0xffff00).valign(1);
			button.hAlign = 1;
			button.events[11] = clicks[i];
			list.add(button);
		}
	}

	/** The line that shows the dialogs from first to last: the prompt, what is typed and a cursor. */
	static Content.Component dialogLine(int y, int first, int last) {
		return new Content.Component(4, 4, y, 220, 16).parent(0).text(1, "", 0x00ffff).valign(1).onHold(SCRIPT_DIALOG_LINE, ARG_COMPONENT, first, last);
	}

	/** The scripts, as DefinitionDecoder.decode reads them (Content.Script). */
	static void scripts(Cache cache) {
		// A friend's line (locals: the component, the line): its name and world (3601, 3602), or
		// offline, if the list (3600: its size, negative while it loads) is that long
		Content.Script friend = new Content.Script(3, 1);
		friend.local(1).op(3600).jump(32, "blank");
		friend.local(1).op(3601).op(39).op(36, 0).local(1).op(3602).op(34, 2);
		friend.local(2).op(0, 0).jump(8, "offline");
		friend.string("<col=00ff00>").op(35, 0).string(" - World ").local(2).op(4106).op(37, 4).jump(6, "set");
		friend.label("offline").string("<col=ff0000>").op(35, 0).string(" - Offline").op(37, 3).jump(6, "set");
		friend.label("blank").string("");
		friend.label("set").local(0).op(2112).op(21);
		cache.group(SCRIPTS, SCRIPT_FRIEND_LINE, null).file(0, friend.encode());

		// An ignored name's line (locals: the component, the line): the name (3622), if the list
		// (3621: its size, -1 while it loads) is that long
		Content.Script ignore = new Content.Script(2, 0);
		ignore.local(1).op(3621).jump(32, "blank");
		ignore.local(1).op(3622).op(39).jump(6, "set");
		ignore.label("blank").string("");
		ignore.label("set").local(0).op(2112).op(21);
		cache.group(SCRIPTS, SCRIPT_IGNORE_LINE, null).file(0, ignore.encode());

		// A button (local: the dialog): opens it (op 2 sets the client's varp), nothing typed yet
		Content.Script open = new Content.Script(1, 0);
		open.local(0).op(2, VARP_DIALOG).string("").op(48, STRING_TYPED).op(21);
		cache.group(SCRIPTS, SCRIPT_OPEN, null).file(0, open.encode());

		// A friend's line clicked (local: the line): the message dialog to that friend, if there is one
		Content.Script message = new Content.Script(1, 0);
		message.local(0).op(3600).jump(32, "end");
		message.local(0).op(3601).op(39).op(48, STRING_RECIPIENT);
		message.op(0, DIALOG_MESSAGE).op(2, VARP_DIALOG).string("").op(48, STRING_TYPED);
		message.label("end").op(21);
		cache.group(SCRIPTS, SCRIPT_OPEN_MESSAGE, null).file(0, message.encode());

		// The dialog line (locals: the component, the first and last dialog it shows; the dialog):
		// the prompt, what is typed and "*", while one of its dialogs is open
		Content.Script dialog = new Content.Script(4, 0);
		dialog.op(1, VARP_DIALOG).op(34, 3).local(3).local(1).jump(9, "blank").local(3).local(2).jump(10, "blank");
		dialog.local(3).op(0, DIALOG_MESSAGE).jump(7, "prompt");
		dialog.string("To ").op(47, STRING_RECIPIENT).string(": ").op(37, 3).jump(6, "text");
		dialog.label("prompt");
		for (int mode = 1; mode < PROMPTS.length; mode++) {
			if (mode != DIALOG_MESSAGE) {
				dialog.local(3).op(0, mode).jump(7, "not" + mode).string(PROMPTS[mode]).jump(6, "text").label("not" + mode);
			}
		}
		dialog.string("");
		dialog.label("text").op(47, STRING_TYPED).string("*").op(37, 3).jump(6, "set");
		dialog.label("blank").string("");
		dialog.label("set").local(0).op(2112).op(21);
		cache.group(SCRIPTS, SCRIPT_DIALOG_LINE, null).file(0, dialog.encode());

		// The dialog line's load script (local: the component): makes SCRIPT_KEY its handler of
		// typed keys (op 2419: the script, the key code and character as it's called, the component;
		// the arguments' types)
		Content.Script hook = new Content.Script(1, 0);
		hook.op(0, SCRIPT_KEY).op(0, ARG_KEY).op(0, ARG_CHAR).local(0).string("ii").op(2419).op(21);
		cache.group(SCRIPTS, SCRIPT_KEYS_HOOK, null).file(0, hook.encode());

		// A typed key (locals: the key code, the character; the dialog, the length; the text),
		// while a dialog is open: Escape closes it, Backspace drops the last character, a printable
		// character (4113) is added (4112) up to the dialog's length; Enter passes a name that isn't
		// empty to its op, or a message with its recipient to 5009, and closes the dialog
		Content.Script key = new Content.Script(4, 1);
		key.op(1, VARP_DIALOG).op(34, 2).local(2).op(0, 0).jump(8, "end");
		key.op(47, STRING_TYPED).op(36, 0).op(35, 0).op(4117).op(34, 3);
		key.local(0).op(0, KEY_ESCAPE).jump(8, "close");
		key.local(0).op(0, KEY_ENTER).jump(8, "enter");
		key.local(0).op(0, KEY_BACKSPACE).jump(7, "char");
		key.local(3).op(0, 0).jump(8, "end");
		key.op(35, 0).op(0, 0).local(3).op(0, 1).op(4001).op(4118).op(48, STRING_TYPED).jump(6, "end");
		key.label("char").local(0).op(0, KEY_CHAR).jump(7, "end");
		key.local(1).op(4113).op(0, 0).jump(8, "end");
		key.local(2).op(0, DIALOG_MESSAGE).jump(8, "message");
		key.local(3).op(0, NAME_LENGTH).jump(32, "end").jump(6, "add");
		key.label("message").local(3).op(0, MESSAGE_LENGTH).jump(32, "end");
		key.label("add").op(35, 0).local(1).op(4112).op(48, STRING_TYPED).jump(6, "end");
		key.label("enter").local(3).op(0, 0).jump(8, "end");
		int[][] ops = {{DIALOG_ADD_FRIEND, 3605}, {DIALOG_DELETE_FRIEND, 3606}, {DIALOG_ADD_IGNORE, 3607}, {DIALOG_DELETE_IGNORE, 3608}, {DIALOG_JOIN, 3619}, {DIALOG_KICK, 3617}};
		for (int[] op : ops) {
			key.local(2).op(0, op[0]).jump(7, "not" + op[0]).op(35, 0).op(op[1]).jump(6, "close").label("not" + op[0]);
		}
		key.op(47, STRING_RECIPIENT).op(35, 0).op(5009);
		key.label("close").op(0, 0).op(2, VARP_DIALOG).string("").op(48, STRING_TYPED);
		key.label("end").op(21);
		cache.group(SCRIPTS, SCRIPT_KEY, null).file(0, key.encode());
	}
}
