/*
 * Defines 97 numbered instances, each an id with a signed flag built in a static block, then named
 * aliases for outgoing packets. clearCacheEntry wipes one ShadeUtil cache entry in place.
 * isWithinRange rejects three points that all lie beyond a distance from the GameUtil point, on
 * one side of one axis.
 */
package unnamed;

public class ModelType implements Identifiable {

	public static final ModelType modelType0;
	public static final ModelType modelType1;
	public static final ModelType modelType2;
	public static final ModelType modelType3;
	public static final ModelType modelType4;
	/**
	 * Seven entries (5, 11, 22, 40, 43, 63, 77) are package-private rather than public.
	 */
	static final ModelType modelType5;
	public static final ModelType modelType6;
	public static final ModelType modelType7;
	public static final ModelType modelType8;
	public static final ModelType modelType9;
	public static final ModelType modelType10;
	static final ModelType modelType11;
	public static final ModelType modelType12;
	public static final ModelType modelType13;
	public static final ModelType modelType14;
	public static final ModelType modelType15;
	public static final ModelType modelType16;
	public static final ModelType modelType17;
	public static final ModelType modelType18;
	public static final ModelType modelType19;
	public static final ModelType modelType20;
	public static final ModelType modelType21;
	static final ModelType modelType22;
	public static final ModelType modelType23;
	public static final ModelType modelType24;
	public static final ModelType modelType25;
	public static final ModelType modelType26;
	public static final ModelType modelType27;
	public static final ModelType modelType28;
	public static final ModelType modelType29;
	public static final ModelType modelType30;
	public static final ModelType modelType31;
	public static final ModelType modelType32;
	public static final ModelType modelType33;
	public static final ModelType modelType34;
	public static final ModelType modelType35;
	public static final ModelType modelType36;
	public static final ModelType modelType37;
	public static final ModelType modelType38;
	public static final ModelType modelType39;
	static final ModelType modelType40;
	public static final ModelType modelType41;
	public static final ModelType modelType42;
	static final ModelType modelType43;
	public static final ModelType modelType44;
	public static final ModelType modelType45;
	public static final ModelType modelType46;
	public static final ModelType modelType47;
	public static final ModelType modelType48;
	public static final ModelType modelType49;
	public static final ModelType modelType50;
	public static final ModelType modelType51;
	public static final ModelType modelType52;
	public static final ModelType modelType53;
	public static final ModelType modelType54;
	public static final ModelType modelType55;
	public static final ModelType modelType56;
	public static final ModelType modelType57;
	public static final ModelType modelType58;
	public static final ModelType modelType59;
	public static final ModelType modelType60;
	public static final ModelType modelType61;
	public static final ModelType modelType62;
	static final ModelType modelType63;
	public static final ModelType modelType64;
	public static final ModelType modelType65;
	public static final ModelType modelType66;
	public static final ModelType modelType67;
	public static final ModelType modelType68;
	public static final ModelType modelType69;
	public static final ModelType modelType70;
	public static final ModelType modelType71;
	public static final ModelType modelType72;
	public static final ModelType modelType73;
	public static final ModelType modelType74;
	public static final ModelType modelType75;
	public static final ModelType modelType76;
	static final ModelType modelType77;
	public static final ModelType modelType78;
	public static final ModelType modelType79;
	public static final ModelType modelType80;
	public static final ModelType modelType81;
	public static final ModelType modelType82;
	public static final ModelType modelType83;
	public static final ModelType modelType84;
	public static final ModelType modelType85;
	public static final ModelType modelType86;
	public static final ModelType modelType87;
	public static final ModelType modelType88;
	public static final ModelType modelType89;
	public static final ModelType modelType90;
	public static final ModelType modelType91;
	public static final ModelType modelType92;
	public static final ModelType modelType93;
	public static final ModelType modelType94;
	public static final ModelType modelType95;
	public static final ModelType modelType96;
	final int id;
	/**
	 * flag ranges from -2 to 22; modelType68 holds 22.
	 */
	final int flag;

	static {
		// The fields are blank finals, so each must be assigned exactly once here. The block runs
		// before the aliases below because static initialisers execute in source order, which is
		// why the aliases read built objects.
		modelType0 = new ModelType(0, 7);
		modelType1 = new ModelType(1, 7);
		modelType2 = new ModelType(2, 8);
		modelType3 = new ModelType(3, 3);
		modelType4 = new ModelType(4, 2);
		modelType5 = new ModelType(5, 7);
		modelType6 = new ModelType(6, 0);
		modelType7 = new ModelType(7, 3);
		modelType8 = new ModelType(8, 6);
		modelType9 = new ModelType(9, 3);
		modelType10 = new ModelType(10, 7);
		modelType11 = new ModelType(11, -1);
		modelType12 = new ModelType(12, -1);
		modelType13 = new ModelType(13, 8);
		modelType14 = new ModelType(14, 11);
		modelType15 = new ModelType(15, 4);
		modelType16 = new ModelType(16, 15);
		modelType17 = new ModelType(17, 8);
		modelType18 = new ModelType(18, -1);
		modelType19 = new ModelType(19, 15);
		modelType20 = new ModelType(20, 3);
		modelType21 = new ModelType(21, -1);
		modelType22 = new ModelType(22, 2);
		modelType23 = new ModelType(23, 4);
		modelType24 = new ModelType(24, 7);
		modelType25 = new ModelType(25, -1);
		modelType26 = new ModelType(26, 8);
		modelType27 = new ModelType(27, 4);
		modelType28 = new ModelType(28, 5);
		modelType29 = new ModelType(29, -1);
		modelType30 = new ModelType(30, 8);
		modelType31 = new ModelType(31, -1);
		modelType32 = new ModelType(32, 3);
		modelType33 = new ModelType(33, 15);
		modelType34 = new ModelType(34, -1);
		modelType35 = new ModelType(35, -1);
		modelType36 = new ModelType(36, 11);
		modelType37 = new ModelType(37, 8);
		modelType38 = new ModelType(38, -1);
		modelType39 = new ModelType(39, 3);
		modelType40 = new ModelType(40, -1);
		modelType41 = new ModelType(41, 3);
		modelType42 = new ModelType(42, 3);
		modelType43 = new ModelType(43, 2);
		modelType44 = new ModelType(44, 8);
		modelType45 = new ModelType(45, 3);
		modelType46 = new ModelType(46, 7);
		// modelType47, 64 and 78 are the flag -2 entries; only 47 and 64 get aliases.
		modelType47 = new ModelType(47, -2);
		modelType48 = new ModelType(48, 11);
		modelType49 = new ModelType(49, -1);
		modelType50 = new ModelType(50, 0);
		modelType51 = new ModelType(51, 4);
		modelType52 = new ModelType(52, 15);
		modelType53 = new ModelType(53, -1);
		modelType54 = new ModelType(54, -1);
		modelType55 = new ModelType(55, 4);
		modelType56 = new ModelType(56, 16);
		modelType57 = new ModelType(57, -1);
		modelType58 = new ModelType(58, 7);
		modelType59 = new ModelType(59, 1);
		modelType60 = new ModelType(60, 16);
		modelType61 = new ModelType(61, 7);
		modelType62 = new ModelType(62, 7);
		modelType63 = new ModelType(63, -1);
		modelType64 = new ModelType(64, -2);
		modelType65 = new ModelType(65, 6);
		modelType66 = new ModelType(66, 10);
		modelType67 = new ModelType(67, -1);
		modelType68 = new ModelType(68, 22);
		modelType69 = new ModelType(69, 8);
		modelType70 = new ModelType(70, -1);
		modelType71 = new ModelType(71, 0);
		modelType72 = new ModelType(72, 3);
		modelType73 = new ModelType(73, -1);
		modelType74 = new ModelType(74, -1);
		modelType75 = new ModelType(75, 6);
		modelType76 = new ModelType(76, 13);
		modelType77 = new ModelType(77, -1);
		modelType78 = new ModelType(78, -2);
		modelType79 = new ModelType(79, 0);
		modelType80 = new ModelType(80, -1);
		modelType81 = new ModelType(81, -1);
		modelType82 = new ModelType(82, 7);
		modelType83 = new ModelType(83, 3);
		modelType84 = new ModelType(84, 9);
		modelType85 = new ModelType(85, 3);
		modelType86 = new ModelType(86, 8);
		modelType87 = new ModelType(87, 7);
		modelType88 = new ModelType(88, -1);
		modelType89 = new ModelType(89, 11);
		modelType90 = new ModelType(90, 3);
		modelType91 = new ModelType(91, 8);
		modelType92 = new ModelType(92, 3);
		modelType93 = new ModelType(93, 0);
		modelType94 = new ModelType(94, 2);
		modelType95 = new ModelType(95, 2);
		modelType96 = new ModelType(96, 4);
	}

	// The packets the client sends by name, each the numbered type whose size matches what its
	// sender writes (-1 and -2: a byte or short length first).
	static final ModelType TEXT_REPORT = modelType47, privateMessagePacket = modelType64;
	/**
	 * All four map to flag -1 types.
	 */
	static final ModelType NAME_INPUT = modelType12, STRING_INPUT = modelType35, abuseReportPacket = modelType40, commandPacket = modelType57;
	/**
	 * All three share flag 2.
	 */
	static final ModelType SHORT_INPUT = modelType22, npcExamine = modelType43, objectExamine = modelType4;
	/**
	 * chatSettingsPacket and all five NPC options share flag 3.
	 */
	static final ModelType chatSettingsPacket = modelType20, npcOption1 = modelType32, npcOption2 = modelType39, npcOption3 = modelType3, npcOption4 = modelType41, npcOption5 = modelType42;
	/**
	 * All eight player options also use flag 3 types.
	 */
	static final ModelType playerOption1 = modelType45, playerOption2 = modelType72, playerOption3 = modelType7, playerOption4 = modelType83, playerOption5 = modelType85, playerOption6 = modelType90, playerOption7 = modelType92, playerOption8 = modelType9;
	/**
	 * INTEGER_INPUT and buttonClick have flag 4; groundItemExamine and intAndShort have 6, the sum
	 * of INTEGER_INPUT's 4 and SHORT_INPUT's 2.
	 */
	static final ModelType INTEGER_INPUT = modelType23, buttonClick = modelType27, groundItemExamine = modelType65, intAndShort = modelType8;
	/**
	 * All five ground-item options share flag 7, as do the five object options on the next line.
	 */
	static final ModelType groundItemOption1 = modelType0, groundItemOption2 = modelType10, groundItemOption3 = modelType1, groundItemOption4 = modelType24, groundItemOption5 = modelType46;
	static final ModelType objectOption1 = modelType58, objectOption2 = modelType5, objectOption3 = modelType61, objectOption4 = modelType62, objectOption5 = modelType82;
	/**
	 * All four item-on and spell-on targets here have flag 11.
	 */
	static final ModelType itemOnNpc = modelType14, itemOnPlayer = modelType36, spellOnNpc = modelType48, spellOnPlayer = modelType89;
	/**
	 * The first four have flag 15; spellOnWidget's modelType56 has 16.
	 */
	static final ModelType itemOnGroundItem = modelType16, itemOnObject = modelType19, spellOnGroundItem = modelType33, spellOnObject = modelType52, spellOnWidget = modelType56;

	/**
	 * Stores id as given, with no scaling.
	 */
	ModelType(int id, int flag) {
		this.id = id;
		this.flag = flag;
	}

	/**
	 * Resets every slot of the cached entry to key -1 and value 0 without removing it from the
	 * cache; a missing key does nothing. values must be at least as long as keys, since the loop
	 * indexes both by keys.length.
	 */
	public static void clearCacheEntry(int key, byte unused) {
		// The cast expects whatever ShadeUtil.cache holds under key to be a ShadeUtil; any other
		// type throws ClassCastException.
		ShadeUtil entry = (ShadeUtil)ShadeUtil.cache.get(key);
		if(entry != null) {
			for(int i = 0; i < entry.keys.length; ++i) {
				entry.keys[i] = -1;
				entry.values[i] = 0;
			}
		}
	}

	// true unless all three x values or all three y values lie beyond the given distance on one
	// side of the mouse (lockCount, pendingCount)
	static final boolean isWithinRange(int x1, int x2, int x3, int y1, int y2, int y3, int distance, short unused) {
		// Example: lockCount 100, distance 5 and x values 106, 110, 120 all exceed 105, so the
		// result is false. With x values 0 and 200 on opposite sides the test passes even though
		// neither is near, since only all-on-one-side cases are rejected.
		if(GameUtil.lockCount + distance < x1 && GameUtil.lockCount + distance < x2 && GameUtil.lockCount + distance < x3) {
			return false;
		} else if(GameUtil.lockCount - distance > x1 && GameUtil.lockCount - distance > x2 && GameUtil.lockCount - distance > x3) {
			return false;
		} else if(GameUtil.pendingCount + distance < y1 && GameUtil.pendingCount + distance < y2 && GameUtil.pendingCount + distance < y3) {
			return false;
		} else if(GameUtil.pendingCount - distance > y1 && GameUtil.pendingCount - distance > y2 && GameUtil.pendingCount - distance > y3) {
			return false;
		} else {
			return true;
		}
	}
}
