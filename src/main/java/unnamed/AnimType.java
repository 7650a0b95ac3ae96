package unnamed;

/**
 * Each id matches the number in its field name, from 0 to 117, and value ranges from -2 to 28.
 */
public class AnimType {
	public final int id;
	public final int value;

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

	AnimType(int id, int value) {
		// The stored id is the argument times this constant, with int overflow wrapping. For
		// example, id 1 is stored as -215219187. Compare against the product, never the plain
		// number.
		this.id = id * -215219187;
		this.value = value;
	}

	/**
	 * Requesting the current animation again restarts it only in mode 1. Mode 2 only clears
	 * pending, and any other mode changes nothing.
	 */
	static void setTargetIfBetter(Player player, int animId, int delay, short unused) {
		if(player.secondAnimId == animId && animId != -1) {
			int mode = FloorState.get(animId, 520369179).scaleMode;
			if(mode == 1) {
				player.secondaryFrame = 0;
				player.secondaryTicks = 0;
				player.holdTicks = delay;
				player.secondaryLoops = 0;
			}

			if(mode == 2) {
				player.secondaryLoops = 0;
			}
		} else if(animId == -1 || -1 == player.secondAnimId || FloorState.get(animId, 1806385846).wallSize >= FloorState.get(player.secondAnimId, 223074958).wallSize) {
			player.secondAnimId = animId;
			player.secondaryFrame = 0;
			player.secondaryTicks = 0;
			player.holdTicks = delay;
			player.secondaryLoops = 0;
			// lastTarget records the cycle of the last replacement, not of a restart.
			player.pathProgress = player.pathLength;
		}

	}
}
