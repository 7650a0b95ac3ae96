/*
 * Holds an owner and a label for one component operation whose subclasses supply execute. It also
 * hosts the static interpreter handler for widget opcodes 1100 to 1150 and for their 2100 to 2150
 * forms; 1128 is not among them. executeScriptOp picks a target widget and pops its arguments from
 * the shared Interpreter int stack, indexed by Interpreter.intSp, and from the string stack,
 * indexed by FlagEntry.pendingTotal. It writes them into the widget or into its edit field, text
 * or font layout, and most branches then call WidgetRepaint.invalidate so the change gets redrawn.
 */
package unnamed;

/**
 * Subclasses provide execute, and the label accessors give fixed defaults that ignore their index
 * argument.
 */
public abstract class AbstractComponentOp {
	static int pendingCount = 0;
	static ResourceRequest scriptContext;
	final ComponentOpOwner owner;
	String label;

	/**
	 * The owner is fixed for the life of the operation, while the label field is left non-final.
	 */
	AbstractComponentOp(ComponentOpOwner owner, String label) {
		this.owner = owner;
		this.label = label;
	}

	/**
	 * Returns the same label for every index, since the index argument is not read.
	 */
	public String getLabel(int i) {
		return label;
	}

	/**
	 * Gives no alternative text for any index.
	 */
	public String getAltText(int i) {
		return null;
	}

	/**
	 * Gives -1 for any index.
	 */
	public int getDefaultValue(int i) {
		return -1;
	}

	// Returns 1 when the opcode was handled here, 2 otherwise.
	static int executeScriptOp(int script, ComponentDef componentInsert, boolean isSecondWidget, byte dummy) {
		// Stays -1 unless the widget was named by id on the stack, and branch 1120 relies on that
		// to tell the cases apart.
		int widgetId = -1;
		Widget component;
		if (script >= 2000) {
			// opcodes from 2000 on act on a widget whose id is popped from the stack
			script -= 1000;
			// The widget id sits on top of the stack, above the operation's own arguments, so it
			// has to be popped first. For example, 2101 becomes 1101, pops the id, and then pops
			// the model id.
			widgetId = Interpreter.intStack[--Interpreter.intSp];
			component = WidgetLookup.getWidget(widgetId, -219926580);
		} else if (isSecondWidget) {
			// When no id is given, the isSecondWidget flag chooses between this shared widget and
			// the interpreter's active widget.
			component = LazyLoader.cacheStore;
		} else {
			component = Interpreter.activeWidget;
		}

		int firstArg;
		int secondArg;
		EditField editField;
		// Scroll position takes two arguments: the deeper one is the x value and the top one is
		// the y value.
		if (script == 1100) {
			Interpreter.intSp -= 2;
			firstArg = Interpreter.intStack[Interpreter.intSp];
			secondArg = Interpreter.intStack[Interpreter.intSp + 1];
			// Type 12 widgets pass the position to their edit field and repaint only when
			// setScrollPosition reports true.
			if (component.widgetType == 12) {
				editField = component.fetchFailed(329274709);
				if (null != editField && editField.setScrollPosition(firstArg, secondArg, (byte) 0)) {
					WidgetRepaint.invalidate(component, -2029612685);
				}
			} else {
				// clamp the scroll position to the scrollable area
				component.widthA = firstArg;
				// The upper bound comes from colorD and gridX in their scaled forms. If that bound
				// works out to 200 and the argument is 350, widthA ends up as 200.
				if (component.widthA > component.colorD * 83109607 - component.gridX * 1387970291) {
					component.widthA = component.colorD * 83109607 - component.gridX * 1387970291;
				}

				// The lower clamp runs after the upper one, so a negative bound still leaves
				// widthA at 0 rather than a negative value.
				if (component.widthA < 0)
					component.widthA = 0;

				// The y value is clamped the same way, against a bound built from timeoutTicks and
				// gridY.
				component.rotationZ = secondArg;
				if (component.rotationZ > component.timeoutTicks * 2136913233 - component.gridY * -175088023) {
					component.rotationZ = component.timeoutTicks * 2136913233 - component.gridY * -175088023;
				}

				if (component.rotationZ < 0)
					component.rotationZ = 0;

				WidgetRepaint.invalidate(component, 742033272);
			}

			return 1;
		} else if (1101 == script) {
			component.modelId = Interpreter.intStack[--Interpreter.intSp];
			WidgetRepaint.invalidate(component, -807234901);
			return 1;
		} else if (script == 1102) {
			// Only a popped value of exactly 1 gives true; 0, 2 or -1 all give false.
			component.hasDisplayFlag = Interpreter.intStack[--Interpreter.intSp] == 1;
			WidgetRepaint.invalidate(component, 103137796);
			return 1;
		} else if (script == 1103) {
			component.spriteId = Interpreter.intStack[--Interpreter.intSp];
			WidgetRepaint.invalidate(component, -147870387);
			return 1;
		} else if (1104 == script) {
			component.frameCount = Interpreter.intStack[--Interpreter.intSp];
			WidgetRepaint.invalidate(component, -1345482156);
			return 1;
		} else if (script == 1105) {
			component.widthMax = Interpreter.intStack[--Interpreter.intSp] * 2008423007;
			WidgetRepaint.invalidate(component, 52467627);
			return 1;
		} else if (1106 == script) {
			component.textureId = Interpreter.intStack[--Interpreter.intSp];
			WidgetRepaint.invalidate(component, -739217199);
			return 1;
		} else if (1107 == script) {
			component.isLocked = Interpreter.intStack[--Interpreter.intSp] == 1;
			WidgetRepaint.invalidate(component, 651618597);
			return 1;
		} else if (1108 == script) {
			// Fixes the default action type to 1 and stores the popped value as its parameter.
			component.actionTypeDefault = 1;
			component.actionValueDefault = Interpreter.intStack[--Interpreter.intSp];
			WidgetRepaint.invalidate(component, -2069848732);
			return 1;
		} else if (script == 1109) {
			// Drops six values at once and reads them in push order, so the deepest value becomes
			// minX and the top value becomes zoom.
			Interpreter.intSp -= 6;
			component.minX = Interpreter.intStack[Interpreter.intSp];
			component.maxX = Interpreter.intStack[Interpreter.intSp + 1];
			component.minY = Interpreter.intStack[2 + Interpreter.intSp];
			component.maxY = Interpreter.intStack[3 + Interpreter.intSp];
			component.scrollY = Interpreter.intStack[Interpreter.intSp + 4];
			component.zoom = Interpreter.intStack[Interpreter.intSp + 5];
			WidgetRepaint.invalidate(component, -781497116);
			return 1;
		} else if (script == 1110) {
			secondArg = Interpreter.intStack[--Interpreter.intSp];
			// The widget is touched only when the value changes, so pushing the same value again
			// keeps the running timers and skips a repaint.
			if (secondArg != component.actionParamA) {
				// a new animation restarts from its first frame
				component.actionParamA = secondArg;
				component.clickTimer = 0;
				component.hoverTimer = 0;
				WidgetRepaint.invalidate(component, 360044224);
			}

			return 1;
		} else if (1111 == script) {
			component.isTransparent = Interpreter.intStack[--Interpreter.intSp] == 1;
			WidgetRepaint.invalidate(component, -623564103);
			return 1;
		} else if (script == 1112) {
			// Strings come off their own stack, whose depth is kept in FlagEntry.pendingTotal and
			// not in intSp.
			String text = Interpreter.stringStack[--FlagEntry.pendingTotal];
			// An unchanged string causes no repaint.
			if (!text.equals(component.textB)) {
				component.textB = text;
				WidgetRepaint.invalidate(component, -454458004);
			}

			return 1;
		} else if (1113 == script) {
			component.fontId = Interpreter.intStack[--Interpreter.intSp];
			// The font id is always stored, and type 12 widgets also ask their edit field to
			// refresh its font.
			if (component.widgetType == 12) {
				editField = component.fetchFailed(2021034451);
				if (editField != null) {
					editField.refreshFont(-91946430);
				}
			}

			WidgetRepaint.invalidate(component, -282155226);
			return 1;
		} else if (1114 == script) {
			// Three values are used: the deepest and middle ones are the alignments, and the top
			// one is the line height or spacing.
			Interpreter.intSp -= 3;
			if (component.widgetType == 12) {
				editField = component.fetchFailed(1431091125);
				if (null != editField) {
					editField.setAlignment(Interpreter.intStack[Interpreter.intSp], Interpreter.intStack[1 + Interpreter.intSp], -1434004662);
					editField.setLineHeight(Interpreter.intStack[2 + Interpreter.intSp], -2092078385);
				}
			} else {
				// The writes run in reverse order but keep the same mapping as the edit-field
				// branch: deepest to textAlign, middle to textAlignY, top to lineSpacing.
				component.lineSpacing = Interpreter.intStack[2 + Interpreter.intSp];
				component.textAlignY = Interpreter.intStack[1 + Interpreter.intSp];
				component.textAlign = Interpreter.intStack[Interpreter.intSp];
			}

			WidgetRepaint.invalidate(component, -347112939);
			return 1;
		} else if (1115 == script) {
			component.hasHoverAnim = Interpreter.intStack[--Interpreter.intSp] == 1;
			WidgetRepaint.invalidate(component, -2001313969);
			return 1;
		} else if (1116 == script) {
			component.outlineWidth = Interpreter.intStack[--Interpreter.intSp];
			WidgetRepaint.invalidate(component, -635811609);
			return 1;
		} else if (script == 1117) {
			component.outlineColor = Interpreter.intStack[--Interpreter.intSp] * -2131228937;
			WidgetRepaint.invalidate(component, 899702302);
			return 1;
		} else if (script == 1118) {
			component.outlineSet = Interpreter.intStack[--Interpreter.intSp] == 1;
			WidgetRepaint.invalidate(component, -1058484812);
			return 1;
		} else if (script == 1119) {
			component.outlineFlag = Interpreter.intStack[--Interpreter.intSp] == 1;
			WidgetRepaint.invalidate(component, 383156273);
			return 1;
		} else if (1120 == script) {
			// Stores the two values that later bound the scroll clamp in branch 1100.
			Interpreter.intSp -= 2;
			component.colorD = Interpreter.intStack[Interpreter.intSp] * 877366487;
			component.timeoutTicks = Interpreter.intStack[1 + Interpreter.intSp] * 2142090161;
			WidgetRepaint.invalidate(component, -1303924735);
			// Only when the widget was named by id and its type is 0 does this run renderEntity,
			// passing the table entry found at the id's upper 16 bits.
			if (-1 != widgetId && 0 == component.widgetType)
				Projectile.renderEntity(ComponentTable.widgets[widgetId >> 16], component, false, (byte) -120);

			return 1;
		} else if (1121 == script) {
			// Sends the widget's id and data key, then records this widget as the client's focused
			// widget.
			TimerHelper.sendPacketPair(component.id * 1486786309, component.dataKey * 112312013, (short) -1653);
			client.focusedWidget = component;
			WidgetRepaint.invalidate(component, 113661318);
			return 1;
		} else if (script == 1122) {
			component.heightMax = Interpreter.intStack[--Interpreter.intSp] * -1636900483;
			WidgetRepaint.invalidate(component, 445234935);
			return 1;
		} else if (script == 1123) {
			component.spriteId = Interpreter.intStack[--Interpreter.intSp];
			WidgetRepaint.invalidate(component, -2081393394);
			return 1;
		} else if (script == 1124) {
			component.countB = Interpreter.intStack[--Interpreter.intSp];
			WidgetRepaint.invalidate(component, -1955628766);
			return 1;
		} else if (1125 == script) {
			firstArg = Interpreter.intStack[--Interpreter.intSp];
			// An id with no matching ComponentMedia leaves the current shape unchanged and causes
			// no repaint.
			ComponentMedia fillMode = (ComponentMedia) ObjectFinder.findById(Requirements.getTypes(-1679973809), firstArg, 285155448);
			if (null != fillMode) {
				component.shape = fillMode;
				WidgetRepaint.invalidate(component, -349682648);
			}

			return 1;
		} else if (1126 == script) {
			// Neither this opcode nor 1127 calls invalidate.
			component.hasChildren = Interpreter.intStack[--Interpreter.intSp] == 1;
			return 1;
		} else if (script == 1127) {
			component.isDirty = Interpreter.intStack[--Interpreter.intSp] == 1;
			return 1;
		} else if (script == 1129) {
			component.actionText = Interpreter.stringStack[--FlagEntry.pendingTotal];
			WidgetRepaint.invalidate(component, -123750509);
			return 1;
		} else if (1130 == script) {
			component.loadUserScript(Interpreter.stringStack[--FlagEntry.pendingTotal], FriendActions.widgetIndex, Camera.resolveLink((byte) -52));
			return 1;
		} else if (script == 1131) {
			Interpreter.intSp -= 2;
			component.putValueIndex(Interpreter.intStack[Interpreter.intSp], Interpreter.intStack[1 + Interpreter.intSp], 2068642484);
			return 1;
		} else if (1132 == script) {
			// The string and the int come from separate stacks, so the order of these two pops
			// does not matter.
			component.putVarIndex(Interpreter.stringStack[--FlagEntry.pendingTotal], Interpreter.intStack[--Interpreter.intSp], -1088050959);
			return 1;
		} else if (1133 == script) {
			// The argument is popped before the layout lookup, so the stack stays balanced even
			// when no layout exists and the value is dropped.
			--Interpreter.intSp;
			FontLayout layout = component.getLayout((short) -20504);
			if (null != layout) {
				layout.size = Interpreter.intStack[Interpreter.intSp] * 1066031771;
				WidgetRepaint.invalidate(component, 712408535);
			}

			return 1;
		} else if (script == 1134) {
			--Interpreter.intSp;
			FontLayout layout = component.getLayout((short) -17675);
			if (layout != null) {
				layout.lineSpacing = Interpreter.intStack[Interpreter.intSp] * 1046558431;
				WidgetRepaint.invalidate(component, -1017163550);
			}

			return 1;
		} else if (1135 == script) {
			// The string is popped whether or not an edit field exists; textA is written only when
			// fetchFailed returns a value.
			--FlagEntry.pendingTotal;
			if (component.fetchFailed(1861753135) != null) {
				component.textA = Interpreter.stringStack[FlagEntry.pendingTotal];
			}

			return 1;
		} else if (script == 1136) {
			--Interpreter.intSp;
			FontLayout layout = component.getLayout((short) -19766);
			if (layout != null) {
				layout.letterSpacing = Interpreter.intStack[Interpreter.intSp] * -878566463;
				WidgetRepaint.invalidate(component, -821208410);
			}

			return 1;
		} else if (script == 1137) {
			--Interpreter.intSp;
			EditField aEditUnit = component.fetchFailed(588654427);
			// The repaint depends on the setter reporting true, and the same pattern holds for
			// 1138, 1139, 1142 and 1143.
			if (aEditUnit != null && aEditUnit.setCharLimit(Interpreter.intStack[Interpreter.intSp], -1859935155)) {
				WidgetRepaint.invalidate(component, -154569769);
			}

			return 1;
		} else if (1138 == script) {
			--Interpreter.intSp;
			EditField aEditUnit = component.fetchFailed(189379174);
			if (null != aEditUnit && aEditUnit.setLineLimit(Interpreter.intStack[Interpreter.intSp], -1046429285)) {
				WidgetRepaint.invalidate(component, -340665669);
			}

			return 1;
		} else if (1139 == script) {
			--Interpreter.intSp;
			EditField aEditUnit = component.fetchFailed(1908565657);
			if (null != aEditUnit && aEditUnit.setInputMode(Interpreter.intStack[Interpreter.intSp], -1518453135)) {
				WidgetRepaint.invalidate(component, 642957463);
			}

			return 1;
		} else if (script == 1140) {
			boolean enabled = Interpreter.intStack[--Interpreter.intSp] == 1;
			// Any open widget is closed first. This one is reopened only when the flag is 1 and
			// setFocused returns true.
			client.loginConfig.closeWidget((byte) 8);
			EditField aEditUnit = component.fetchFailed(207300861);
			if (null != aEditUnit && aEditUnit.setFocused(enabled, (byte) 17)) {
				if (enabled) {
					client.loginConfig.openWidget(component, (byte) 104);
				}

				WidgetRepaint.invalidate(component, -223688408);
			}

			return 1;
		} else if (script == 1141) {
			boolean enabled = Interpreter.intStack[--Interpreter.intSp] == 1;
			// Disabling closes the open widget only when that widget is this component.
			if (!enabled && client.loginConfig.getWidget(-1539536755) == component) {
				client.loginConfig.closeWidget((byte) 8);
				WidgetRepaint.invalidate(component, 232579492);
			}

			EditField aEditUnit = component.fetchFailed(1286388714);
			if (null != aEditUnit) {
				// The editable flag is applied whether or not the widget was closed above.
				aEditUnit.setEditable(enabled, -1331805463);
			}

			return 1;
		} else if (1142 == script) {
			Interpreter.intSp -= 2;
			EditField aEditUnit = component.fetchFailed(1131950432);
			if (aEditUnit != null && aEditUnit.setSelection(Interpreter.intStack[Interpreter.intSp], Interpreter.intStack[1 + Interpreter.intSp], (byte) 41)) {
				WidgetRepaint.invalidate(component, -1977104729);
			}

			return 1;
		} else if (1143 == script) {
			--Interpreter.intSp;
			EditField aEditUnit = component.fetchFailed(783127210);
			// an empty selection at one position
			if (null != aEditUnit && aEditUnit.setSelection(Interpreter.intStack[Interpreter.intSp], Interpreter.intStack[Interpreter.intSp], (byte) 19)) {
				WidgetRepaint.invalidate(component, 234218032);
			}

			return 1;
		} else if (script == 1144) {
			--Interpreter.intSp;
			EditField aEditUnit = component.fetchFailed(719214015);
			if (null !=  aEditUnit) {
				aEditUnit.setTextColor(Interpreter.intStack[Interpreter.intSp], 94089397);
				WidgetRepaint.invalidate(component, 835517349);
			}

			return 1;
		} else if (1145 == script) {
			--Interpreter.intSp;
			EditField aEditUnit = component.fetchFailed(606595244);
			if (null != aEditUnit) {
				// Colour changes for the selection and the cursor width (1146) cause no repaint
				// here.
				aEditUnit.setSelectionColor(Interpreter.intStack[Interpreter.intSp], 1102820457);
			}

			return 1;
		} else if (1146 == script) {
			--Interpreter.intSp;
			EditField aEditUnit = component.fetchFailed(352009093);
			if (aEditUnit != null) {
				aEditUnit.setCursorWidth(Interpreter.intStack[Interpreter.intSp], (byte) 121);
			}

			return 1;
		} else if (script == 1147) {
			--Interpreter.intSp;
			EditField aEditUnit = component.fetchFailed(198160067);
			if (aEditUnit != null) {
				aEditUnit.setScrollOffset(Interpreter.intStack[Interpreter.intSp], 1327708796);
				WidgetRepaint.invalidate(component, -706733782);
			}

			return 1;
		} else if (1148 == script) {
			Interpreter.intSp -= 2;
			ComponentText componentText = component.getComponentText(1764483065);
			if (null != componentText) {
				// The two popped values go to setKeyMode in push order; without a ComponentText
				// they are simply discarded.
				componentText.setKeyMode(Interpreter.intStack[Interpreter.intSp], Interpreter.intStack[Interpreter.intSp + 1], 116036003);
			}

			return 1;
		} else if (script == 1149) {
			Interpreter.intSp -= 2;
			ComponentText componentText = component.getComponentText(1764483065);
			if (null != componentText) {
				// The deeper value is narrowed to a char before it is passed on.
				componentText.setCharMode((char) Interpreter.intStack[Interpreter.intSp], Interpreter.intStack[1 + Interpreter.intSp], (byte) 21);
			}

			return 1;
		} else if (1150 == script) {
			component.loadScript(Interpreter.stringStack[--FlagEntry.pendingTotal], FriendActions.widgetIndex, (short) 24161);
			return 1;
		} else {
			// Any other opcode returns 2, including 1128 and anything outside 1100 to 1150, and no
			// stack values are consumed beyond a widget id already popped for 2000-range opcodes.
			return 2;
		}
	}

	/**
	 * Each concrete operation defines its own behaviour for a given int argument.
	 */
	public abstract int execute(int snippet);
}
