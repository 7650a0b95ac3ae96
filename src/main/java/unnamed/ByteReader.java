/*
 * Packs text into a base-37 long, decodes an appearance record's colour and material overrides,
 * and sets a group of static map arrays to null. As a column codec it keeps one unsigned short:
 * readFrom takes it from a packet buffer and writeTo passes it to a property table.
 * executeWidgetFieldOp pops a component id from the script int stack and pushes one of that
 * component's fields onto the int or string stack.
 */
package unnamed;

public class ByteReader extends ColumnCodec {

    /**
     * Stays -1 until readFrom runs, so a writeTo before any read passes -1 to the table; after a
     * read it lies in 0 to 65535.
     */
    int value = -1;
    final FrameSequence owner;

    /**
     * Letters count as 1 to 26 whatever their case, digits as 27 to 36 and any other character as
     * 0, with the first character most significant. Example: "ab" gives 1, then 1*37+2 = 39.
     */
    public static long encodeBase37(CharSequence sequence, int radix) {
        long result = 0L;
        int length = sequence.length();

        for (int i = 0; i < length; i++) {
            result *= 37L;
            char character = sequence.charAt(i);
            if (character >= 'A' && character <= 'Z') {
                result += (long) (character + 1 - 65);
            } else if (character >= 'a' && character <= 'z') {
                result += (long) (character + 1 - 97);
            } else if (character >= '0' && character <= '9') {
                result += (long) (character + 27 - 48);
            }

            // Once the value reaches this bound the remaining characters are not read; below it,
            // one more multiply by 37 plus 36 still fits in a long.
            if (result >= 177917621779460413L) {
                break;
            }
        }

        // Drops trailing zero digits, so characters that map to 0 at the end vanish: "a_" gives
        // 37, then 1, the same as "a". A zero result stays zero.
        while (0L == result % 37L && 0L != result) {
            result /= 37L;
        }

        return result;
    }

    /**
     * Bit 1 of the flags byte enables the colour block and bit 2 the material block. Each block is
     * one byte of two 4-bit slot indexes, followed by one unsigned short for each slot that is not
     * 15.
     */
    public static ModelPalette readAppearance(int appearanceArchiveId, PacketBuffer2 buffer, int unused) {
        int appearanceFlags = buffer.readUnsignedByte(-1001823569);
        int hasColorOverrides = 0 != (appearanceFlags & 1) ? 1 : 0;
        int hasMaterialOverrides = 0 != (appearanceFlags & 2) ? 1 : 0;
        ModelPalette palette = new ModelPalette(appearanceArchiveId);
        if (hasColorOverrides != 0) {
            int colorNibbles = buffer.readUnsignedByte(-683081995);
            int[] colorSlots = new int[2];
            // The low nibble is the first slot and the high nibble the second. Example: 0xF1 gives
            // slots 1 and 15, so exactly one short is read and stored in colors[1].
            colorSlots[0] = colorNibbles & 0xf;
            colorSlots[1] = colorNibbles >> 4 & 0xf;
            int colorsMatch = palette.colors != null && palette.colors.length == colorSlots.length ? 1 : 0;
            for (int i = 0; i < colorSlots.length; i++) {
                if (colorSlots[i] != 15) {
                    // The short is read even when the palette's array is null or not two long, so
                    // the buffer still moves past every override; only the store is skipped.
                    short color = (short) buffer.readUnsignedShort(1483479049);
                    if (colorsMatch != 0) {
                        palette.colors[colorSlots[i]] = color;
                    }
                }
            }
        }
        if (hasMaterialOverrides != 0) {
            int materialNibbles = buffer.readUnsignedByte(-415777364);
            int[] materialSlots = new int[2];
            materialSlots[0] = materialNibbles & 0xf;
            materialSlots[1] = materialNibbles >> 4 & 0xf;
            int materialsMatch = null != palette.textures && materialSlots.length == palette.textures.length ? 1 : 0;
            for (int k = 0; k < materialSlots.length; k++) {
                if (15 != materialSlots[k]) {
                    short mat = (short) buffer.readUnsignedShort(-389384553);
                    if (materialsMatch != 0) {
                        palette.textures[materialSlots[k]] = mat;
                    }
                }
            }
        }
		return palette;
    }

    /**
     * Any code that reads these fields after this call sees null until they are assigned again.
     */
    static void clearCaches(byte unused) {
        FloorUtil.tileData = (short[][][]) null;
		OverlayShapes.overlays = (short[][][]) null;
		Player.cachedTiles = (byte[][][]) null;
		MapRegion.tileOverlays = (byte[][][]) null;
		MapRegion.shadeMap = (int[][][]) null;
		WavLoadThreadFactory.tileFlags = (byte[][][]) null;
		LightMap.lightLevels = (int[][]) null;
		NonZeroEntryComparator.orderBuffer = null;
		WidgetEvent.scratchArray = null;
		MapRegion.locIds = null;
		FlagEntry.pendingIds = null;
		MapRegion.locTypes = null;
    	
    }

    ByteReader(FrameSequence owner) {
        this.owner = owner;
    }

    @Override
    void readFrom(PacketBuffer2 buffer, byte unused) {
        this.value = buffer.readUnsignedShort(-2107156903);
    }

    @Override
    void writeTo(PropertyTable table, byte unused) {
        table.moveHead(this.value, -1880737995);
    }

    /**
     * The id is popped before the opcode is checked, so an opcode that is not handled here still
     * consumes it and gets 2; 1 means handled. 2627 pushes two values, 2633 and 2634 replace the
     * top int in place, and every other handled opcode pushes one.
     */
    static int executeWidgetFieldOp(int opcode, ComponentDef component, boolean useAlternate, byte unused) {
		Widget widget = SocialManager.getComponent(ScriptStack.intStack[--ScriptStack.intSp], -422287051);
		if(opcode == 2600) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.widthA;
			return 1;
		}
		if(2601 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.rotationZ;
			return 1;
		}
		if(opcode == 2602) {
			// The string stack's pointer is FlagEntry.pendingTotal, not intSp.
			ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = widget.textB;
			return 1;
		}
		if(2603 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.colorD * 83109607;
			return 1;
		}
		if(2604 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.timeoutTicks * 2136913233;
			return 1;
		}
		if(2605 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.zoom;
			return 1;
		}
		if(2606 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.minY;
			return 1;
		}
		if(2607 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.scrollY;
			return 1;
		}
		if(2608 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.maxY;
			return 1;
		}
		if(opcode == 2609) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.spriteId;
			return 1;
		}
		if(opcode == 2610) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.countB;
			return 1;
		}
		if(2611 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.modelId;
			return 1;
		}
		if(2612 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.colorA;
			return 1;
		}
		if(opcode == 2613) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.shape.getId((byte) 16);
			return 1;
		}
		if(opcode == 2614) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = widget.isRepeatable?1:0;
			return 1;
		}
		if(opcode == 2617) {
			FontLayout layout = widget.getLayout((short) -16972);
			// A widget with no layout gets 0 in place of the scaled value, so the stack still
			// grows by one.
			ScriptStack.intStack[++ScriptStack.intSp - 1] = layout != null?631831443 * layout.size:0;
			return 1;
		}
		if(opcode == 2618) {
			FontLayout layout = widget.getLayout((short) -181);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = layout != null?-1059584737 * layout.lineSpacing:0;
			return 1;
		}
		TextEditor editor;
		if(opcode == 2619) {
			editor = widget.getTextEditor(1864382350);
			ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = editor != null?editor.getRedoDocument(-2090158514).getText((byte) 10):"";
			return 1;
		}
		if(2620 == opcode) {
			FontLayout layout = widget.getLayout((short) -8067);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = null != layout?layout.letterSpacing * 513797185:0;
			return 1;
		}
		if(2621 == opcode) {
			editor = widget.getTextEditor(112509938);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = editor != null?editor.getLineCount((byte) 1):0;
			return 1;
		}
		if(2622 == opcode) {
			editor = widget.getTextEditor(2005809384);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = null != editor?editor.getVisibleLines(552715882):0;
			return 1;
		}
		if(2623 == opcode) {
			editor = widget.getTextEditor(24910350);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = null != editor?editor.getMaxLines(390211733):0;
			return 1;
		}
		if(2624 == opcode) {
			editor = widget.getTextEditor(756152513);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = null != editor && editor.isFocused(-1233730515)?1:0;
			return 1;
		}
		if(opcode == 2625) {
			editor = widget.getTextEditor(1768766141);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = editor != null && editor.isEnabled(647706534)?1:0;
			return 1;
		}
		if(opcode == 2626) {
			editor = widget.getTextEditor(1997694261);
			ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = editor != null?editor.getSelection((byte) -98).getSelectedText((byte) 3):"";
			return 1;
		}
		if(opcode == 2627) {
			editor = widget.getTextEditor(119467476);
			int anchor = editor != null?editor.getSelectAnchor(-808347230):0;
			int caret = editor != null?editor.getCaretPos((byte) 2):0;
			// The lower of anchor and caret is pushed first, whichever way the selection runs;
			// anchor 9 and caret 4 push 4, then 9.
			ScriptStack.intStack[++ScriptStack.intSp - 1] = Math.min(anchor, caret);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = Math.max(anchor, caret);
			return 1;
		}
		if(opcode == 2628) {
			editor = widget.getTextEditor(1071142936);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = editor != null?editor.getCaretPos((byte) 2):0;
			return 1;
		}
		if(opcode == 2629) {
			editor = widget.getTextEditor(838670555);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = null != editor?editor.getTextWidth((byte) -17):0;
			return 1;
		}
		if(2630 == opcode) {
			editor = widget.getTextEditor(866991062);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = null != editor?editor.getIndent(133494003):0;
			return 1;
		}
		if(opcode == 2631) {
			editor = widget.getTextEditor(2045713556);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = null != editor?editor.getFilterMode(-557916857):0;
			return 1;
		}
		if(2632 == opcode) {
			editor = widget.getTextEditor(879664377);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = null != editor?editor.getLongestLine(1489435837):0;
			return 1;
		}
		if(opcode == 2633) {
			ComponentText componentText = widget.getComponentText(1764483065);
			// Takes the top int as the argument and overwrites it with the result, so the stack
			// depth stays the same; with no component text the top becomes 0.
			ScriptStack.intStack[ScriptStack.intSp - 1] = null != componentText?componentText.keyMode(ScriptStack.intStack[ScriptStack.intSp - 1], 1334785603):0;
			return 1;
		}
		if(opcode == 2634) {
			ComponentText componentText = widget.getComponentText(1764483065);
			ScriptStack.intStack[ScriptStack.intSp - 1] = componentText != null?componentText.charMode((char) ScriptStack.intStack[ScriptStack.intSp - 1], (byte) -6):0;
			return 1;
		}
		return 2;
	}

}
