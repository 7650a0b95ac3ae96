/*
 * Drives SocialManager with list packets and user requests, in a state set up before each test:
 * the local player is "Me", there is a session cipher and chat restriction 0. packet() builds a
 * readable buffer from a writer lambda. The buffer goes to readList for friends or to friends.read
 * for ignores. Results are checked three ways: through manager.primary, through the message
 * history kept per type in GlobalState.cache, and through the last entry in the connection's
 * pending queue. Requests that are refused leave that queue's last entry unchanged.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// In SocialManager the friends list is held as ignoreList (isIgnored, removeIgnore) and the ignore
// list as friendList (isFriend, deleteFriend); the script ops (3600-3623) use them so.
class SocialTest {

	SocialManager manager;

	@BeforeEach
	void loggedInAsMe() {
		// Each test gets a new manager, installed in SceneHelper.manager so code that looks it up
		// there sees this one.
		manager = new SocialManager(Kind.FIRST);
		SceneHelper.manager = manager;
		Projectile.localPlayer = new Player();
		Projectile.localPlayer.displayName = new EncodedName("Me");
		client.connection.sessionId = new IsaacCipher(new int[4]);
		// Restriction 0 keeps the smaller friend-list limit.
		// aFullListTakesNoMoreSaveForMembersUpTo400 raises it.
		client.chatRestriction = 0;
		ScriptRunner.tileCount = 0;
	}

	static PacketBuffer2 packet(Consumer<PacketBuffer2> writer) {
		PacketBuffer2 buf = new PacketBuffer2(20000);
		writer.accept(buf);
		// Trims the buffer to what was written and rewinds it, so the reader starts at 0 and
		// buffer.length is the packet's length.
		buf.buffer = java.util.Arrays.copyOf(buf.buffer, buf.position);
		buf.position = 0;
		return buf;
	}

	// A friends list entry: changed-flag, name, previous name, world, rank, flags (2 priority).
	static void friend(PacketBuffer2 b, boolean changed, String name, String previous, int world, int flags) {
		b.writeByte(changed ? 1 : 0, (byte) 0);
		b.writeCString(name, (byte) 0);
		b.writeCString(previous, (byte) 0);
		// World 0 marks an offline friend.
		b.writeShort(world, (short) 0);
		b.writeByte(0, (byte) 0);
		b.writeByte(flags, (byte) 0);
	}

	void receiveFriends(Consumer<PacketBuffer2> writer) {
		PacketBuffer2 buf = packet(writer);
		manager.readList(buf, buf.buffer.length, 0);
	}

	// The ignore list: each name with its previous name.
	void receiveIgnores(String... names) {
		PacketBuffer2 buf = packet(b -> {
			for (String name : names) {
				b.writeCString(name, (byte) 0);
				// An empty previous name.
				b.writeCString("", (byte) 0);
			}
		});
		manager.friends.read(buf, buf.buffer.length, 0);
	}

	String[] friendNames() {
		// Names in the order the list keeps them, so the assertions check the sort order.
		String[] names = new String[manager.primary.size(0)];
		for (int i = 0; i < names.length; i++) {
			names[i] = manager.primary.get(i, (byte) 0).getKeyName(0);
		}
		return names;
	}

	static String lastMessage(int type) {
		// Entry 0 holds the message the assertions expect for that type: 5 for login notices, 30
		// for refusals.
		return ((HistoryBuffer) GlobalState.cache.get(type)).entries[0].pathSuffix;
	}

	PoolEntry lastSent() {
		return (PoolEntry) client.connection.pendingQueue.last();
	}

	@Test
	void theFriendsListArrivesSortedAndIsSearchedByNameInAnyCase() {
		// Marks world 301 as ours, so carol on 301 sorts first.
		client.clientCounter = 301;
		receiveFriends(b -> {
			friend(b, false, "Alice", "", 0, 0);
			friend(b, false, "Bob Two", "", 302, 0);
			friend(b, false, "carol", "", 301, 0);
			friend(b, false, "Dan", "", 0, 2);
			friend(b, false, "Eve", "", 303, 0);
			friend(b, false, "Zed", "", 0, 0);
		});
		assertTrue(manager.isReady(0));
		// Our world first, then online friends as they came, then offline ones, priority first.
		assertArrayEquals(new String[] {"carol", "Bob Two", "Eve", "Dan", "Zed", "Alice"}, friendNames());
		// Case, a leading space and an underscore for the space all still match "Bob Two".
		assertTrue(manager.isIgnored(new EncodedName(" bob_TWO"), false, (short) 0));
		assertFalse(manager.isIgnored(new EncodedName("Bob"), false, (short) 0));
		// The player's own name in another case also counts as found.
		assertTrue(manager.isIgnored(new EncodedName("ME"), false, (short) 0));
		// A new name: the entry is renamed and still found under the old one.
		receiveFriends(b -> friend(b, false, "Alicia", "Alice", 0, 0));
		// Still six entries, because the rename changes Alice's entry rather than adding a new
		// one.
		assertEquals(6, manager.primary.size(0));
		assertTrue(manager.isIgnored(new EncodedName("alicia"), false, (short) 0));
		assertTrue(manager.isIgnored(new EncodedName("alice"), false, (short) 0));
	}

	@Test
	void aFriendComingOnlineIsAnnouncedOnceFiveSecondsOld() {
		receiveFriends(b -> friend(b, false, "Bob", "", 0, 0));
		receiveFriends(b -> friend(b, true, "Bob", "", 302, 0));
		manager.process((byte) 0);
		TimedEntry entry = (TimedEntry) manager.primary.expiryQueue.first();
		// Ages the entry by six seconds, past the five-second wait, so the next process call
		// announces it.
		entry.timestamp -= 6;
		manager.process((byte) 0);
		assertEquals("Bob has logged in.", lastMessage(5));
		// Once announced, the entry leaves the expiry queue.
		assertSame(null, manager.primary.expiryQueue.first());
	}

	@Test
	void addingAFriendIsRefusedForOneselfListedNamesAndAFullList() {
		receiveFriends(b -> friend(b, false, "Bob", "", 0, 0));
		receiveIgnores("Troll");
		PoolEntry before = lastSent();
		manager.addFriend("me", 0);
		assertEquals("You cannot add yourself.", lastMessage(30));
		manager.addFriend("BOB", 0);
		assertEquals("BOB is already on your friend list.", lastMessage(30));
		manager.addFriend("troll", 0);
		assertEquals("troll is on your ignore list.", lastMessage(30));
		manager.addFriend("<bad>", 0);
		// A name with markup sends no request.
		assertSame(before, lastSent());
		manager.addFriend("Dave", 0);
		assertSame(ModelType.modelType54, lastSent().type);
		// The name starts at offset 2 of the request's payload.
		lastSent().payload.position = 2;
		assertEquals("Dave", lastSent().payload.readCString(0));
	}

	@Test
	void ignoringIsRefusedForFriendsIgnoredNamesAndAFullList() {
		receiveFriends(b -> friend(b, false, "Bob", "", 0, 0));
		receiveIgnores("Troll");
		// Here the ignore request is sendPrivateMessage, which refuses names already on the
		// friends list.
		manager.sendPrivateMessage("bob", (short) 0);
		assertEquals("Please remove bob from your friend list first.", lastMessage(30));
		manager.sendPrivateMessage("TROLL", (short) 0);
		assertEquals("TROLL is already on your ignore list.", lastMessage(30));
		String[] hundred = new String[100];
		for (int i = 0; i < 100; i++) {
			hundred[i] = "i" + i;
		}
		// With 100 ignored names the list is full.
		receiveIgnores(hundred);
		manager.sendPrivateMessage("Dave", (short) 0);
		assertEquals("Your list is full.", lastMessage(30));
	}

	@Test
	void theIgnoreRequestHasATypeOfItsOwnAndTheKickGoesOnlyFromAChannel() {
		manager.sendPrivateMessage("Dave", (short) 0);
		assertSame(ModelType.modelType63, lastSent().type);
		lastSent().payload.position = 2;
		assertEquals("Dave", lastSent().payload.readCString(0));
		PoolEntry before = lastSent();
		// With no current channel, the kick request is not queued.
		StringCodec.current = null;
		Model.sendChat("Dave", 0);
		assertSame(before, lastSent());
		StringCodec.current = new ChatSender(Kind.FIRST, null);
		Model.sendChat("Dave", 0);
		// Cleared again so other tests start with no channel.
		StringCodec.current = null;
		assertSame(ModelType.modelType34, lastSent().type);
	}

	@Test
	void aFullListTakesNoMoreSaveForMembersUpTo400() {
		receiveFriends(b -> {
			for (int i = 0; i < 200; i++) {
				friend(b, false, "f" + i, "", 0, 0);
			}
		});
		manager.addFriend("Dave", 0);
		assertEquals("Your friend list is full.", lastMessage(30));
		// Restriction 1 raises the limit, so the same add now goes out.
		client.chatRestriction = 1;
		manager.addFriend("Dave", 0);
		assertSame(ModelType.modelType54, lastSent().type);
		receiveFriends(b -> {
			for (int i = 200; i < 401; i++) {
				friend(b, false, "f" + i, "", 0, 0);
			}
		});
		// Of 401 friends sent, only 400 are kept, and the last one, f400, is dropped.
		assertEquals(400, manager.primary.size(0));
		assertFalse(manager.isIgnored(new EncodedName("f400"), false, (short) 0));
	}

	@Test
	void removingFindsTheNameInAnyCaseAndTellsTheServerOnlyOfRealRemovals() {
		receiveFriends(b -> friend(b, false, "Bob Two", "", 0, 0));
		receiveIgnores("Troll");
		PoolEntry before = lastSent();
		manager.removeIgnore("nobody", (byte) 0);
		manager.deleteFriend("TROLL", false, 0);
		// Removing names not on the list sends nothing.
		assertSame(before, lastSent());
		assertFalse(manager.isFriend(new EncodedName("troll"), 0));
		// "bob-two" finds "Bob Two", and the real removal sends a request of type 70.
		manager.removeIgnore("bob-two", (byte) 0);
		assertEquals(0, manager.primary.size(0));
		assertSame(ModelType.modelType70, lastSent().type);
	}
}
