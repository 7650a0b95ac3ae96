/*
 * Checks the script interpreter by encoding scripts in the byte layout DefinitionDecoder reads,
 * storing them in ComponentDef.cache and running them through EventQueue2.runScript, then reading
 * the static state they leave behind: BitMasks.values, ScriptStack's int and string stacks,
 * pointers and frame depth, and widgets. Other tests call ScriptExecutor.executeScriptOp directly
 * on a stack they fill by hand, to check how ops are dispatched by range and how the widget ops
 * behave. All of this state is static and shared between tests, so each test first sets the
 * pointers and globals it relies on. Tests that swap ComponentTable.widgets restore it in a
 * finally block.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ScriptExecutorTest {

	// Encodes a script as DefinitionDecoder.decode reads it: name, ops (opcode and operand pairs),
	// then the op count, the int/string local and argument counts, the switch tables and their length.
	static ComponentDef script(String name, int[] counts, int[][] tables, Object... ops) {
		// 500 bytes is the whole capacity, so every script built here has to fit in it.
		PacketBuffer2 out = new PacketBuffer2(500);
		out.writeCString(name, (byte) 0);
		for (int i = 0; i < ops.length; i += 2) {
			int op = (Integer) ops[i];
			out.writeShort(op, (short) 0);
			if (op == 3) {
				// Op 3 is the only op whose operand is a string.
				out.writeCString((String) ops[i + 1], (byte) 0);
			} else if (op < 100 && op != 21 && op != 38 && op != 39) {
				// Ops below 100, other than 21, 38 and 39, carry a four-byte operand. For example,
				// 0 with 5 writes 5 as an int.
				out.writeInt((Integer) ops[i + 1], 0);
			} else {
				// Ops from 100 up, and 21, 38 and 39, carry a single byte. So 4002 with 0 writes
				// one zero byte.
				out.writeByte((Integer) ops[i + 1], (byte) 0);
			}
		}
		// Ops come in opcode and operand pairs, so half the array length is the op count.
		out.writeInt(ops.length / 2, 0);
		for (int count : counts) out.writeShort(count, (short) 0);
		// The switch section's length is written after the section, so where it starts is kept
		// here. With no tables it is the single count byte, giving length 1. With {{2, 1}} it is 1
		// + 2 + 8 = 11.
		int start = out.position;
		out.writeByte(tables.length, (byte) 0);
		for (int[] table : tables) {
			// A table is written as key and target pairs, so it holds half its array's length in
			// entries.
			out.writeShort(table.length / 2, (short) 0);
			for (int value : table) out.writeInt(value, 0);
		}
		out.writeShort(out.position - start, (short) 0);
		// Only the written bytes are passed on, not the unused tail of the 500-byte buffer.
		return DefinitionDecoder.decode(Arrays.copyOf(out.buffer, out.position), (byte) 0);
	}

	/**
	 * No int or string locals and no arguments of either kind.
	 */
	static final int[] NONE = {0, 0, 0, 0};

	// Stores the script where DefinitionLoader finds it by id.
	static void store(ComponentDef script, int id) {
		// Every run reuses id 70000, so the entry there is removed before the new script is put.
		ComponentDef.cache.removeNode(id);
		ComponentDef.cache.put(script, id);
	}

	static void push(int... values) {
		// Writes at intSp and advances it, so callers must have set intSp first.
		for (int value : values) ScriptStack.intStack[ScriptStack.intSp++] = value;
	}

	// Runs a script event as the program does: args[0] names the script, the rest are its arguments.
	static void run(ItemIconRenderer event, ComponentDef script, Object... args) {
		store(script, 70000);
		// One extra slot, because slot 0 holds the script id and the arguments follow it.
		event.args = new Object[args.length + 1];
		event.args[0] = 70000;
		System.arraycopy(args, 0, event.args, 1, args.length);
		EventQueue2.runScript(event, (short) 0);
	}

	@Test
	void runsAScriptEventWithItsArguments() {
		// Varp 200 starts at 0, so a 35 there must have come from the script. Bit 0 of varp 202 is
		// set to show that the varbit write keeps the bits outside its range.
		BitMasks.values[200] = 0;
		BitMasks.values[202] = 1;
		// Varbit 7000 is bits 3 to 5 of varp 202.
		BitFlags bits = new BitFlags();
		bits.mask = 202;
		bits.shift = 3;
		bits.width = 5;
		BitFlags.cache.put(bits, 7000);
		// The event's widget, whose id the placeholder argument MIN_VALUE + 3 stands for.
		ItemIconRenderer event = new ItemIconRenderer();
		event.model = new Widget();
		// Varp 203 is expected to end up as 0x20003, the id before this multiplication.
		event.model.id = 0x20003 * 1647896013;
		// varp 200 = int arg * 5, varp 203 = the widget id; varbit 7000 = 6, read back; the string
		// arg joined with "c" stays on the string stack.
		run(event, script("calc", new int[] {2, 1, 2, 1}, new int[0][],
				33, 0, 0, 5, 4002, 0, 2, 200, 33, 1, 2, 203, 0, 6, 27, 7000, 25, 7000,
				35, 0, 3, "c", 37, 2, 21, 0), 7, "ab", Integer.MIN_VALUE + 3);
		// The int argument 7 times 5.
		assertEquals(35, BitMasks.values[200]);
		assertEquals(0x20003, BitMasks.values[203]);
		// 6 shifted to bit 3 is 48, and the 1 already in bit 0 is kept, giving 49.
		assertEquals(6 << 3 | 1, BitMasks.values[202]);
		// Each store popped its value, so only the varbit read-back is left, at the bottom of the
		// stack.
		assertEquals(6, ScriptStack.intStack[0]);
		assertEquals("abc", ScriptStack.stringStack[0]);
	}

	@Test
	void callsBranchesAndSwitchesJumpRelativeToTheirOp() {
		// The callee returns its first argument minus its second.
		store(script("sub", new int[] {2, 0, 2, 0}, new int[0][], 33, 0, 33, 1, 4001, 0, 21, 0), 70001);
		// Each taken jump skips one push of a wrong value, and op 7 (branch if unequal) must not skip
		// the 42: only 42 may be left.
		run(new ItemIconRenderer(), script("flow", NONE, new int[][] {{2, 1}},
				0, 10, 0, 3, 40, 70001, 0, 7, 8, 1, 0, 999,
				0, 2, 60, 0, 0, 888,
				0, 1, 0, 2, 9, 1, 0, 777,
				0, 4, 0, 4, 7, 1, 0, 42, 21, 0));
		// The call consumes 10 and 3 and leaves 7. Each compare and the switch pop their operands,
		// so the only thing left is 42.
		assertEquals(1, ScriptStack.intSp);
		assertEquals(42, ScriptStack.intStack[0]);
		// Back at depth 0, which shows the callee's frame was popped when it returned.
		assertEquals(0, ScriptStack.frameDepth);
	}

	@Test
	void stackPointersStartAtZeroAndPopsAndArraysKeepThemBalanced() {
		// Both values are set nonzero beforehand, so the results show that a run resets them to 0.
		ScriptStack.intSp = 50;
		FlagEntry.pendingTotal = 9;
		// Pops drop the pushed int and string; array 1 (type 105, zeroed) gets 8 at index 2 and reads it back.
		run(new ItemIconRenderer(), script("stacks", NONE, new int[0][],
				0, 99, 3, "s", 38, 0, 39, 0,
				0, 3, 44, 1 << 16 | 105, 0, 2, 0, 8, 46, 1, 0, 2, 45, 1, 0, 0, 45, 1, 21, 0));
		// Two values remain: 8, read from index 2, and 0, read from index 0 of the zeroed array.
		// The pushed 99 and "s" were popped.
		assertEquals(2, ScriptStack.intSp);
		assertEquals(8, ScriptStack.intStack[0]);
		assertEquals(0, ScriptStack.intStack[1]);
		assertEquals(0, FlagEntry.pendingTotal);
	}

	@Test
	void opsFromOneHundredGoToTheHandlerOfTheirRange() {
		ComponentDef script = new ComponentDef();
		ScriptStack.intSp = 0;
		push(2, 3);
		// A return of 1 means the op was handled. 4000 pops 3 and 2 and pushes 5.
		assertEquals(1, ScriptExecutor.executeScriptOp(4000, script, false, 0));
		assertEquals(5, ScriptStack.intStack[--ScriptStack.intSp]);
		assertEquals(1, ScriptExecutor.executeScriptOp(6524, script, false, 0));
		assertEquals(-1, ScriptStack.intStack[--ScriptStack.intSp]);
		ScriptStack.blocked = false;
		ScriptStack.requested = false;
		// The flags are cleared first, so requested being true afterwards must come from op 3103.
		assertEquals(1, ScriptExecutor.executeScriptOp(3103, script, false, 0));
		assertTrue(ScriptStack.requested);
		// 1xxx widget ops act on the selected widget (the flag picks which), 2xxx on the id popped.
		Widget active = new Widget(), alternate = new Widget(), byId = new Widget();
		ScriptStack.activeWidget = active;
		LazyLoader.cacheStore = alternate;
		Widget[][] saved = ComponentTable.widgets;
		// Group 0 holds byId at child 1, and id 1 reaches it there.
		ComponentTable.widgets = new Widget[][] {{null, byId}};
		try {
			push(1);
			assertEquals(1, ScriptExecutor.executeScriptOp(1005, script, false, 0));
			push(1);
			// With the flag set, the same op acts on LazyLoader.cacheStore instead of
			// activeWidget.
			assertEquals(1, ScriptExecutor.executeScriptOp(1005, script, true, 0));
			push(1, 1);
			assertEquals(1, ScriptExecutor.executeScriptOp(2005, script, false, 0));
		} finally {
			ComponentTable.widgets = saved;
		}
		assertTrue(active.hasChildren && alternate.hasChildren && byId.hasChildren);
		// Each op popped exactly what it was given.
		assertEquals(0, ScriptStack.intSp);
		// An op its range's handler lacks, and one in no range, are not handled.
		assertEquals(2, ScriptExecutor.executeScriptOp(2705, script, false, 0));
		assertEquals(2, ScriptExecutor.executeScriptOp(9999, script, false, 0));
	}

	@Test
	void textOpsSetTheAlignmentsAndLineHeightAndFontReadsEndTheirOp() {
		ComponentDef script = new ComponentDef();
		Widget text = new Widget();
		ScriptStack.activeWidget = text;
		Widget[][] saved = ComponentTable.widgets;
		ComponentTable.widgets = new Widget[][] {{null, text}};
		try {
			// Op 1114 pops the horizontal and vertical alignment, then the line height, as an edit field takes them
			ScriptStack.intSp = 0;
			push(1, 2, 14);
			assertEquals(1, ScriptExecutor.executeScriptOp(1114, script, false, 0));
			assertEquals(1, text.textAlign);
			assertEquals(2, text.textAlignY);
			assertEquals(14, text.lineSpacing);
			// The font's size, of the selected component and of one by id: 0 with no font
			assertEquals(1, ScriptExecutor.executeScriptOp(1617, script, false, 0));
			assertEquals(0, ScriptStack.intStack[--ScriptStack.intSp]);
			push(1);
			assertEquals(1, ScriptExecutor.executeScriptOp(2617, script, false, 0));
			assertEquals(0, ScriptStack.intStack[--ScriptStack.intSp]);
			// Every push was matched by a pop.
			assertEquals(0, ScriptStack.intSp);
		} finally {
			ComponentTable.widgets = saved;
		}
	}

	@Test
	void scriptsCreateChildComponentsInOrderAndSelectThem() {
		ComponentDef script = new ComponentDef();
		Widget parent = new Widget();
		parent.id = 1 * 1647896013;
		Widget[][] saved = ComponentTable.widgets;
		ComponentTable.widgets = new Widget[][] {{null, parent}};
		try {
			// Op 100 pops the parent's id, the type and the index, and selects the new child.
			ScriptStack.intSp = 0;
			// Read from the top, the first three values are index 2, type 5 and parent 1. The next
			// three are index 0, type 5 and parent 1.
			push(1, 5, 0, 1, 5, 2);
			// Index 2, with no child at index 0 yet, fails. Its three values are still popped, so
			// the next call takes index 0.
			assertEquals("1", assertThrows(RuntimeException.class,
					() -> ScriptExecutor.executeScriptOp(100, script, false, 0)).getMessage());
			assertEquals(1, ScriptExecutor.executeScriptOp(100, script, false, 0));
			Widget child = parent.children[0];
			assertSame(child, ScriptStack.activeWidget);
			assertEquals(5, child.widgetType);
			// The parent id is read back as the plain 1, without the multiplier.
			assertEquals(1, child.parentId);
			// Op 101 removes the selected child from its parent's slot.
			assertEquals(1, ScriptExecutor.executeScriptOp(101, script, false, 0));
			assertNull(parent.children[0]);
			// Op 201 selects a component by id and pushes whether it exists.
			push(1);
			// With the flag set, the component found is selected into LazyLoader.cacheStore.
			assertEquals(1, ScriptExecutor.executeScriptOp(201, script, true, 0));
			assertSame(parent, LazyLoader.cacheStore);
			assertEquals(1, ScriptStack.intStack[--ScriptStack.intSp]);
		} finally {
			ComponentTable.widgets = saved;
		}
	}

	@Test
	void aFailingOpEndsTheScriptAndIsReportedWithItsOpcode() {
		PrintStream console = System.out;
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		// Failing ops are reported through System.out, so it is captured into report.
		System.setOut(new PrintStream(report, true));
		try {
			// An unknown op below 100, an op no handler takes, a read past an array's length, and
			// an endless loop stopped by the op limit.
			Object[][] bodies = {{99, 0}, {9999, 0}, {0, 1, 44, 3 << 16, 0, 1, 45, 3}, {6, -1}};
			for (Object[] body : bodies) {
				// Reset for every body: if varp 201 is still 0 afterwards, the tail appended to
				// the body never ran.
				BitMasks.values[201] = 0;
				report.reset();
				// Each body is followed by pushing 1, storing it into varp 201 and returning.
				// Those ops run only if the body did not end the script.
				Object[] ops = Arrays.copyOf(body, body.length + 6);
				System.arraycopy(new Object[] {0, 1, 2, 201, 21, 0}, 0, ops, body.length, 6);
				run(new ItemIconRenderer(), script("bad", NONE, new int[0][], ops));
				assertEquals(0, BitMasks.values[201]);
				// The report names the script and the last opcode of the body, which is the
				// failing one. For {6, -1} that is 6, whose jump of -1 lands back on itself until
				// the op limit is reached.
				assertTrue(report.toString().contains("bad " + body[body.length - 2]), report.toString());
			}
		} finally {
			// Restores the real console even when an assertion fails.
			System.setOut(console);
		}
	}
}
