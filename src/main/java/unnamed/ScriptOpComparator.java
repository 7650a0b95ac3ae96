/*
 * Runs widget script opcodes 100-102 and 200-201 against the shared ScriptStack int stack, sends a
 * friend-list entry operation as a packet, and orders Definitions by modelId. executeScript pops
 * its arguments from intStack and edits or looks up Widgets. It stores the selected widget in
 * LazyLoader.cacheStore or ScriptStack.activeWidget, depending on highPriority, and flags changed
 * parents with GlobalState.markRendered.
 */
package unnamed;

import java.util.Comparator;

public class ScriptOpComparator implements Comparator {

	/**
	 * Returns 1 when the opcode was handled here and 2 for any other opcode.
	 */
	static int executeScript(int opcode, ComponentDef runescriptInvoker, boolean highPriority, int dump_me) {
		if (100 == opcode) {
			// The widget id sits deepest of the three arguments; for example, stack [.., 5, 4, 2]
			// makes a type-4 child in slot 2 of widget 5.
			ScriptStack.intSp -= 3;
			int widgetId = ScriptStack.intStack[ScriptStack.intSp];
			int type = ScriptStack.intStack[ScriptStack.intSp + 1];
			int index = ScriptStack.intStack[ScriptStack.intSp + 2];
			if (type == 0) {
				throw new RuntimeException();
			}
			Widget widget = SocialManager.getComponent(widgetId, -910958115);
			if (null == widget.children) {
				widget.children = new Widget[index + 1];
			}
			// Grows children to exactly index + 1 slots, copying the old entries. Slots must be
			// filled in order, since a null slot just below index throws with that slot number.
			if (widget.children.length <= index) {
				Widget[] copy = new Widget[index + 1];
				for (int i = 0; i < widget.children.length; i++) {
					copy[i] = widget.children[i];
				}
				widget.children = copy;
			}
			if (index > 0 && null == widget.children[index - 1]) {
				throw new RuntimeException("" + (index - 1));
			}
			Widget newWidget = new Widget();
			newWidget.widgetType = type;
			newWidget.id = widget.id;
			newWidget.parentId = newWidget.id * 1486786309;
			newWidget.dataKey = index * 341335557;
			newWidget.decoded = true;
			if (type == 12) {
				newWidget.initKeyTables(-953704093);
				newWidget.getTextEditor(151230369).setChangeListener(new WidgetAnimator(newWidget), (byte) 4);
				newWidget.getChild(946324773).setFlusher(new CacheFlusher(newWidget), (byte) 5);
			}
			widget.children[index] = newWidget;
			if (highPriority) {
				LazyLoader.cacheStore = newWidget;
			} else {
				ScriptStack.activeWidget = newWidget;
			}
			GlobalState.markRendered(widget, -2002666249);
			return 1;
		} else if (101 == opcode) {
			// Removes the selected widget from its parent's children, leaving a null hole; the
			// array keeps its length.
			Widget widget = (highPriority) ? LazyLoader.cacheStore : ScriptStack.activeWidget;
			Widget parent = SocialManager.getComponent(widget.id * 1486786309, 392544289);
			parent.children[widget.dataKey * 112312013] = null;
			GlobalState.markRendered(parent, 361917858);
			return 1;
		} else if (opcode == 102) {
			// Drops every dynamic child of the popped widget at once.
			Widget widget = SocialManager.getComponent(ScriptStack.intStack[--ScriptStack.intSp], 168716446);
			widget.children = null;
			GlobalState.markRendered(widget, -533054070);
			return 1;
		} else if (200 == opcode) {
			ScriptStack.intSp -= 2;
			int widgetId = ScriptStack.intStack[ScriptStack.intSp];
			int index = ScriptStack.intStack[ScriptStack.intSp + 1];
			Widget widget = WidgetLookup.find(widgetId, index, (byte) 20);
			// An index of -1 counts as failure even if a widget was found. The script gets 1 or 0
			// pushed, and the selection changes only on success.
			if (null != widget && -1 != index) {
				ScriptStack.intStack[ScriptStack.intSp++] = 1;
				if (highPriority) {
					LazyLoader.cacheStore = widget;
				} else {
					ScriptStack.activeWidget = widget;
				}
			} else {
				ScriptStack.intStack[ScriptStack.intSp++] = 0;
			}
			return 1;
		} else if (opcode == 201) {
			Widget widget = SocialManager.getComponent(ScriptStack.intStack[--ScriptStack.intSp], -2127959548);
			if (null != widget) {
				ScriptStack.intStack[ScriptStack.intSp++] = 1;
				if (highPriority) {
					LazyLoader.cacheStore = widget;
				} else {
					ScriptStack.activeWidget = widget;
				}
			} else {
				ScriptStack.intStack[ScriptStack.intSp++] = 0;
			}
			return 1;
		}
		return 2;
	}

	static final void sendInterfaceOp(int opcode, int i, boolean dump, byte dump_me) {
		// An empty list slot or an entry index outside the list is ignored without sending
		// anything.
		if (null == client.friendLists[opcode]) {
			return;
		}
		if (i < 0 || i >= client.friendLists[opcode].size(-1322154274)) {
			return;
		}
		Requirements requirement = (Requirements) client.friendLists[opcode].entries.get(i);
		PoolEntry buffer = LocType.createLoader(ModelType.modelType53, client.connection.sessionId, -1777714608);
		// The leading byte is 4 plus Widget.measure of the owner name, written ahead of the
		// opcode, index, flag and name fields.
		buffer.payload.writeByte(4 + Widget.measure(requirement.owner.getName(-955227925), (byte) 1), (byte) -105);
		buffer.payload.writeByte(opcode, (byte) -96);
		buffer.payload.writeShort(i, (short) 3408);
		buffer.payload.writeBoolean(dump, 350626225);
		buffer.payload.writeCString(requirement.owner.getName(-955227925), (byte) 0);
		client.connection.send(buffer, 1480637797);
	}

	ScriptOpComparator() {
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int compare(Object a, Object b) {
		return compareOptions((Definition) a, (Definition) b, (byte) -2);
	}

	/**
	 * Equal modelIds tie. With prioritiseLocal set, the one equal to client.clientCounter sorts
	 * first; otherwise the order is ascending. For example, ids 5 and 9 with clientCounter 9
	 * return 1, so 9 comes first.
	 */
	int compareOptions(Definition od1, Definition od2, byte dump_me) {
		if (od1.modelId == od2.modelId) {
			return 0;
		}
		if (this.prioritiseLocal) {
			if (client.clientCounter == od1.modelId) {
				return -1;
			}
			if (client.clientCounter == od2.modelId) {
				return 1;
			}
		}
		return (od1.modelId < od2.modelId) ? -1 : 1;
	}

	boolean prioritiseLocal;

}
