/*
 * Four alignment constants that expose a byte through map, plus static helpers that set the chat
 * mode, run widget script opcodes 2800 to 2802 and service the audio streams.
 */
package unnamed;

public class MenuAlign
	implements IntSource
{
	
	 static final MenuAlign ALIGN_RIGHT = new MenuAlign(3, (byte) 2);
	
	 static final MenuAlign ALIGN_CENTER = new MenuAlign(2, (byte) 1);
	
	 public static Rasterizer2 menuHandler;
	
	 static final MenuAlign ALIGN_NONE = new MenuAlign(0, (byte) 0);
	
	 static final MenuAlign ALIGN_LEFT = new MenuAlign(1, (byte) 3);
	
	 final int index;
	
	 final byte alignment;
	
	MenuAlign(int index, byte alignment)
	{
		this.index = index;
		this.alignment = alignment;
	}
	
	/**
	 * Returns alignment, not index: ALIGN_LEFT maps to 3 although its index is 1.
	 */
	@Override
	public int map(byte zero_)
	{
		return alignment;
	}
	
	 static void updateChatMode(int _ignored_)
	{
		// The chat mode is 1 only when useCacheKey is set and the account name is non-empty;
		// otherwise it is 0.
		if(client.useCacheKey && CacheConfig.accountName != null && CacheConfig.accountName.length() > 0)
		{
			GameState.chatMode = 1;
		}
		else
		{
			GameState.chatMode = 0;
		}
	}
	
	 static int handleScriptOp(int opcode, ComponentDef command, boolean disabled, int _ignored_)
	{
		// Every call pops a widget id first, even when the opcode is unhandled; unhandled opcodes
		// return 2 and handled ones return 1.
		Widget widget = SocialManager.getComponent(ScriptStack.intStack[--ScriptStack.intSp], -364857483);
		if(opcode == 2800)
		{
			int ifType = ComponentUtil.getFlags(widget, -300539596);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = FlameRenderer.extractBlock(ifType, -784910213);
			return 1;
		}
		else if(opcode == 2801)
		{
			int index = ScriptStack.intStack[--ScriptStack.intSp];
			// The script passes a 1-based option number, so 2 reads optionLabels[1]; a missing
			// array or label, or a number past the end, pushes "".
			index--;
			if(widget.optionLabels != null && index < widget.optionLabels.length && null != widget.optionLabels[index])
			{
				// Strings are pushed onto stringStack, whose pointer is FlagEntry.pendingTotal.
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = widget.optionLabels[index];
			}
			else
			{
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
			}
			return 1;
		}
		else if(2802 == opcode)
		{
			if(null == widget.tooltip)
			{
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
			}
			else
			{
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = widget.tooltip;
			}
			return 1;
		}
		else
		{
			return 2;
		}
	}
	
	// Services both audio streams, so their buffers stay filled during long frames.
	 static final void notifyListeners(int _ignored_)
	{
		if(null != MusicLoader.sfx)
		{
			MusicLoader.sfx.service(-1500192634);
		}
		if(InputSampler.harpPullAudioStream != null)
		{
			InputSampler.harpPullAudioStream.service(-2079330664);
		}
	}
}
