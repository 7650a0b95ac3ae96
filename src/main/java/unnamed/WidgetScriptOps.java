/*
 * Holds layout fields and two static helpers. packRegionKey folds three coordinates into one int.
 * applyWidgetScript pops a handler description from the script stacks and stores it as an args
 * array in one event slot of a widget, chosen by the opcode, optionally with a list of trigger
 * ids.
 */
package unnamed;

public final class WidgetScriptOps {

	int minWidth;
	int minHeight;
	int maxWidth;
	int maxHeight;
	int paddingLeft;
	int paddingTop;
	int gapX;
	int gapY;
	int insetLeft;
	int insetTop;
	int anchorX;
	int anchorY;
	int offsetX;
	int offsetY;
	int spanX;
	int spanY;
	int weightX;
	int weightY;

	WidgetScriptOps() {
	}

	/**
	 * Each threshold that z exceeds halves y once more, so z 200 divides y by 4. The key is (x / 4
	 * << 10) + (y / 32 << 7) + z / 2: x 8, y 64 and z 100 give 2048 + 256 + 50 = 2354.
	 */
	static int packRegionKey(int x, int y, int z, int horseUnused) {
		if(z > 179) {
			y /= 2;
		}
		if(z > 192) {
			y /= 2;
		}
		if(z > 217) {
			y /= 2;
		}
		if(z > 243) {
			y /= 2;
		}
		return z / 2 + ((x / 4 << 10) + (y / 32 << 7));
	}

	static int applyWidgetScript(int opcode, ComponentDef clientScript, boolean paramsAreFrozenAwareConfig, byte unused) {
		Widget widget;
		// Opcodes from 2000 up name their widget by an id popped from the stack and are mapped
		// onto the matching 1xxx handler. Lower opcodes use LazyLoader.cacheStore when the flag is
		// set and the active widget otherwise.
		if(opcode >= 2000) {
			opcode -= 1000;
			widget = SocialManager.getComponent(ScriptStack.intStack[--ScriptStack.intSp], 124659426);
		}
		else {
			widget = paramsAreFrozenAwareConfig ? LazyLoader.cacheStore : ScriptStack.activeWidget;
		}
		String signature = ScriptStack.strStack[--FlagEntry.pendingTotal];
		int[] triggers = null;
		// a trailing 'Y' marks an extra list of trigger ids on the int stack
		if(signature.length() > 0 && signature.charAt(signature.length() - 1) == 'Y') {
			// The count is popped first and the ids after it, filled from the end, so triggers
			// keeps push order. A count of 0 or less leaves triggers null.
			int count = ScriptStack.intStack[--ScriptStack.intSp];
			if(count > 0) {
				triggers = new int[count];
				while(count-- > 0) {
					triggers[count] = ScriptStack.intStack[--ScriptStack.intSp];
				}
			}
			signature = signature.substring(0, signature.length() - 1);
		}
		// args[0] holds the script id and args[1] onward hold one argument per signature
		// character. 's' pops from the string stack and any other character pops from the int
		// stack, last argument first: signature "is" fills args[2] with a string, then args[1]
		// with an int.
		Object[] args = new Object[signature.length() + 1];
		for(int index = args.length - 1; index >= 1; --index) {
			if(signature.charAt(index - 1) == 's') {
				args[index] = ScriptStack.strStack[--FlagEntry.pendingTotal];
			}
			else {
				args[index] = new Integer(ScriptStack.intStack[--ScriptStack.intSp]);
			}
		}
		int scriptId = ScriptStack.intStack[--ScriptStack.intSp];
		if(-1 != scriptId) {
			args[0] = new Integer(scriptId);
		}
		else {
			// A script id of -1 stores null, which clears the handler slot.
			args = null;
		}
		if(1400 == opcode) {
			widget.argsB = args;
		}
		else if(opcode == 1401) {
			widget.onResize = args;
		}
		else if(opcode == 1402) {
			widget.argsD = args;
		}
		else if(opcode == 1403) {
			widget.onMouseLeave = args;
		}
		else if(1404 == opcode) {
			widget.argsE = args;
		}
		else if(1405 == opcode) {
			widget.onInvTransmit = args;
		}
		else if(opcode == 1406) {
			widget.argsC = args;
		}
		else if(1407 == opcode) {
			// Only opcodes 1407, 1414 and 1415 also store the trigger list.
			widget.onHold = args;
			widget.statsC = triggers;
		}
		else if(1408 == opcode) {
			widget.onScroll = args;
		}
		else if(opcode == 1409) {
			widget.onTimer = args;
		}
		else if(opcode == 1410) {
			widget.onKey = args;
		}
		else if(opcode == 1411) {
			widget.argsI = args;
		}
		else if(1412 == opcode) {
			widget.onClick = args;
		}
		else if(1414 == opcode) {
			widget.argsG = args;
			widget.statsD = triggers;
		}
		else if(opcode == 1415) {
			widget.argsA = args;
			widget.statsE = triggers;
		}
		else if(1416 == opcode) {
			widget.onStatTransmit = args;
		}
		else if(1417 == opcode) {
			widget.onVarTransmit = args;
		}
		else if(1418 == opcode) {
			widget.onMouseOver = args;
		}
		else if(opcode == 1419) {
			widget.argsH = args;
		}
		else if(opcode == 1420) {
			widget.onClose = args;
		}
		else if(opcode == 1421) {
			widget.onDragComplete = args;
		}
		else if(opcode == 1422) {
			widget.onFriendUpdate = args;
		}
		else if(1423 == opcode) {
			widget.onVarChange = args;
		}
		else if(1424 == opcode) {
			widget.onTimerTick = args;
		}
		else if(1425 == opcode) {
			widget.onMisc = args;
		}
		else if(opcode == 1426) {
			widget.onOpen = args;
		}
		else if(opcode == 1427) {
			widget.onVarTransmitted = args;
		}
		else if(opcode == 1428) {
			widget.onMouseClick = args;
		}
		else if(opcode == 1429) {
			widget.onStatChange = args;
		}
		else if(1430 == opcode) {
			widget.onChatUpdate = args;
		}
		else if(opcode == 1431) {
			widget.onInvChange = args;
		}
		else if(1434 == opcode) {
			widget.onDrag = args;
		}
		else if(opcode == 1435) {
			widget.argsF = args;
		}
		else {
			// Opcodes 1436 to 1439 go to the widget's ObjectStore and are skipped when it is null.
			// Any other unmatched opcode returns 2 before dataLoaded is touched.
			if(opcode < 1436 || opcode > 1439) {
				return 2;
			}
			ObjectStore store = widget.dataKey(-942651180);
			if(null != store) {
				if(opcode == 1436) {
					store.extras = args;
				}
				else if(1437 == opcode) {
					store.entries = args;
				}
				else if(1438 == opcode) {
					store.slots = args;
				}
				else if(opcode == 1439) {
					store.values = args;
				}
			}
		}
		// Set for every handled opcode, including when the store was null.
		widget.dataLoaded = true;
		return 1;
	}
}
