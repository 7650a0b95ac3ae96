/*
 * Holds a rectangle (origin and size) and several static script helpers. gaussianKernel samples a
 * normal density. tickTimers walks client.pendingSpawns. executeInterfaceOp runs opcodes 3800 to
 * 3890 against the script stacks, popping arguments from and pushing results onto
 * ScriptStack.intStack and a string stack indexed by FlagEntry.pendingTotal. Opcodes 3800 and 3801
 * choose WaveFlusher.playbackSink, and 3850 and 3851 choose ScriptStack.activeChannel; the opcodes
 * that follow each pair read from that choice, so a selecting opcode must run first.
 */
package unnamed;

public class ScriptExecutor2 {

	int originX;
	int originY;
	int sizeX;
	int sizeY;

	ScriptExecutor2() {
	}

	/**
	 * Fills 2 * radius + 1 slots with the normal density at offsets -radius to radius, dividing by
	 * sqrt(2π) and sigma. For radius 1, mean 0 and sigma 1 the result is about 0.242, 0.399 and
	 * 0.242. The values are not rescaled to sum to 1.
	 */
	public static double[] gaussianKernel(double mean, double sigma, int radius, short unused) {
		double[] kernel = new double[1 + radius * 2];
		int offset = -radius;
		int index = 0;
		while(offset <= radius) {
			double[] target = kernel;
			int slot = index;
			double z = (offset - mean) / sigma;
			target[slot] = Math.exp(-z * z / 2.0) / Math.sqrt(6.283185307179586) / sigma;
			++offset;
			++index;
		}
		return kernel;
	}

	ScriptExecutor2(ScriptExecutor2 another) {
		this.sizeX = another.sizeX;
		this.originX = another.originX;
		this.sizeY = another.sizeY;
		this.originY = another.originY;
	}

	/**
	 * The id argument is ignored; the result is always GameUtil.lockCount.
	 */
	static final int getConfigValue(int id) {
		return GameUtil.lockCount;
	}

	/**
	 * Returns 1 when the opcode was handled here and 2 when it was not, so the caller can try
	 * other handlers.
	 */
	static int executeInterfaceOp(int opcode, ComponentDef script, boolean trusted, int unused) {
		// When sharedStream exists, pushes 1 and makes it the selection; otherwise pushes 0 and
		// leaves playbackSink as it was.
		if(opcode == 3800) {
			if(null != ListIterator.sharedStream) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 1;
				WaveFlusher.playbackSink = ListIterator.sharedStream;
			}
			else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
			}
			return 1;
		}
		else if(opcode == 3801) {
			// Pops an index into client.chatLines. The selection changes only when that slot is
			// not null.
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			if(client.chatLines[index] != null) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 1;
				WaveFlusher.playbackSink = client.chatLines[index];
			}
			else {
				ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
			}
			return 1;
		}
		else if(opcode == 3802) {
			// Opcodes 3802 to 3822, apart from 3819 and 3821, read from the playbackSink chosen by
			// 3800 or 3801.
			ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = WaveFlusher.playbackSink.label;
			return 1;
		}
		else if(opcode == 3803) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = WaveFlusher.playbackSink.enabled?1:0;
			return 1;
		}
		else if(3804 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = WaveFlusher.playbackSink.typeCode;
			return 1;
		}
		else if(3805 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = WaveFlusher.playbackSink.subType;
			return 1;
		}
		else if(3806 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = WaveFlusher.playbackSink.groupCode;
			return 1;
		}
		else if(3807 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = WaveFlusher.playbackSink.levelCode;
			return 1;
		}
		else if(opcode == 3809) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = WaveFlusher.playbackSink.count;
			return 1;
		}
		else if(opcode == 3810) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = WaveFlusher.playbackSink.stringValues[index];
			return 1;
		}
		else if(opcode == 3811) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = WaveFlusher.playbackSink.byteValues[index];
			return 1;
		}
		else if(3812 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = WaveFlusher.playbackSink.extraCount;
			return 1;
		}
		else if(3813 == opcode) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = WaveFlusher.playbackSink.extraStrings[index];
			return 1;
		}
		else if(opcode == 3814) {
			// Three ints are read at once in push order, so slot is the one pushed first and
			// endBit the one pushed last. The result is then pushed into the first freed slot,
			// leaving the stack two lower.
			ScriptStack.intSp -= 3;
			int slot = ScriptStack.intStack[ScriptStack.intSp];
			int startBit = ScriptStack.intStack[ScriptStack.intSp + 1];
			int endBit = ScriptStack.intStack[ScriptStack.intSp + 2];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = WaveFlusher.playbackSink.getBits(slot, startBit, endBit, (byte) 0);
			return 1;
		}
		else if(opcode == 3815) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = WaveFlusher.playbackSink.primarySlot;
			return 1;
		}
		else if(opcode == 3816) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = WaveFlusher.playbackSink.secondSlot;
			return 1;
		}
		else if(3817 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = WaveFlusher.playbackSink.indexOf(ScriptStack.stringStack[--FlagEntry.pendingTotal], 1180582142);
			return 1;
		}
		else if(3818 == opcode) {
			// Replaces the top int in place, using it as an index into the sorted keys, so the
			// stack depth does not change. Opcode 3861 does the same with the sorted users.
			ScriptStack.intStack[ScriptStack.intSp - 1] = WaveFlusher.playbackSink.sortedKeys(-1381128788)[ScriptStack.intStack[ScriptStack.intSp - 1]];
			return 1;
		}
		else if(3819 == opcode) {
			// Pops slot and value, with slot pushed first, and forwards them. Nothing is pushed.
			ScriptStack.intSp -= 2;
			int slot = ScriptStack.intStack[ScriptStack.intSp];
			int value = ScriptStack.intStack[ScriptStack.intSp + 1];
			DirectionOps.sendMemberUpdate(value, slot, 1221554668);
			return 1;
		}
		else if(opcode == 3820) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = WaveFlusher.playbackSink.extraInts[index];
			return 1;
		}
		else if(3821 == opcode) {
			ScriptStack.intSp -= 3;
			int slot = ScriptStack.intStack[ScriptStack.intSp];
			// flag is true only when the second pushed value is exactly 1. The third value is
			// passed as the first argument.
			boolean flag = ScriptStack.intStack[1 + ScriptStack.intSp] == 1;
			ScriptOpComparator.sendInterfaceOp(ScriptStack.intStack[ScriptStack.intSp + 2], slot, flag, (byte) 50);
			return 1;
		}
		if(3822 == opcode) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = WaveFlusher.playbackSink.boolValues[index] ? 1 : 0;
			return 1;
		}
		else if(opcode == 3850) {
			// 3850 and 3851 choose the channel that opcodes 3852 to 3861 read. 3851 also records
			// its index, which 3859 sends along with the popped member index.
			if(null != InterfaceLoader.defaultHover) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 1;
				ScriptStack.activeChannel = InterfaceLoader.defaultHover;
			}
			else {
				ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
			}
			return 1;
		}
		else if(3851 == opcode) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			if(client.friendLists[index] != null) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 1;
				ScriptStack.activeChannel = client.friendLists[index];
				ScriptStack.activeChannelIndex = index;
			}
			else {
				ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
			}
			return 1;
		}
		else if(opcode == 3852) {
			ScriptStack.strStack[++FlagEntry.pendingTotal - 1] = ScriptStack.activeChannel.channelName;
			return 1;
		}
		else if(3853 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = ScriptStack.activeChannel.talkRank;
			return 1;
		}
		else if(opcode == 3854) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = ScriptStack.activeChannel.kickRank;
			return 1;
		}
		else if(3855 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = ScriptStack.activeChannel.size(-2056700461);
			return 1;
		}
		else if(3856 == opcode) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			// Each entry is cast to Requirements before its owner, type or count is read.
			ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = ((Requirements) ScriptStack.activeChannel.entries.get(index)).owner.getName(-955227925);
			return 1;
		}
		else if(opcode == 3857) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = ((Requirements) ScriptStack.activeChannel.entries.get(index)).type;
			return 1;
		}
		else if(opcode == 3858) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = ((Requirements) ScriptStack.activeChannel.entries.get(index)).count;
			return 1;
		}
		else if(3859 == opcode) {
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			LoaderUtil.sendPlayerAction(ScriptStack.activeChannelIndex, index, (byte) 39);
			return 1;
		}
		else if(3860 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = ScriptStack.activeChannel.findUser(ScriptStack.strStack[--FlagEntry.pendingTotal], (byte) -6);
			return 1;
		}
		else if(opcode == 3861) {
			ScriptStack.intStack[ScriptStack.intSp - 1] = ScriptStack.activeChannel.getSortedUsers((byte) -43)[ScriptStack.intStack[ScriptStack.intSp - 1]];
			return 1;
		}
		else if(opcode == 3890) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = Category.cachedSprite != null ? 1:0;
			return 1;
		}
		else {
			return 2;
		}
	}

	static final void tickTimers(int unused) {
		// Entries with endTick -1 have startTick reset to 0 and are applied again; every other
		// entry is unlinked from the list while the loop walks it.
		for(PoolCounts spawn = (PoolCounts) client.pendingSpawns.first(); spawn != null; spawn = (PoolCounts) client.pendingSpawns.next()) {
			if(-1 == spawn.endTick) {
				spawn.startTick = 0;
				ScriptRunner.applySpawn(spawn, (byte) -55);
			}
			else {
				spawn.unlink();
			}
		}
	}
}
