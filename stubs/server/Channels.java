// Part of the stand-in game server (see StandInServer): chat channels.
//
// A channel is named by its owner's account and holds its members, in the order they joined,
// while the server runs. The client's packets: a join (29, ObjectType.joinChannel: the name as a
// C string) or, empty, a leave (ObjectType.sendPacket); a kick (34, Npc.sendPrivateMessage, sent
// only while in a channel: the member's name); a channel message, public chat (25, as
// SpotAnimDefinition.buildRequest writes it) of chat type 3, the type that ends in a byte of its
// own, here the channel's slot (the chat input sends a line typed after "/" so, with script op 5010).
//
// The client keeps a channel in two places, and a member gets it in both: the one that script ops
// 3611 to 3629 read (StringCodec.current; LIST_UPDATE_LARGE, ChatSender.begin: the owner, the
// name, the kick rank, then each member's name, world and rank, or nothing when in none;
// EXTENDED_PACKET, ChatSender.end: one member's name, world, 0 for gone, and rank), and the one in
// a slot of the CHANNEL_ packets, whose messages the chat box shows (CHANNEL_FULL, HoverState: the
// slot, the name, the ranks to talk and to kick, the count and each member's name, rank and world,
// or the slot alone when in none; CHANNEL_DELTA, DigitChecker: the slot, changes (1 a member added,
// 3 one removed by its index) and 0; CHANNEL_MESSAGE: the slot, the sender, the message's id, its
// kind, the text; CHANNEL_BROADCAST: the slot, the id and the text of the stand-in's notices).
// A join to a name with no account gets the client's own message for a name it can't find; the
// owner's kick removes the member, who is told, and the others get a notice; another's changes
// nothing. A login leaves the channel that an earlier connection of the account was in.
//
// Its part of the cache: the channel tab (in the frame's FRAME_CHANNEL_SLOT, over the scene's
// bottom left): a heading with the channel's name and owner (ops 3611, 3625), the members and their
// worlds (3612 to 3614), the buttons "Join" and "Kick" (Social's name dialog, whose Enter passes the
// name to ops 3619 and 3617) and "Leave" (3620), and the dialog's line.
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.PacketBuffer2;

final class Channels {
	/** The client's packets (ModelType's ids). */
	static final int JOIN = 29, KICK = 34, PUBLIC_CHAT = 25;
	/** The chat type of a channel message (Priority2.HIGH, with its byte), and the slot of the CHANNEL_ packets that the channel takes. */
	static final int CHAT_CHANNEL = 3, SLOT = 0;
	/** The ranks: the owner's, which kicks, and the others', which talks. */
	static final int OWNER = 1, MEMBER = 0;
	/** The chat types (client.handlePacket) of a message and of a notice in a slot from 0, for the chat box. */
	static final int CHAT_MESSAGE = 41, CHAT_NOTICE = 43;
	/** Client scripts (archive 12): the heading, a member's line, the leave button. */
	static final int SCRIPT_HEADING = 30, SCRIPT_MEMBER = 31, SCRIPT_LEAVE = 32;
	static final int MEMBER_LINES = 4;

	/** Each channel (by its owner's account): its members' accounts, in the order they joined. */
	static final Map<String, List<String>> channels = new LinkedHashMap<>();

	/** Takes a packet of the client (ModelType's id, its payload); false if it is not one of these. */
	static boolean take(GameSession game, int type, byte[] payload) throws IOException {
		String self = game.session.name;
		if (type == PUBLIC_CHAT && payload.length > 0 && payload[0] == CHAT_CHANNEL) {
			// The colour and the effect (a pattern's bytes for colours 13 to 20), the text, the slot
			int colour = payload[1] & 255;
			PacketBuffer2 packet = new PacketBuffer2(payload);
			packet.position = 3 + (colour >= 13 && colour <= 20 ? colour - 12 : 0);
			message(game, Social.decode(packet));
		} else if (type == JOIN || type == KICK) {
			String name = payload.length == 0 ? null : new PacketBuffer2(payload).readCString(0), account = name == null ? null : Social.account(name);
			synchronized (channels) {
				String owner = channelOf(self);
				if (type == KICK) {
					kick(self, owner, account == null ? name : account);
				} else if (name != null && account == null) {
					System.out.println("channel: " + self + " joins \"" + name + "\", which has no account");
					Acting.message(game, Social.notFound() + name);
				} else {
					if (owner != null) {
						part(owner, self, "leaves");
						clear(self);
					}
					if (account != null) {
						join(account, self);
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/** A join: the channel to the member, the member to the others. */
	static void join(String owner, String member) {
		List<String> members = channels.computeIfAbsent(owner, k -> new ArrayList<>());
		System.out.println("channel " + owner + ": " + member + " joins");
		int world = Social.world(member);
		for (String other : members) {
			send(other, "EXTENDED_PACKET", new GameSession.Payload().str(member).s(world).b(rank(owner, member)).bytes());
			// A member added: no long (255), the name, the rank, the world, a long
			send(other, "CHANNEL_DELTA", new GameSession.Payload().b(SLOT).b(1).b(255).str(member).s(rank(owner, member)).b(world).i(0).i(0).b(0).bytes());
		}
		members.add(member);
		GameSession.Payload list = new GameSession.Payload().str(owner).str(owner).b(OWNER);
		GameSession.Payload full = new GameSession.Payload().b(SLOT).str(owner).b(MEMBER).b(OWNER).s(members.size());
		for (String each : members) {
			list.str(each).s(Social.world(each)).b(rank(owner, each));
			full.str(each).b(rank(owner, each)).s(Social.world(each));
		}
		send(member, "LIST_UPDATE_LARGE", list.bytes());
		send(member, "CHANNEL_FULL", full.bytes());
	}

	/** A member leaves (how, for the log): the others see it go. */
	static void part(String owner, String member, String how) {
		List<String> members = channels.get(owner);
		int index = members.indexOf(member);
		members.remove(index);
		System.out.println("channel " + owner + ": " + member + " " + how);
		for (String other : members) {
			send(other, "EXTENDED_PACKET", new GameSession.Payload().str(member).s(0).b(rank(owner, member)).bytes());
			// A member removed: its index, a byte, no long (255)
			send(other, "CHANNEL_DELTA", new GameSession.Payload().b(SLOT).b(3).s(index).b(0).b(255).b(0).bytes());
		}
		if (members.isEmpty()) {
			channels.remove(owner);
		}
	}

	/** The one who left is in no channel: both forms empty. */
	static void clear(String account) {
		send(account, "LIST_UPDATE_LARGE", new byte[0]);
		send(account, "CHANNEL_FULL", new byte[] {SLOT});
	}

	/** The owner's kick of a member: it leaves and is told, the others get a notice. Anyone else's changes nothing. */
	static void kick(String self, String owner, String member) {
		if (!self.equals(owner) || member.equals(self) || !channels.get(owner).contains(member)) {
			System.out.println("channel " + (owner == null ? "(none)" : owner) + ": " + self + " kicks " + member + ", which changes nothing");
			return;
		}
		part(owner, member, "is kicked");
		clear(member);
		send(member, "GAME_MESSAGE", new GameSession.Payload().b(0 + 64).b(0).str("You have been kicked from the channel.").bytes());
		GameSession.Payload notice = Social.messageId(new GameSession.Payload().b(SLOT));
		Social.encode(notice, member + " has been kicked from the channel.");
		for (String each : channels.get(owner)) {
			send(each, "CHANNEL_BROADCAST", notice.bytes());
		}
	}

	/** A channel message: to every member, the sender too (CHANNEL_MESSAGE: kind 0, no icon). */
	static void message(GameSession game, String text) throws IOException {
		String self = game.session.name;
		synchronized (channels) {
			String owner = channelOf(self);
			System.out.println("channel " + (owner == null ? "(none)" : owner) + ": " + self + " says \"" + text + "\"");
			if (owner == null) {
				Acting.message(game, "You are not in a channel.");
				return;
			}
			GameSession.Payload message = Social.messageId(new GameSession.Payload().b(SLOT).str(self)).b(0);
			Social.encode(message, text);
			for (String each : channels.get(owner)) {
				send(each, "CHANNEL_MESSAGE", message.bytes());
			}
		}
	}

	/** A login: the account leaves the channel that it was in before, and the frame gets the tab. */
	static void enter(GameSession game) throws IOException {
		leave(game);
		game.openTab(Ids.CHANNEL, Ids.FRAME_CHANNEL_SLOT);
	}

	/** A logout (or a new login): the account leaves its channel. */
	static void leave(GameSession game) {
		synchronized (channels) {
			String owner = channelOf(game.session.name);
			if (owner != null) {
				part(owner, game.session.name, "leaves");
			}
		}
	}

	/** The channel (its owner) that the account is in, or null. */
	static String channelOf(String account) {
		return channels.keySet().stream().filter(owner -> channels.get(owner).contains(account)).findFirst().orElse(null);
	}

	static int rank(String owner, String member) {
		return owner.equals(member) ? OWNER : MEMBER;
	}

	/** Sends to a logged-in account, in turn with what else it is sent (Social.mail). */
	static void send(String account, String packet, byte[] payload) {
		LoginService.Session to = Social.online(account);
		if (to != null) {
			Social.mail(to, packet, payload);
		}
	}

	/** Its part of the placeholder cache: the tab, its slot in the frame, its scripts. */
	static void add(Cache cache) {
		cache.group(3, Ids.FRAME, null).file(Ids.FRAME_CHANNEL_SLOT, new Content.Component(0, 4, 210, 228, 120).parent(0).encode());
		// The panel and its heading (Social's), the members' lines, the buttons and the dialog's line
		List<Content.Component> tab = Social.panel(120, "");
		tab.get(2).onHold(SCRIPT_HEADING, Social.ARG_COMPONENT);
		for (int line = 0; line < MEMBER_LINES; line++) {
			tab.add(new Content.Component(4, 4, 18 + line * 16, 220, 16).parent(0).text(1, "", 0xffffff).valign(1).onHold(SCRIPT_MEMBER, Social.ARG_COMPONENT, line));
		}
		Social.buttons(tab, 84, new String[] {"Join", "Leave", "Kick"}, new Object[] {Social.SCRIPT_OPEN, Social.DIALOG_JOIN}, new Object[] {SCRIPT_LEAVE},
			new Object[] {Social.SCRIPT_OPEN, Social.DIALOG_KICK});
		tab.add(Social.dialogLine(104, Social.DIALOG_JOIN, Social.DIALOG_KICK));
		Content.group(cache, Ids.CHANNEL, tab);

		// The heading (locals: the component; the name): the channel's name and its owner, if in one
		Content.Script heading = new Content.Script(1, 1);
		heading.op(3611).op(36, 0).op(35, 0).op(4117).op(0, 0).jump(8, "none");
		heading.op(35, 0).string(" - owner ").op(3625).op(37, 3).jump(6, "set");
		heading.label("none").string("Not in a channel");
		heading.label("set").local(0).op(2112).op(21);
		cache.group(Social.SCRIPTS, SCRIPT_HEADING, null).file(0, heading.encode());

		// A member's line (locals: the component, the line): the name and world, if there are that many
		Content.Script member = new Content.Script(2, 0);
		member.local(1).op(3612).jump(32, "blank");
		member.local(1).op(3613).string(" - World ").local(1).op(3614).op(4106).op(37, 3).jump(6, "set");
		member.label("blank").string("");
		member.label("set").local(0).op(2112).op(21);
		cache.group(Social.SCRIPTS, SCRIPT_MEMBER, null).file(0, member.encode());

		cache.group(Social.SCRIPTS, SCRIPT_LEAVE, null).file(0, new Content.Script(0, 0).op(3620).op(21).encode());
	}
}
