/*
 * Defines four fixed chat mode constants with byte values -1 to 2, and a test for whether a
 * character may appear in chat text.
 */
package unnamed;

public class drawOverlays implements ChatMode
{

	public static final drawOverlays OFF;

	public static final drawOverlays ON;

	public static final drawOverlays HIDE;

	public static final drawOverlays FRIENDS;

	public byte value;

	drawOverlays(byte value)
	{
		this.value = value;
	}

	@Override
	public int map(byte unused)
	{
		// The byte widens with its sign, so OFF maps to -1.
		return value;
	}

	static
	{
		OFF = new drawOverlays(((byte) -1));
		ON = new drawOverlays(((byte) 0));
		HIDE = new drawOverlays((byte) 1);
		FRIENDS = new drawOverlays((byte) 2);
	}
	
	static final boolean isChatChar(char c, int unused)
	{
		// Control characters are rejected before any other test.
		if (Character.isISOControl(c))
		{
			return false;
		}
		else if (KeyHandler.isAlphanumeric(c, 1317822886))
		{
			return true;
		}
		else
		{
			// Each character table is searched linearly, and a match in either one accepts the
			// character.
			char[] chars = CharacterSets.primary;

			int i;
			for (i = 0; i < chars.length; i++)
			{
				char allowed = chars[i];
				if (c == allowed)
				{
					return true;
				}
			}

			chars = CharacterSets.secondary;

			for (i = 0; i < chars.length; i++)
			{
				if (chars[i] == c)
				{
					return true;
				}
			}

			return false;
		}
	}
	
}
