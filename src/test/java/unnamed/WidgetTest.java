/*
 * Drives the client's interface code directly, with no server: it decodes component groups from a
 * hand-built archive, lays out a root interface with a second group opened inside it, and runs one
 * input pass to find the component under the pointer. The client keeps the widget table, the
 * enabled flags and the opened interfaces in static fields, so each test starts by replacing them
 * with empty ones for 8 groups. Groups are built with bytes and put, which write big-endian fields
 * into a PacketBuffer2 and keep only the written part; archive wraps such files as a group the
 * cache has already delivered.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WidgetTest {

	@BeforeEach
	void emptyInterfaceTables() {
		// New arrays rather than cleared ones, so nothing an earlier test loaded can be seen; 8
		// groups cover the groups 1 to 3 used here.
		ComponentTable.widgets = new Widget[8][];
		OptionalEntry.enabledFlags = new boolean[8];
		client.openInterfaces = new NodeTable3(8);
	}

	static byte[] bytes(Consumer<PacketBuffer2> writer) {
		PacketBuffer2 buf = new PacketBuffer2(300);
		writer.accept(buf);
		// Only the first position bytes are kept, so the buffer's capacity of 300 never shows in
		// the data.
		return Arrays.copyOf(buf.buffer, buf.position);
	}

	// Big-endian values of the given size in bytes.
	static void put(PacketBuffer2 b, int size, int... values) {
		for (int value : values) {
			// From the top byte down: for size 2 and 300 it hands writeByte 300 >> 8 = 1 and then
			// 300, whose low byte is 44.
			for (int shift = 8 * (size - 1); shift >= 0; shift -= 8) {
				b.writeByte(value >> shift, (byte) 0);
			}
		}
	}

	// An archive that holds one downloaded group with these files, as the cache delivers it.
	static CacheArchive archive(int group, byte[]... files) {
		// A non-null rawGroups entry marks the group as delivered and files[group] gives its
		// files; the second test sets the entry back to null to show a group not yet there.
		CacheArchive archive = new CacheArchive(false, false) {};
		archive.rawGroups = new Object[8];
		archive.files = new Object[8][];
		archive.rawGroups[group] = new byte[0];
		archive.files[group] = files;
		return archive;
	}

	static Widget widget(int group, int child, int parent) {
		Widget w = new Widget();
		// The group sits above bit 16 and the child below, the form getComponent takes and
		// parentId holds: 1 << 16 is child 0 of group 1.
		w.id = ((group << 16) + child) * 1647896013;
		w.parentId = parent;
		return w;
	}

	@Test
	void lookingUpAComponentDecodesItsGroupInEitherFormat() {
		// Two-byte fields of 65535 read back as -1, which the parent and the script's second value
		// assert.
		byte[] legacy = bytes(b -> {
			put(b, 1, 3, 1); // a rectangle of kind 1, a button
			put(b, 2, 0, 10, -20, 30, 40); // script, x, y, width, height
			put(b, 1, 0);
			put(b, 2, 65535, 65535); // no parent, no hover sibling
			put(b, 1, 0, 1); // no conditions, one script: 5, -1
			put(b, 2, 2, 5, 65535);
			put(b, 1, 1); // filled
			put(b, 4, 0xff0000, 0, 0x00ff00, 0); // colours
			b.writeCString("", (byte) 0); // no action name: the default
		});
		// The leading 255 selects the new format; offsets are signed, so -5 written as two bytes
		// reads back as -5.
		byte[] v2 = bytes(b -> {
			put(b, 1, 255, 3); // the new format, a rectangle
			put(b, 2, 0, -5, 7, 100, 50);
			put(b, 4, 0); // the four layout modes
			// Parent 0 decodes to 3 << 16, child 0 of the group this component sits in.
			put(b, 2, 0); // parent: child 0 of the same group
			put(b, 1, 0);
			put(b, 4, 0x0000ff);
			put(b, 1, 1, 128);
			put(b, 3, 2); // option 0 enabled
			b.writeCString("Door", (byte) 0);
			put(b, 1, 1);
			b.writeCString("Open", (byte) 0);
			put(b, 1, 0, 0, 0);
			b.writeCString("", (byte) 0);
			put(b, 1, 2, 0); // onLoad: an int and a string
			put(b, 4, 7);
			put(b, 1, 1);
			b.writeCString("s", (byte) 0);
			// Seventeen zero counts leave every other hook null, which onMouseLeave checks.
			put(b, 1, new int[17]); // no other hooks
			put(b, 1, 1); // one watched var: 42
			put(b, 4, 42);
			put(b, 1, 0, 0);
		});
		// The two files are children 0 and 1 of group 3, so their ids are 3 << 16 and (3 << 16) +
		// 1.
		Widget.archive = archive(3, legacy, v2);

		Widget button = SocialManager.getComponent(3 << 16, 0);
		assertEquals(3, button.widgetType);
		// sizeB is asserted against the width written and sizeA against the height.
		assertArrayEquals(new int[] {10, -20, 30, 40}, new int[] {button.offsetX, button.offsetY, button.sizeB, button.sizeA});
		assertEquals(-1, button.parentId);
		assertArrayEquals(new int[] {5, -1}, button.nestedParams[0]);
		assertEquals(0x00ff00, button.colorB);
		// An empty action name falls back to GameConstants.DEFAULT_LABEL rather than staying
		// empty.
		assertEquals(GameConstants.DEFAULT_LABEL, button.actionName);

		Widget door = SocialManager.getComponent((3 << 16) + 1, 0);
		assertTrue(door.decoded);
		assertArrayEquals(new int[] {-5, 7, 100, 50}, new int[] {door.offsetX, door.offsetY, door.sizeB, door.sizeA});
		assertEquals(3 << 16, door.parentId);
		assertEquals("Open", RangeOpcode.getOptionText(door, 0, 0));
		assertArrayEquals(new Object[] {7, "s"}, door.onLoad);
		assertNull(door.onMouseLeave);
		assertArrayEquals(new int[] {42}, door.statsC);
	}

	@Test
	void aGroupNotYetDownloadedIsAskedForAgainLater() {
		Widget.archive = archive(3, new byte[0]);
		Widget.archive.rawGroups[3] = null;
		// With no raw group, the lookup gives null and group 3's enabled flag stays false.
		assertNull(SocialManager.getComponent(3 << 16, 0));
		assertFalse(OptionalEntry.enabledFlags[3]);
		// An empty group is loaded without a table of widgets.
		Widget.archive = archive(3);
		// A present group with no files still loads as a success, and its table entry stays null.
		assertTrue(client.loadWidgetGroup(3, 0));
		assertNull(ComponentTable.widgets[3]);
	}

	// Group 1: a 300x200 container, centred and 10 from the bottom, with a child half its width and
	// 50 less than its height; group 2, opened inside the container, 20 narrower than it.
	static Widget[] rootWithAnOpenedInterface() {
		Widget box = widget(1, 0, -1);
		box.sizeB = 300;
		box.sizeA = 200;
		box.paddingC = 1;
		box.paddingD = 2;
		box.offsetY = 10;
		Widget half = widget(1, 1, 1 << 16);
		half.widgetType = 3;
		half.paddingA = 2;
		// In this mode 8192 gives half the parent's 300, the 150 asserted below.
		half.sizeB = 8192;
		half.paddingB = 1;
		half.sizeA = 50;
		half.offsetX = 5;
		Widget inner = widget(2, 0, -1);
		inner.widgetType = 3;
		inner.paddingA = 1;
		inner.sizeB = 20;
		inner.sizeA = 30;
		inner.paddingC = 2;
		ComponentTable.widgets[1] = new Widget[] {box, half};
		ComponentTable.widgets[2] = new Widget[] {inner};
		OptionalEntry.enabledFlags[1] = true;
		OptionalEntry.enabledFlags[2] = true;
		BitReader2 opened = new BitReader2();
		opened.groupId = 2;
		opened.type = 1;
		// Keyed by the container's id, 1 << 16, which is how group 2 is laid out inside box rather
		// than in the root.
		client.openInterfaces.put(opened, 1 << 16);
		return new Widget[] {box, half, inner};
	}

	@Test
	void layingOutTheRootPlacesEachComponentByItsModesInsideItsParent() {
		Widget[] w = rootWithAnOpenedInterface();
		SniTlsClient.interactWithWidget(1, 800, 600, false, 0);
		// Traced: in an 800 by 600 root the box's x is (800 - 300) / 2 = 250 and its y is 600 -
		// 200 - 10 = 390, centred and measured from the bottom.
		assertEquals(250, w[0].rotationX);
		assertEquals(390, w[0].rotationY);
		assertEquals(150, w[1].gridX * 1387970291);
		assertEquals(150, w[1].gridY * -175088023);
		// The child's x inside the box is its own offset of 5.
		assertEquals(5, w[1].rotationX);
		// The opened interface is laid out in the container's 300 pixels.
		assertEquals(280, w[2].gridX * 1387970291);
		// inner is 300 - 20 = 280 wide, and its x of 20 is 300 - 280, placed against the
		// container's far side.
		assertEquals(20, w[2].rotationX);
	}

	// One input pass over the root interface with the pointer at x, y.
	static void pointAt(int x, int y) {
		// Each pass starts from reset client state and no hovered widget, so it shows only what
		// this pointer position finds.
		SourceAdapter.resetClientState((byte) 0);
		HoverState.hoveredWidget = null;
		MouseState.mouseX = x * 122488041;
		MouseState.mouseY = y * 448648939;
		InputEvents.openWidgetWithArgs(1, 0, 0, 800, 600, 0, 0, (short) 0);
	}

	@Test
	void thePointerFindsTheComponentUnderItAndOffersItsAction() {
		Widget[] w = rootWithAnOpenedInterface();
		Widget inner = w[2];
		inner.kind = 1;
		inner.colorB = 0xffffff;
		SniTlsClient.interactWithWidget(1, 800, 600, false, 0);
		client.menuVisible = false;
		client.dragWidget = null;
		MouseState.dragButton = 0;
		// Traced: the box starts at x 250 and inner 20 into it, so inner's left edge is at 270;
		// 269 misses it and 271 hits, and y 391 is one pixel below the box's top at 390.
		pointAt(269, 391); // in the container, left of the button
		assertNull(HoverState.hoveredWidget);
		// One entry is present with nothing hovered, so the hovered component's own entry makes
		// the size 2 below.
		assertEquals(1, client.menuSize);
		pointAt(271, 391);
		assertSame(inner, HoverState.hoveredWidget);
		assertEquals(2, client.menuSize);
		// The entry at index 1 carries opcode 24 and the hovered component's id, 2 << 16 for child
		// 0 of group 2.
		assertEquals(24, client.menuOpcodes[1]);
		assertEquals(2 << 16, client.menuArg1[1]);
	}
}
