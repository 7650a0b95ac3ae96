/*
 * Tier has sixteen shared instances, ZERO to FIFTEEN, whose value fields are 0 to 15. It also has
 * three static helpers. decodeSprite builds the first frame of an archive file into a Sprite3 from
 * shared decode state. computeBrightness gives a clamped brightness from layered noise.
 * executeOpcode runs script opcodes against the ScriptStack int and string stacks: each handled
 * branch pops its arguments, then changes client fields or preferences, pushes results, or writes
 * a packet and sends it on client.connection. Codes it does not match, including 3102, 3114 and
 * 3183 to 3188, return 2 and change nothing.
 */
package unnamed;

public class Tier {

    /**
     * The constants are declared out of numeric order, but each name matches the value given to
     * its constructor, so lookups by name are consistent.
     */
    static final Tier ELEVEN;
    static final Tier SIX;
    static final Tier FOURTEEN;
    static final Tier THIRTEEN;
    static final Tier EIGHT;
    static final Tier NINE;
    static final Tier FIFTEEN;
    static final Tier TWELVE;
    static final Tier SEVEN;
    static final Tier ONE;
    static final Tier TEN;
    static final Tier FIVE;
    static final Tier THREE;
    /**
     * ZERO is built by its field initializer, which runs before the static block because static
     * initializers run in textual order; the other fifteen are built in the block.
     */
    static final Tier ZERO = new Tier(0);
    static final Tier TWO;
    static final Tier FOUR;
    /**
     * Package-private and not final, so code in this package can change a shared instance's value.
     */
    int value;

    static {
        ONE = new Tier(1);
        TWO = new Tier(2);
        THREE = new Tier(3);
        FOUR = new Tier(4);
        FIVE = new Tier(5);
        SIX = new Tier(6);
        SEVEN = new Tier(7);
        EIGHT = new Tier(8);
        NINE = new Tier(9);
        TEN = new Tier(10);
        ELEVEN = new Tier(11);
        TWELVE = new Tier(12);
        THIRTEEN = new Tier(13);
        FOURTEEN = new Tier(14);
        FIFTEEN = new Tier(15);
    }

    /**
     * Returns null when the archive has no data for the group and file. Otherwise every Sprite3
     * field is read from static state that ByteUtil.decodeSprites fills, so two decodes must not
     * overlap.
     */
    public static Sprite3 decodeSprite(Archive archive, int group, int file, int dummy) {
        boolean loaded;
        byte[] data = archive.getFile(group, file, -1301994391);
        if (null == data) {
            loaded = false;
        } else {
            // Decodes into shared static arrays rather than returning a result; only slot 0 of
            // those arrays, the first frame, is read below.
            ByteUtil.decodeSprites(data, 134536535);
            loaded = true;
        }

        if (loaded) {
            Sprite3 sprite = new Sprite3();
            // Full width and height come from the decoder's shared fields; the sub size set below
            // fixes how many pixels are stored.
            sprite.width = EntityMarker.regionCount;
            sprite.height = LongCodec.lastResult;
            sprite.xOffset = SpriteCache.yOffsets[0];
            sprite.yOffset = ModelFlags.offsetsY[0];
            sprite.subWidth = SpriteCache.xOffsets[0];
            sprite.subHeight = SpriteCache.widths[0];
            // For example, a 10 by 4 sub-image gives 40 pixels, and indices must hold at least
            // that many entries.
            int pixelCount = sprite.subWidth * sprite.subHeight;
            byte[] indices = SpriteTable.pixelIndices[0];
            sprite.pixels = new int[pixelCount];

            // Expand palette indices into colour values
            for (int i = 0; i < pixelCount; ++i) {
                // The mask turns a signed byte into a 0 to 255 palette slot, so byte -1 reads
                // palette[255] instead of a negative index.
                sprite.pixels[i] = SpriteTable.palette[indices[i] & 255];
            }

            // Runs only after every value has been copied out of the shared decode arrays into the
            // new sprite.
            Decoder.clear(-1705195685);
            return sprite;
        } else {
            return null;
        }
    }

    // Three octaves of noise, scaled and clamped to 10..60
    static final int computeBrightness(int x, int y, short dummy) {
        // Subtraction binds tighter than shift, so each finer octave is (v - 128) halved or
        // quartered before summing. If all three return 128 the sum is 0, giving 35. A sum of 100
        // gives 30 + 35 = 65, clamped to 60. The cast truncates toward zero before 35 is added.
        int brightness = (int) (0.3D * (DefinitionList.interpolate(45365 + x, y + 91923, 4, (byte) 93) - 128 + (DefinitionList.interpolate(x + 10294, y + 37821, 2, (byte) 37) - 128 >> 1) + (DefinitionList.interpolate(x, y, 1, (byte) 19) - 128 >> 2))) + 35;
        if (brightness < 10) {
            brightness = 10;
        } else if (brightness > 60) {
            brightness = 60;
        }

        return brightness;
    }

    // Returns 1 when the opcode was handled here, 2 otherwise
    static int executeOpcode(int identifier, ComponentDef componentDef, boolean intOperand, int def_idx) {
        int innerPos;
        int j;
        String input;
        // Pops use stack[--sp] and pushes use stack[++sp - 1], which writes at the old depth and
        // then leaves sp one higher. Java evaluates arguments left to right, so the pop order
        // inside a call follows argument order.
        if (identifier == 3100) {
            MapUtil.reportError(0, "", ScriptStack.stringStack[--FlagEntry.pendingTotal], 1359097428);
            return 1;
        } else if (3101 == identifier) {
            ScriptStack.intSp -= 2;
            // After dropping two entries, the deeper one is the first argument and the former top
            // is the second.
            AnimType.setTargetIfBetter(Projectile.localPlayer, ScriptStack.intStack[ScriptStack.intSp], ScriptStack.intStack[ScriptStack.intSp + 1], (short) -32390);
            return 1;
        } else if (identifier == 3103) {
            // The request flag is only raised while ScriptStack.blocked is false; otherwise the
            // opcode does nothing yet still counts as handled.
            if (!ScriptStack.blocked) {
                ScriptStack.requested = true;
            }

            return 1;
        } else if (identifier == 3104) {
            String text = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            innerPos = 0;
            // innerPos stays 0 unless StringUtil.containsNewline accepts the text, so a rejected
            // string still sends a packet carrying 0.
            if (StringUtil.containsNewline(text, -396134255)) {
                innerPos = Decoder.parseInt(text, (byte) -46);
            }

            // Each packet opcode follows the same sequence: create an entry for the message kind
            // and the current session id, write the payload, then send.
            PoolEntry packet = LocType.createLoader(ModelType.INTEGER_INPUT, client.connection.sessionId, -2137027679);
            packet.payload.writeInt(innerPos, -1592366609);
            client.connection.send(packet, 1236064661);
            return 1;
        } else if (3105 == identifier) {
            input = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            PoolEntry packet = LocType.createLoader(ModelType.NAME_INPUT, client.connection.sessionId, -2145796208);
            // The length byte is one more than the character count, so "ab" writes 3 before the
            // string.
            packet.payload.writeByte(input.length() + 1, (byte) -96);
            packet.payload.writeString(input, (byte) 0);
            client.connection.send(packet, 439000032);
            return 1;
        } else if (identifier == 3106) {
            input = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            PoolEntry packet = LocType.createLoader(ModelType.STRING_INPUT, client.connection.sessionId, -1862308124);
            packet.payload.writeByte(input.length() + 1, (byte) -97);
            packet.payload.writeString(input, (byte) 0);
            client.connection.send(packet, -1797525968);
            return 1;
        } else if (3107 == identifier) {
            // The int is popped before the string because of left-to-right argument evaluation.
            FriendActions.applyFriendOption(ScriptStack.intStack[--ScriptStack.intSp], ScriptStack.stringStack[--FlagEntry.pendingTotal], -1940419951);
            return 1;
        } else if (3108 == identifier) {
            ScriptStack.intSp -= 3;
            // The two positions come from ScriptStack.ints, while the component id at the third
            // slot comes from ScriptStack.intStack.
            innerPos = ScriptStack.ints[ScriptStack.intSp];
            j = ScriptStack.ints[ScriptStack.intSp + 1];
            EntryOrderComparator.selectTarget(ComponentFactory.getComponent(ScriptStack.intStack[ScriptStack.intSp + 2], 436648398), innerPos, j, 1755944585);
            return 1;
        } else if (3109 == identifier) {
            ScriptStack.intSp -= 2;
            innerPos = ScriptStack.ints[ScriptStack.intSp];
            j = ScriptStack.ints[ScriptStack.intSp + 1];
            // intOperand picks the target: LazyLoader.cacheStore when true, otherwise the widget
            // in ScriptStack.activeWidget.
            EntryOrderComparator.selectTarget( intOperand ? LazyLoader.cacheStore : ScriptStack.activeWidget, innerPos, j, 2006546873);
            return 1;
        } else if (3110 == identifier) {
            // Any popped value other than 1 turns the flag off; the same holds for every boolean
            // setter below.
            WavLoadThreadFactory.loadingWav = ScriptStack.intStack[--ScriptStack.intSp] == 1;
            return 1;
        } else if (3111 == identifier) {
            ScriptStack.intStack[++ScriptStack.intSp - 1] = Bootstrap.preferences.isRoofsRemoved(683569632) ? 1 : 0;
            return 1;
        } else if (identifier == 3112) {
            Bootstrap.preferences.setRoofsRemoved(ScriptStack.intStack[--ScriptStack.intSp] == 1, (byte) 88);
            return 1;
        } else if (identifier == 3113) {
            // The string is popped first and the int second, matching the argument order of the
            // call.
            ChatHandler.openUrl(ScriptStack.stringStack[--FlagEntry.pendingTotal], ScriptStack.intStack[--ScriptStack.intSp] == 1, false, (short) -11119);
            return 1;
        } else if (3115 == identifier) {
            j = ScriptStack.ints[--ScriptStack.intSp];
            PoolEntry packet = LocType.createLoader(ModelType.SHORT_INPUT, client.connection.sessionId, -1800547051);
            packet.payload.writeShort(j, (short) 3408);
            client.connection.send(packet, 461893550);
            return 1;
        } else if (3116 == identifier) {
            innerPos = ScriptStack.ints[--ScriptStack.intSp];
            FlagEntry.pendingTotal -= 2;
            String first = ScriptStack.stringStack[FlagEntry.pendingTotal];
            String second = ScriptStack.stringStack[FlagEntry.pendingTotal + 1];
            // Both strings are popped before this check, so an over-long string is dropped
            // silently and the opcode still reports as handled.
            if (first.length() > 500) {
                return 1;
            } else if (second.length() > 500) {
                return 1;
            } else {
                PoolEntry packet = LocType.createLoader(ModelType.TEXT_REPORT, client.connection.sessionId, -2006168820);
                // The short is the payload size after it: the encoded lengths of both strings plus
                // one byte for innerPos. The fields are then written as second string, that byte,
                // then first string.
                packet.payload.writeShort(1 + Widget.encodedLength(first, (byte) 1) + Widget.encodedLength(second, (byte) 1), (short) 3408);
                packet.payload.writeString(second, (byte) 0);
                packet.payload.writeByte(innerPos, (byte) -46);
                packet.payload.writeString(first, (byte) 0);
                client.connection.send(packet, 1270016732);
                return 1;
            }
        } else if (3117 == identifier) {
            --ScriptStack.intSp;
            return 1;
        } else if (3118 == identifier) {
            client.shiftClickDrop = ScriptStack.ints[--ScriptStack.intSp] == 1;
            return 1;
        } else if (3119 == identifier) {
            client.showMouseOverText = ScriptStack.ints[--ScriptStack.intSp] == 1;
            return 1;
        } else if (identifier == 3120) {
            // Opcodes 3120 to 3123 each own one bit of displayFlags (1, 2, 4, 8). Clearing masks
            // with the complement, so -2 is ~1 and leaves the other bits unchanged.
            if (ScriptStack.ints[--ScriptStack.intSp] == 1) {
                client.displayFlags |= 1;
            } else {
                client.displayFlags &= -2;
            }

            return 1;
        } else if (identifier == 3121) {
            if (ScriptStack.ints[--ScriptStack.intSp] == 1) {
                client.displayFlags |= 2;
            } else {
                client.displayFlags &= -3;
            }

            return 1;
        } else if (identifier == 3122) {
            if (ScriptStack.ints[--ScriptStack.intSp] == 1) {
                client.displayFlags |= 4;
            } else {
                client.displayFlags &= -5;
            }

            return 1;
        } else if (3123 == identifier) {
            if (ScriptStack.ints[--ScriptStack.intSp] == 1) {
                client.displayFlags |= 8;
            } else {
                client.displayFlags &= -9;
            }

            return 1;
        } else if (3124 == identifier) {
            // Clears all four display bits at once, as if 3120 to 3123 had each been given 0.
            client.displayFlags = 0;
            return 1;
        } else if (identifier == 3125) {
            client.showMouseCross = ScriptStack.ints[--ScriptStack.intSp] == 1;
            return 1;
        } else if (identifier == 3126) {
            client.showLoadingMessages = ScriptStack.ints[--ScriptStack.intSp] == 1;
            return 1;
        } else if (identifier == 3127) {
            LoginScreen.setTapToDrop(ScriptStack.ints[--ScriptStack.intSp] == 1, -2052906651);
            return 1;
        } else if (3128 == identifier) {
            ScriptStack.intStack[++ScriptStack.intSp - 1] = LoginScreen.isTapToDrop((byte) -24) ? 1 : 0;
            return 1;
        } else if (3129 == identifier) {
            // The deeper of the two popped values goes to cameraSpeed, the former top to
            // baseSpeed.
            ScriptStack.intSp -= 2;
            // Stored values are scaled by obfuscation multipliers
            client.cameraSpeed = -1209361491 * ScriptStack.ints[ScriptStack.intSp];
            client.baseSpeed = -412288827 * ScriptStack.ints[ScriptStack.intSp + 1];
            return 1;
        } else if (3130 == identifier) {
            ScriptStack.intSp -= 2;
            return 1;
        } else if (identifier == 3131) {
            --ScriptStack.intSp;
            return 1;
        } else if (3132 == identifier) {
            // Pushed in this order, so messageCount ends on top of the stack and sequence sits
            // under it.
            ScriptStack.intStack[++ScriptStack.intSp - 1] = ContentType.sequence;
            ScriptStack.intStack[++ScriptStack.intSp - 1] = ChatMode2.messageCount;
            return 1;
        } else if (identifier == 3133) {
            --ScriptStack.intSp;
            return 1;
        } else if (3134 == identifier) {
            return 1;
        } else if (3135 == identifier) {
            ScriptStack.intSp -= 2;
            return 1;
        } else if (identifier == 3136) {
            // Modes 3 and 2 replace selectionTarget; modes 0 and 1, set by 3138 and 3139, leave
            // the previous target in place.
            client.selectionMode = 3;
            client.selectionTarget = 1647896013 * ScriptStack.ints[--ScriptStack.intSp];
            return 1;
        } else if (3137 == identifier) {
            client.selectionMode = 2;
            client.selectionTarget = 1647896013 * ScriptStack.ints[--ScriptStack.intSp];
            return 1;
        } else if (3138 == identifier) {
            client.selectionMode = 0;
            return 1;
        } else if (identifier == 3139) {
            client.selectionMode = 1;
            return 1;
        } else if (3140 == identifier) {
            client.selectionMode = 3;
            // The target comes from the id of the same widget that 3109 would pick for the same
            // intOperand.
            client.selectionTarget = 1647896013 * ( intOperand ? LazyLoader.cacheStore.id * 1486786309 : 1486786309 * ScriptStack.activeWidget.id);
            return 1;
        } else if (identifier == 3141) {
            // Popping 1 hides the username and any other value shows it; 3142 reads the setting
            // back as 1 or 0.
            boolean enabled = ScriptStack.ints[--ScriptStack.intSp] == 1;
            Bootstrap.preferences.setUsernameHidden(enabled, 2020795504);
            return 1;
        } else if (3142 == identifier) {
            ScriptStack.intStack[++ScriptStack.intSp - 1] = Bootstrap.preferences.isUsernameHidden(1014900663) ? 1 : 0;
            return 1;
        } else if (3143 == identifier) {
            boolean enabled = ScriptStack.ints[--ScriptStack.intSp] == 1;
            // The remember option is client.useCacheKey, which the login and the login form read.
            client.useCacheKey = enabled;
            // Turning the option off also clears the stored remembered username; turning it on
            // leaves the stored name as it is.
            if (!enabled) {
                Bootstrap.preferences.setRememberedUsername("", -1830715995);
            }

            return 1;
        } else if (3144 == identifier) {
            ScriptStack.ints[++ScriptStack.intSp - 1] = client.useCacheKey ? 1 : 0;
            return 1;
        } else if (3145 == identifier) {
            return 1;
        } else if (identifier == 3146) {
            // The sense is inverted: popping 1 disables title music. 3147 pushes 1 when music is
            // disabled, so a value written by 3146 reads back unchanged.
            int disabled = ScriptStack.ints[--ScriptStack.intSp] == 1 ? 1 : 0;
            Bootstrap.preferences.setTitleMusicEnabled(disabled == 0, 752056859);
            return 1;
        } else if (3147 == identifier) {
            ScriptStack.intStack[++ScriptStack.intSp - 1] = Bootstrap.preferences.isTitleMusicEnabled(707197559) ? 0 : 1;
            return 1;
        } else if (identifier == 3148) {
            return 1;
        } else if (3149 == identifier) {
            // From here on, many opcodes only adjust the stacks: they pop their arguments and push
            // 0 or empty strings, so stack depths change as a full handler would change them.
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (3150 == identifier) {
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (3151 == identifier) {
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (identifier == 3152) {
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (3153 == identifier) {
            ScriptStack.ints[++ScriptStack.intSp - 1] = GameState.current;
            return 1;
        } else if (identifier == 3154) {
            ScriptStack.intStack[++ScriptStack.intSp - 1] = TimedEntry.getProgress((byte) 119);
            return 1;
        } else if (3155 == identifier) {
            --FlagEntry.pendingTotal;
            return 1;
        } else if (3156 == identifier) {
            return 1;
        } else if (identifier == 3157) {
            ScriptStack.intSp -= 2;
            return 1;
        } else if (3158 == identifier) {
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (3159 == identifier) {
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (identifier == 3160) {
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (3161 == identifier) {
            --ScriptStack.intSp;
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (3162 == identifier) {
            --ScriptStack.intSp;
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (3163 == identifier) {
            --FlagEntry.pendingTotal;
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (3164 == identifier) {
            --ScriptStack.intSp;
            // One int argument is consumed and one empty string is pushed, so the int and string
            // stacks move in opposite directions.
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
            return 1;
        } else if (3165 == identifier) {
            --ScriptStack.intSp;
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (3166 == identifier) {
            ScriptStack.intSp -= 2;
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (3167 == identifier) {
            ScriptStack.intSp -= 2;
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (3168 == identifier) {
            // Two ints are consumed and nine empty strings are pushed, raising the string depth by
            // nine.
            ScriptStack.intSp -= 2;
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
            return 1;
        } else if (identifier == 3169) {
            return 1;
        } else if (3170 == identifier) {
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (3171 == identifier) {
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (identifier == 3172) {
            --ScriptStack.intSp;
            return 1;
        } else if (identifier == 3173) {
            --ScriptStack.intSp;
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (identifier == 3174) {
            --ScriptStack.intSp;
            return 1;
        } else if (identifier == 3175) {
            ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            return 1;
        } else if (identifier == 3176) {
            return 1;
        } else if (3177 == identifier) {
            return 1;
        } else if (identifier == 3178) {
            --FlagEntry.pendingTotal;
            return 1;
        } else if (identifier == 3179) {
            return 1;
        } else if (3180 == identifier) {
            --FlagEntry.pendingTotal;
            return 1;
        } else if (identifier == 3181) {
            // The popped int goes straight to MenuRouter.setMode; 3182 pushes the value
            // BitReader.readMode returns.
            MenuRouter.setMode(ScriptStack.ints[--ScriptStack.intSp], (byte) 11);
            return 1;
        } else if (identifier == 3182) {
            ScriptStack.ints[++ScriptStack.intSp - 1] = BitReader.readMode((byte) 1);
            return 1;
        } else if (identifier == 3189) {
            ConnectionHandler.handle(ScriptStack.ints[--ScriptStack.intSp], 373970265);
            return 1;
        } else {
            // 2 leaves both stacks untouched, so the caller can try this identifier elsewhere.
            return 2;
        }
    }

    /**
     * Package-private, so the sixteen shared constants above are only created inside this package.
     */
    Tier(int value) {
        this.value = value;
    }

}
