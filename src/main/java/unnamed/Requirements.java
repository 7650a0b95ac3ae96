/*
 * Holds shared UI and settings helpers: a fixed list of media types, a printable-character test,
 * an interpreter for a widget's numeric opcode lists, and a clamped volume setter. evaluateScript
 * reads client state arrays, item definitions and widget contents, and combines them left to right
 * with pending operators.
 */
package unnamed;

public class Requirements {

	static FileStore sharedCache;
	public byte type;
	public int count;
	public EncodedName owner;

	public static ComponentMedia[] getTypes(int dummy) {
		return new ComponentMedia[]{ComponentMedia.IMAGE, ComponentMedia.SPRITE, ComponentMedia.MODEL};
	}

	public static boolean isPrintable(char c, short dummy) {
		// Accepts 32–126, 128–159 and 161–255. Zero is rejected, and any other character (control
		// codes, 127, 160, or above 255) passes only if it appears in HexFilter.extraChars.
		if(c >= 32 && c < 127 || c > 127 && c < 160 || c > 160 && c <= 255) {
			return true;
		} else if(c == 0) {
			return false;
		} else {
			char[] chars = HexFilter.extraChars;
			for(int i = 0; i < chars.length; ++i) {
				char ch = chars[i];
				if(ch == c) {
					return true;
				}
			}

			return false;
		}
	}

	Requirements() {}

	// Runs the widget's opcode list at the given index; -2 if there is none, -1 on failure
	static final int evaluateScript(Widget widget, int index, int dummy) {
		// An index past the end of nestedParams returns -2 like a missing list, and any exception
		// inside the interpreter returns -1.
		if(null != widget.nestedParams && index < widget.nestedParams.length) {
			try {
				int[] ops = widget.nestedParams[index];
				int result = 0;
				int pos = 0;
				int operator = 0;

				while(true) {
					// Each opcode yields an operand (0 if it sets none) that is folded into result
					// with the pending operator. Opcodes 15, 16 and 17 instead set subtract,
					// divide or multiply for the next operand. For example, {20,7,16,20,2,0} gives
					// 7, then 7/2 = 3.
					int opcode = ops[pos++];
					int operand = 0;
					int nextOperator = 0;
					if(opcode == 0) {
						return result;
					}

					if(1 == opcode) {
						operand = client.nbArray[ops[pos++]];
					}

					if(2 == opcode) {
						operand = client.nwArray[ops[pos++]];
					}

					if(3 == opcode) {
						operand = client.ndArray[ops[pos++]];
					}

					if(opcode == 4) {
						// The component id is built from two list entries as (first << 16) +
						// second.
						Widget component = SocialManager.getComponent((ops[pos++] << 16) + ops[pos++], -1458332639);
						int itemId = ops[pos++];
						// Items whose definition is flagged members are skipped unless
						// client.clientFlagCh is set. Matches use itemId + 1, and the statIds of
						// every matching slot are summed.
						if(itemId != -1 && (!LoaderUtil.loadDefinition(itemId, 101400331).members || client.clientFlagCh)) {
							for(int j = 0; j < component.ranges2.length; ++j) {
								if(itemId + 1 == component.ranges2[j]) {
									operand += component.statIds[j];
								}
							}
						}
					}

					if(opcode == 5) {
						operand = BitMasks.values[ops[pos++]];
					}

					if(6 == opcode) {
						// The list entry picks an nwArray element whose value minus one indexes
						// xpTable.
						operand = SkillInfo.xpTable[client.nwArray[ops[pos++]] - 1];
					}

					if(opcode == 7) {
						// Integer division truncates, so a value of 23437 gives 49.
						operand = 100 * BitMasks.values[ops[pos++]] / 46875;
					}

					if(opcode == 8) {
						operand = Projectile.localPlayer.size;
					}

					if(opcode == 9) {
						for(int skill = 0; skill < 25; ++skill) {
							if(SkillInfo.countsTowardTotal[skill]) {
								operand += client.nwArray[skill];
							}
						}
					}

					if(10 == opcode) {
						Widget component = SocialManager.getComponent((ops[pos++] << 16) + ops[pos++], -125467166);
						int itemId = ops[pos++];
						if(-1 != itemId && (!LoaderUtil.loadDefinition(itemId, 1973478442).members || client.clientFlagCh)) {
							for(int j = 0; j < component.ranges2.length; ++j) {
								if(itemId + 1 == component.ranges2[j]) {
									operand = 999999999;
									break;
								}
							}
						}
					}

					if(opcode == 11) {
						operand = client.pvValue;
					}

					if(12 == opcode) {
						operand = client.psTick;
					}

					if(opcode == 13) {
						int bits = BitMasks.values[ops[pos++]];
						int bit = ops[pos++];
						operand = (bits & 1 << bit) != 0?1:0;
					}

					if(opcode == 14) {
						int key = ops[pos++];
						operand = SizeDef.getPackedValue(key, (byte) -27);
					}

					if(15 == opcode) {
						nextOperator = 1;
					}

					if(opcode == 16) {
						nextOperator = 2;
					}

					if(17 == opcode) {
						nextOperator = 3;
					}

					if(opcode == 18) {
						// Dividing the tile coordinate by 128 with a shift converts it to a tile
						// count before the base is added.
						operand = CameraState.baseX + (Projectile.localPlayer.tileX >> 7);
					}

					if(19 == opcode) {
						operand = (Projectile.localPlayer.tileY >> 7) + Bounds.baseY;
					}

					if(opcode == 20) {
						operand = ops[pos++];
					}

					if(0 == nextOperator) {
						if(operator == 0) {
							result += operand;
						}

						if(operator == 1) {
							result -= operand;
						}

						// A zero divisor leaves result unchanged.
						if(2 == operator && 0 != operand) {
							result /= operand;
						}

						if(operator == 3) {
							result *= operand;
						}

						// After one use the operator falls back to addition.
						operator = 0;
					} else {
						operator = nextOperator;
					}
				}
			} catch (Exception e) {
				return -1;
			}
		} else {
			return -2;
		}
	}

	static final void setVolume(int volume, int dummy) {
		// Values outside 0–127 are pinned, so 200 becomes 127 and -5 becomes 0.
		int clamped = Math.min(Math.max(volume, 0), 127);
		Bootstrap.preferences.applyVolume(clamped, 119052956);
	}
}
