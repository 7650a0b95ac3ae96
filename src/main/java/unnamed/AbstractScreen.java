/*
 * Base for screens that keeps a depth, with static helpers for a fixed four-stage release list, an
 * index taken from a masked value, and a time written as a clamped short.
 */
package unnamed;

public abstract class AbstractScreen
	implements Sequence
{
	
	protected int depth;
	
	protected AbstractScreen(ComponentUtil tag, SortDirection direction, int depth)
	{
		this.depth = depth;
	}
	
	 static ReleaseStage[] getButtonTypes(int _ignored_)
	{
		return new ReleaseStage[] {
			ReleaseStage.RC, ReleaseStage.BUILD_LIVE, ReleaseStage.WIP, ReleaseStage.LIVE
		};
	}
	
	public static int extractIndex(int value, int _ignored_)
	{
		return (value & Constants.NIBBLE_MASK) - 1;
	}
	
	 static void writeScaledTime(PacketBuffer2 buffer, long timeMs)
	{
		// Sends 10 ms units capped to 0..65535, so 123456 ms goes out as 12345.
		long scaledTime = timeMs / 10L;
		if(scaledTime < 0L)
		{
			scaledTime = 0L;
		}
		else if(scaledTime > 65535L)
		{
			scaledTime = 65535L;
		}
		buffer.writeShort((int) scaledTime, (short) 3408);
	}
}
