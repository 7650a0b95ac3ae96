/*
 * Defines 118 numbered instances, each pairing an id with a small signed value, plus named fields
 * that point at those same objects. Because each alias is the identical instance, comparing an
 * alias with its numbered field by == succeeds. setTargetIfBetter decides whether a requested
 * animation replaces, restarts or leaves alone a player's current secondary animation, using
 * definitions fetched through FloorState.get.
 */
package unnamed;

public class AnimType {
	/**
	 * Holds the constructor's id times -215219187, not the number passed in, so animType1.id reads
	 * -215219187 and only animType0.id is 0.
	 */
	public final int id;
	/**
	 * Values span -2 to 28, and nothing in this class reads them; they are only stored.
	 */
	public final int value;

	/**
	 * Field number, declaration order and id argument agree for every entry, so animTypeN was
	 * built with id N.
	 */
	public static final AnimType animType0 = new AnimType(0, 6);
	public static final AnimType animType1 = new AnimType(1, -2);
	public static final AnimType animType2 = new AnimType(2, 5);
	public static final AnimType animType3 = new AnimType(3, 6);
	public static final AnimType animType4 = new AnimType(4, 2);
	public static final AnimType animType5 = new AnimType(5, 10);
	public static final AnimType animType6 = new AnimType(6, -1);
	public static final AnimType animType7 = new AnimType(7, -1);
	public static final AnimType animType8 = new AnimType(8, -2);
	public static final AnimType animType9 = new AnimType(9, 9);
	public static final AnimType animType10 = new AnimType(10, -2);
	public static final AnimType animType11 = new AnimType(11, -1);
	public static final AnimType animType12 = new AnimType(12, 8);
	public static final AnimType animType13 = new AnimType(13, 7);
	public static final AnimType animType14 = new AnimType(14, -1);
	/**
	 * The only numbered entry that is package-private rather than public; it is still reachable as
	 * PROPERTY_TABLE_FULL.
	 */
	static final AnimType animType15 = new AnimType(15, -2);
	public static final AnimType animType16 = new AnimType(16, 5);
	public static final AnimType animType17 = new AnimType(17, -2);
	public static final AnimType animType18 = new AnimType(18, 12);
	public static final AnimType animType19 = new AnimType(19, 5);
	public static final AnimType animType20 = new AnimType(20, 0);
	public static final AnimType animType21 = new AnimType(21, 1);
	public static final AnimType animType22 = new AnimType(22, -2);
	public static final AnimType animType23 = new AnimType(23, 1);
	public static final AnimType animType24 = new AnimType(24, -2);
	public static final AnimType animType25 = new AnimType(25, 6);
	public static final AnimType animType26 = new AnimType(26, 3);
	public static final AnimType animType27 = new AnimType(27, -2);
	public static final AnimType animType28 = new AnimType(28, 4);
	public static final AnimType animType29 = new AnimType(29, 5);
	public static final AnimType animType30 = new AnimType(30, 0);
	public static final AnimType animType31 = new AnimType(31, 0);
	public static final AnimType animType32 = new AnimType(32, 8);
	public static final AnimType animType33 = new AnimType(33, 6);
	public static final AnimType animType34 = new AnimType(34, -2);
	public static final AnimType animType35 = new AnimType(35, -1);
	public static final AnimType animType36 = new AnimType(36, -2);
	public static final AnimType animType37 = new AnimType(37, 9);
	public static final AnimType animType38 = new AnimType(38, 14);
	/**
	 * The only entry with value 28; the next largest is animType85, with 20.
	 */
	public static final AnimType animType39 = new AnimType(39, 28);
	public static final AnimType animType40 = new AnimType(40, -2);
	public static final AnimType animType41 = new AnimType(41, 0);
	public static final AnimType animType42 = new AnimType(42, 17);
	public static final AnimType animType43 = new AnimType(43, 1);
	public static final AnimType animType44 = new AnimType(44, -2);
	public static final AnimType animType45 = new AnimType(45, -2);
	public static final AnimType animType46 = new AnimType(46, 2);
	public static final AnimType animType47 = new AnimType(47, 7);
	public static final AnimType animType48 = new AnimType(48, 2);
	public static final AnimType animType49 = new AnimType(49, 10);
	public static final AnimType animType50 = new AnimType(50, 8);
	public static final AnimType animType51 = new AnimType(51, 6);
	public static final AnimType animType52 = new AnimType(52, -2);
	public static final AnimType animType53 = new AnimType(53, 16);
	public static final AnimType animType54 = new AnimType(54, -2);
	public static final AnimType animType55 = new AnimType(55, 5);
	public static final AnimType animType56 = new AnimType(56, 0);
	public static final AnimType animType57 = new AnimType(57, 4);
	public static final AnimType animType58 = new AnimType(58, -2);
	public static final AnimType animType59 = new AnimType(59, -2);
	public static final AnimType animType60 = new AnimType(60, 6);
	public static final AnimType animType61 = new AnimType(61, 1);
	public static final AnimType animType62 = new AnimType(62, 0);
	public static final AnimType animType63 = new AnimType(63, 6);
	public static final AnimType animType64 = new AnimType(64, -1);
	public static final AnimType animType65 = new AnimType(65, 0);
	public static final AnimType animType66 = new AnimType(66, 5);
	public static final AnimType animType67 = new AnimType(67, 8);
	public static final AnimType animType68 = new AnimType(68, 2);
	public static final AnimType animType69 = new AnimType(69, 4);
	public static final AnimType animType70 = new AnimType(70, -2);
	public static final AnimType animType71 = new AnimType(71, -2);
	public static final AnimType animType72 = new AnimType(72, -2);
	public static final AnimType animType73 = new AnimType(73, 8);
	public static final AnimType animType74 = new AnimType(74, 1);
	public static final AnimType animType75 = new AnimType(75, -1);
	public static final AnimType animType76 = new AnimType(76, 7);
	public static final AnimType animType77 = new AnimType(77, 4);
	public static final AnimType animType78 = new AnimType(78, 5);
	public static final AnimType animType79 = new AnimType(79, 7);
	public static final AnimType animType80 = new AnimType(80, -2);
	public static final AnimType animType81 = new AnimType(81, 9);
	public static final AnimType animType82 = new AnimType(82, 4);
	public static final AnimType animType83 = new AnimType(83, 6);
	public static final AnimType animType84 = new AnimType(84, 7);
	public static final AnimType animType85 = new AnimType(85, 20);
	public static final AnimType animType86 = new AnimType(86, 2);
	public static final AnimType animType87 = new AnimType(87, 6);
	public static final AnimType animType88 = new AnimType(88, 10);
	public static final AnimType animType89 = new AnimType(89, -1);
	public static final AnimType animType90 = new AnimType(90, -2);
	/**
	 * animType91 is the one numbered entry with no named alias below; the alias list jumps from
	 * animType90 to animType92.
	 */
	public static final AnimType animType91 = new AnimType(91, 5);
	public static final AnimType animType92 = new AnimType(92, -2);
	public static final AnimType animType93 = new AnimType(93, 6);
	public static final AnimType animType94 = new AnimType(94, 14);
	public static final AnimType animType95 = new AnimType(95, 4);
	public static final AnimType animType96 = new AnimType(96, 2);
	public static final AnimType animType97 = new AnimType(97, 6);
	public static final AnimType animType98 = new AnimType(98, -2);
	public static final AnimType animType99 = new AnimType(99, 2);
	public static final AnimType animType100 = new AnimType(100, 0);
	public static final AnimType animType101 = new AnimType(101, -2);
	public static final AnimType animType102 = new AnimType(102, 2);
	public static final AnimType animType103 = new AnimType(103, 8);
	public static final AnimType animType104 = new AnimType(104, 11);
	public static final AnimType animType105 = new AnimType(105, 2);
	public static final AnimType animType106 = new AnimType(106, 2);
	public static final AnimType animType107 = new AnimType(107, 6);
	public static final AnimType animType108 = new AnimType(108, 8);
	public static final AnimType animType109 = new AnimType(109, 4);
	public static final AnimType animType110 = new AnimType(110, 0);
	public static final AnimType animType111 = new AnimType(111, 6);
	public static final AnimType animType112 = new AnimType(112, 2);
	public static final AnimType animType113 = new AnimType(113, 4);
	public static final AnimType animType114 = new AnimType(114, 6);
	public static final AnimType animType115 = new AnimType(115, -1);
	public static final AnimType animType116 = new AnimType(116, 0);
	public static final AnimType animType117 = new AnimType(117, 3);

	// The same packets under the names client.java's packet handler compares them by.
	static final AnimType WIDGET_NPC_HEAD = animType0;
	static final AnimType ENTITY_UPDATE_SMALL = animType1;
	static final AnimType NPC_ANIMATION = animType2;
	static final AnimType HINT_SOUND = animType3;
	static final AnimType SET_FLAG_BYTES = animType4;
	static final AnimType WIDGET_ITEM = animType5;
	static final AnimType APPLY_TEXT = animType6;
	static final AnimType CHANNEL_BROADCAST = animType7;
	static final AnimType PROPERTY_TABLE_DELTA = animType8;
	static final AnimType NPC_OVERRIDE = animType9;
	static final AnimType PRIVATE_MESSAGE = animType10;
	static final AnimType WORLD_HOP = animType11;
	static final AnimType ECHO_REQUEST = animType12;
	static final AnimType ZONE_OBJECT_REMOVE = animType13;
	static final AnimType PLAYER_OPTION = animType14;
	static final AnimType PROPERTY_TABLE_FULL = animType15;
	static final AnimType WIDGET_HIDDEN = animType16;
	static final AnimType CONTAINER_FULL = animType17;
	static final AnimType SET_COMPONENT_FLAGS = animType18;
	static final AnimType SOUND_EFFECT = animType19;
	static final AnimType SYNC_VARPS = animType20;
	static final AnimType GAME_STATE_CHANGE = animType21;
	static final AnimType ORDER_LIST_UPDATE = animType22;
	static final AnimType TOGGLE_OVERLAY = animType23;
	static final AnimType READ_POOL = animType24;
	static final AnimType HINT_ARROW = animType25;
	static final AnimType PLAYER_ANIMATION = animType26;
	static final AnimType INTERFACE_TREE_FULL = animType27;
	static final AnimType ZONE_LOCATION_ADD = animType28;
	static final AnimType WIDGET_APPEARANCE_COLORS = animType29;
	static final AnimType RESET_WORLD = animType30;
	static final AnimType RESET_ANIMATIONS = animType31;
	static final AnimType CAMERA_MOVE_PATH = animType32;
	static final AnimType LOC_ANIMATION = animType33;
	static final AnimType WIDGET_TEXT = animType34;
	static final AnimType VARC_SET = animType35;
	static final AnimType FRIENDS_UPDATE = animType36;
	static final AnimType NPC_GRAPHIC = animType37;
	static final AnimType ZONE_OBJECT_ADD = animType38;
	static final AnimType SIGNED_BLOCK = animType39;
	static final AnimType SOCIAL_UPDATE = animType40;
	static final AnimType SOCIAL_LOADED = animType41;
	static final AnimType PROJECTILE = animType42;
	static final AnimType MINIMAP_STATE = animType43;
	static final AnimType ENTITY_UPDATE_LARGE = animType44;
	static final AnimType SHAPES_UPDATE = animType45;
	static final AnimType UPDATE_WEIGHT = animType46;
	static final AnimType CAMERA_ROTATE_BY = animType47;
	static final AnimType WORLD_SWITCH = animType48;
	static final AnimType CAMERA_MOVE_CURVED = animType49;
	static final AnimType INTERFACE_MOVE = animType50;
	static final AnimType WIDGET_MODEL = animType51;
	static final AnimType ZONE_BATCH = animType52;
	static final AnimType ZONE_PROJECTILE = animType53;
	static final AnimType OPEN_LINK = animType54;
	static final AnimType WIDGET_PLAYER_MODEL = animType55;
	static final AnimType VARCS_CLEAR = animType56;
	static final AnimType SET_REGION = animType57;
	static final AnimType EXTENDED_PACKET = animType58;
	static final AnimType LIST_UPDATE_LARGE = animType59;
	static final AnimType CAMERA_LOOK_AT = animType60;
	static final AnimType SET_MODE_SINGLE = animType61;
	static final AnimType CAMERA_RESET = animType62;
	static final AnimType WIDGET_ANIMATION = animType63;
	static final AnimType ZONE_SPOT_ANIM = animType64;
	static final AnimType VARCS_RESET = animType65;
	static final AnimType ZONE_OBJECT_FILTER = animType66;
	static final AnimType WIDGET_APPLY_ITEM = animType67;
	static final AnimType SET_ROOT_INTERFACE = animType68;
	static final AnimType CONTAINER_CLEAR = animType69;
	static final AnimType CONTAINER_PARTIAL = animType70;
	static final AnimType ACTOR_UPDATE_SMALL = animType71;
	static final AnimType CHANNEL_FULL = animType72;
	static final AnimType SPOT_ANIMATION = animType73;
	static final AnimType SET_DISPLAY_MODE = animType74;
	static final AnimType GAME_MESSAGE = animType75;
	static final AnimType CAMERA_ROTATE_TO = animType76;
	static final AnimType ZONE_LOCATION_ANIM = animType77;
	static final AnimType ZONE_AREA_SOUND = animType78;
	static final AnimType CAMERA_LOOK_ROTATE = animType79;
	static final AnimType RUN_SCRIPT = animType80;
	static final AnimType PLAYER_GRAPHIC = animType81;
	static final AnimType CAMERA_SHAKE = animType82;
	static final AnimType VARP_LARGE = animType83;
	static final AnimType INTERFACE_OPEN = animType84;
	static final AnimType OPTIONS_UPDATE = animType85;
	static final AnimType SET_MODE_FLAGS = animType86;
	static final AnimType SKILL_UPDATE = animType87;
	static final AnimType WIDGET_ANGLES = animType88;
	static final AnimType LIST_UPDATE_SMALL = animType89;
	static final AnimType ACTOR_UPDATE_LARGE = animType90;
	static final AnimType TIMED_MESSAGE = animType92;
	static final AnimType WIDGET_MODEL_ALT = animType93;
	static final AnimType ZONE_LOCATION_MERGE = animType94;
	static final AnimType INTERFACE_CLOSE = animType95;
	static final AnimType SET_ZONE = animType96;
	static final AnimType WIDGET_COLOR = animType97;
	static final AnimType CHANNEL_DELTA = animType98;
	static final AnimType SYSTEM_TIMER = animType99;
	static final AnimType VARPS_RESET = animType100;
	static final AnimType CHANNEL_MESSAGE = animType101;
	static final AnimType ZONE_LOCATION_REMOVE = animType102;
	static final AnimType WIDGET_PACKED_VALUE = animType103;
	static final AnimType ZONE_OBJECT_COUNT = animType104;
	static final AnimType ZONE_CLEAR = animType105;
	static final AnimType CONTAINER_RESET = animType106;
	static final AnimType CAMERA_MOVE_TO = animType107;
	static final AnimType WIDGET_POSITION = animType108;
	static final AnimType WIDGET_PLAYER_HEAD = animType109;
	static final AnimType INTERFACE_EVENT_REFRESH = animType110;
	static final AnimType WIDGET_EFFECT = animType111;
	static final AnimType UPDATE_ENERGY = animType112;
	static final AnimType NO_OP = animType113;
	static final AnimType WIDGET_SCROLL = animType114;
	static final AnimType PRIVATE_MESSAGE_SENT = animType115;
	static final AnimType CAMERA_RELEASE = animType116;
	static final AnimType VARP_SMALL = animType117;

	AnimType(int id, int value) {
		// The multiplication wraps in int arithmetic, but the constant is odd, so ids 0 to 117
		// still give distinct stored values.
		this.id = id * -215219187;
		this.value = value;
	}

	/**
	 * Applies animId with the given delay to the player's secondary animation slot. Requesting the
	 * animation already playing never replaces it; that definition's scaleMode picks the restart
	 * behaviour instead. A different id, or -1 to stop, replaces the current animation only when
	 * nothing is playing, when stopping, or when the new definition's wallSize is at least the
	 * current one's, so ties go to the newcomer.
	 */
	static void setTargetIfBetter(Player player, int animId, int delay, short unused) {
		// animId -1 never takes this branch, so asking for -1 while -1 is current falls to the
		// replace branch and just resets the fields.
		if(player.secondAnimId == animId && animId != -1) {
			// Only reached for a real animation that is already current, so the lookup can use
			// animId.
			int mode = FloorState.get(animId, 520369179).scaleMode;
			// Mode 1 restarts from frame 0 with the new delay, as if freshly started.
			if(mode == 1) {
				player.secondaryFrame = 0;
				player.secondaryTicks = 0;
				player.holdTicks = delay;
				player.secondaryLoops = 0;
			}

			// Mode 2 keeps frame and timing and only zeroes the loop counter; any other mode
			// leaves the animation untouched.
			if(mode == 2) {
				player.secondaryLoops = 0;
			}
		} else if(animId == -1 || -1 == player.secondAnimId || FloorState.get(animId, 1806385846).wallSize >= FloorState.get(player.secondAnimId, 223074958).wallSize) {
			// Every replacement, including a stop with -1, zeroes frame, ticks and loops and sets
			// holdTicks to delay.
			player.secondAnimId = animId;
			player.secondaryFrame = 0;
			player.secondaryTicks = 0;
			player.holdTicks = delay;
			player.secondaryLoops = 0;
			// Also jumps pathProgress to pathLength, which the same-animation branches never do.
			player.pathProgress = player.pathLength;
		}

	}
}
