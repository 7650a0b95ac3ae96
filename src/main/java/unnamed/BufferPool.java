/*
 * Hands out byte arrays from stacks of reusable buffers, and runs one range of script opcodes that
 * read a widget's properties. acquire tries four fixed size classes in the order 100, 5000, 10000
 * and 30000, then any extra classes, popping the top array of the first stack that matches; with
 * allowLarger set, a bigger class may serve the request. Each stack is an array plus a count of
 * filled slots, and acquire holds the class lock while it works on them. runIntrinsic pushes its
 * results onto the ScriptStack stacks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class BufferPool {
	/**
	 * acquire pairs pool1000 with size 100, pool250 with 5000, pool100 with 10000 and pool50 with
	 * 30000; the number in each name is the slot count set in the static block.
	 */
	static byte[][] pool100;
	static byte[][] pool250;
	static byte[][] pool50;
	static byte[][] pool1000;
	static int pool50Capacity;
	/**
	 * Each count is the number of filled slots at the bottom of its stack, so slot count-1 is the
	 * top.
	 */
	static int pool100Count;
	static int pool1000Capacity;
	static int pool250Capacity;
	static int pool50Count;
	static int pool100Capacity;
	static int pool250Count;
	static int pool1000Count = 0;
	static int spareCount;
	static ArrayList sizeClasses;

	public static synchronized byte[] acquire(int size, boolean allowLarger, int i) {
		// Matches an exact 100-byte request, or any smaller one when allowLarger is set; size 60
		// with allowLarger can get a 100-byte array, so arr.length may exceed size.
		if (100 == size || size < 100 && allowLarger) {
			if (0 < pool1000Count) {
				// The pre-decrement pops the top, and clearing the slot drops the pool's reference
				// to the array it returns.
				byte[] arr = pool1000[--pool1000Count];
				pool1000[pool1000Count] = null;
				return arr;
			}
		}

		// An empty stack falls through to the next class, so a 3000-byte request with allowLarger
		// tries the 5000, 10000 and 30000 stacks in that order.
		if (5000 == size || size < 5000 && allowLarger) {
			if (pool250Count > 0) {
				byte[] arr = pool250[--pool250Count];
				pool250[pool250Count] = null;
				return arr;
			}
		}

		if (size == 10000 || size < 10000 && allowLarger) {
			if (pool100Count > 0) {
				byte[] arr = pool100[--pool100Count];
				pool100[pool100Count] = null;
				return arr;
			}
		}

		if (30000 == size || size < 30000 && allowLarger) {
			if (pool50Count > 0) {
				byte[] arr = pool50[--pool50Count];
				pool50[pool50Count] = null;
				return arr;
			}
		}

		int index;
		// Extra size classes: TextOpcode.tempPoints gives their sizes, and PoolCounts.counts and
		// BufferCache.buffers are indexed the same way.
		if (null != BufferCache.buffers) {
			// Returns from the first extra class, in array order, whose size fits and whose stack
			// is non-empty.
			for (index = 0; index < TextOpcode.tempPoints.length; index++) {
				if ((TextOpcode.tempPoints[index] == size || size < TextOpcode.tempPoints[index] && allowLarger)
						&& PoolCounts.counts[index] > 0) {
					byte[] arr = BufferCache.buffers[index][--PoolCounts.counts[index]];
					BufferCache.buffers[index][PoolCounts.counts[index]] = null;
					return arr;
				}
			}
		}

		// Nothing pooled fits: with allowLarger, a new array is made at the first extra class size
		// that holds the request and whose stack still has a free slot.
		if (allowLarger && null != TextOpcode.tempPoints) {
			for (index = 0; index < TextOpcode.tempPoints.length; index++) {
				if (size <= TextOpcode.tempPoints[index] && PoolCounts.counts[index] < BufferCache.buffers[index].length) {
					return new byte[TextOpcode.tempPoints[index]];
				}
			}
		}

		// Otherwise exactly size bytes are allocated, e.g. 3000 bytes rather than 5000 when the
		// stacks are empty and no extra classes exist.
		return new byte[size];
	}

	static {
		pool250Count = 0;
		pool100Count = 0;
		pool50Count = 0;
		pool1000Capacity = 1000;
		pool250Capacity = 250;
		pool100Capacity = 100;
		pool50Capacity = 50;
		pool1000 = new byte[1000][];
		pool250 = new byte[250][];
		pool100 = new byte[100][];
		pool50 = new byte[50][];
		// Lists the four fixed class sizes in the order acquire checks them.
		sizeClasses = new ArrayList();
		sizeClasses.clear();
		sizeClasses.add(Integer.valueOf(100));
		sizeClasses.add(Integer.valueOf(5000));
		sizeClasses.add(Integer.valueOf(10000));
		sizeClasses.add(Integer.valueOf(30000));
		new HashMap();
	}

	/**
	 * Handles script opcodes 1600 to 1634 by pushing one property of a widget; returns 1 when
	 * handled and 2 otherwise, which covers 1615, 1616 and anything above 1634.
	 */
	static int runIntrinsic(int opcode, ComponentDef def, boolean useLoaderCamera, int i) {
		// useLoaderCamera picks LazyLoader.cacheStore instead of the active script widget.
		Widget widget = useLoaderCamera ? LazyLoader.cacheStore : ScriptStack.activeWidget;
		if (1600 == opcode) {
			// ++intSp - 1 raises the pointer and writes at the old top, which is a push.
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.widthA;
			return 1;
		} else if (opcode == 1601) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.rotationZ;
			return 1;
		} else if (1602 == opcode) {
			// A type 12 widget whose editor lookup is non-null reports the editor's document text;
			// any other widget falls back to textB.
			if (widget.widgetType == 12) {
				TextEditor texteditor = widget.fetchFailed(1591337158);
				if (texteditor != null) {
					// String results go on stringStack, whose pointer is FlagEntry.pendingTotal
					// rather than a ScriptStack field.
					ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = texteditor.getDocument((byte) 9).getText((byte) 76);
					return 1;
				}
			}

			ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = widget.textB;
			return 1;
		} else if (1603 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.colorD * 83109607;
			return 1;
		} else if (1604 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.timeoutTicks * 2136913233;
			return 1;
		} else if (1605 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.zoom;
			return 1;
		} else if (opcode == 1606) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.minY;
			return 1;
		} else if (opcode == 1607) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.scrollY;
			return 1;
		} else if (opcode == 1608) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.maxY;
			return 1;
		} else if (1609 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.spriteId;
			return 1;
		} else if (opcode == 1610) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.countB;
			return 1;
		} else if (opcode == 1611) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.modelId;
			return 1;
		} else if (1612 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.colorA;
			return 1;
		} else if (opcode == 1613) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.shape.getValue((byte) 64);
			return 1;
		} else if (1614 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.isRepeatable ? 1 : 0;
			return 1;
		} else {
			FontLayout layout;
			if (1617 == opcode) {
				layout = widget.getLayout((short) -24304);
				// A widget with no layout pushes 0 instead of failing.
				ScriptStack.intStack[++ScriptStack.intSp - 1] = null != layout ? 631831443 * layout.size : 0;
				return 1;
			}

			if (1618 == opcode) {
				layout = widget.getLayout((short) -16753);
				ScriptStack.intStack[++ScriptStack.intSp - 1] = layout != null ? -1059584737 * layout.lineSpacing : 0;
				return 1;
			} else if (1619 == opcode) {
				// Each text-editor query pushes 0, or an empty string, when fetchFailed returns
				// null.
				TextEditor texteditor = widget.fetchFailed(732190517);
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = texteditor != null ? texteditor.getRedoDocument(-2130233633).getText((byte) 31) : "";
				return 1;
			} else if (1620 == opcode) {
				layout = widget.getLayout((short) -32092);
				ScriptStack.intStack[++ScriptStack.intSp - 1] = null != layout ? 513797185 * layout.letterSpacing : 0;
				return 1;
			} else if (opcode == 1621) {
				TextEditor texteditor = widget.fetchFailed(848769567);
				ScriptStack.intStack[++ScriptStack.intSp - 1] = null != texteditor ? texteditor.getLineCount((byte) 1) : 0;
				return 1;
			} else if (opcode == 1622) {
				TextEditor texteditor = widget.fetchFailed(2089821270);
				ScriptStack.intStack[++ScriptStack.intSp - 1] = texteditor != null ? texteditor.getVisibleLines(2052510088) : 0;
				return 1;
			} else if (1623 == opcode) {
				TextEditor texteditor = widget.fetchFailed(322996800);
				ScriptStack.intStack[++ScriptStack.intSp - 1] = null != texteditor ? texteditor.getMaxLines(-173585629) : 0;
				return 1;
			} else if (1624 == opcode) {
				TextEditor texteditor = widget.fetchFailed(397358645);
				ScriptStack.intStack[++ScriptStack.intSp - 1] = texteditor != null && texteditor.isFocused(-2012285691) ? 1 : 0;
				return 1;
			} else if (1625 == opcode) {
				TextEditor texteditor = widget.fetchFailed(670101477);
				ScriptStack.intStack[++ScriptStack.intSp - 1] = null != texteditor && texteditor.isEnabled(-1165293488) ? 1 : 0;
				return 1;
			} else if (1626 == opcode) {
				TextEditor texteditor = widget.fetchFailed(403801503);
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] =
						null != texteditor ? texteditor.getSelection((byte) -55).toText((byte) -76) : "";
				return 1;
			} else if (1627 == opcode) {
				TextEditor texteditor = widget.fetchFailed(711320307);
				// Pushes the selection as an ordered pair, smaller end first, so anchor 9 with
				// caret 4 pushes 4 and then 9; this is the only opcode here that pushes two
				// values.
				int queued = null != texteditor ? texteditor.getSelectAnchor(-333212749) : 0;
				int waiting = texteditor != null ? texteditor.getCaretPos((byte) 2) : 0;
				ScriptStack.intStack[++ScriptStack.intSp - 1] = Math.min(queued, waiting);
				ScriptStack.intStack[++ScriptStack.intSp - 1] = Math.max(queued, waiting);
				return 1;
			} else if (opcode == 1628) {
				TextEditor texteditor = widget.fetchFailed(1009900087);
				ScriptStack.intStack[++ScriptStack.intSp - 1] = texteditor != null ? texteditor.getCaretPos((byte) 2) : 0;
				return 1;
			} else if (opcode == 1629) {
				TextEditor texteditor = widget.fetchFailed(2040477971);
				ScriptStack.intStack[++ScriptStack.intSp - 1] = null != texteditor ? texteditor.getTextWidth((byte) -81) : 0;
				return 1;
			} else if (1630 == opcode) {
				TextEditor texteditor = widget.fetchFailed(163298902);
				ScriptStack.intStack[++ScriptStack.intSp - 1] = texteditor != null ? texteditor.getIndent(133494003) : 0;
				return 1;
			} else if (opcode == 1631) {
				TextEditor texteditor = widget.fetchFailed(1433175909);
				ScriptStack.intStack[++ScriptStack.intSp - 1] = null != texteditor ? texteditor.getFilterMode(-516900515) : 0;
				return 1;
			} else if (1632 == opcode) {
				TextEditor texteditor = widget.fetchFailed(1616217857);
				ScriptStack.intStack[++ScriptStack.intSp - 1] = texteditor != null ? texteditor.getLongestLine(374345971) : 0;
				return 1;
			} else {
				ComponentText componentText;
				if (opcode == 1633) {
					componentText = widget.getComponentText(1764483065);
					// 1633 and 1634 take the top int as their argument and overwrite it with the
					// result, so the stack depth does not change.
					ScriptStack.intStack[ScriptStack.intSp - 1] = componentText != null ?
							componentText.keyMode(ScriptStack.intStack[ScriptStack.intSp - 1], 125718608) : 0;
					return 1;
				} else if (opcode == 1634) {
					componentText = widget.getComponentText(1764483065);
					ScriptStack.intStack[ScriptStack.intSp - 1] = componentText != null ?
							componentText.charMode((char) ScriptStack.intStack[ScriptStack.intSp - 1], (byte) -11) : 0;
					return 1;
				} else {
					return 2;
				}
			}
		}
	}
}
