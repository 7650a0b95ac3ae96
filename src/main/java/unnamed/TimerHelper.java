/*
 * Holds timing fields plus two statics: one sleeps for a tick count, one sends an int and a short
 * in a single packet.
 */
package unnamed;

public final class TimerHelper
{
	int pendingTicks;
	int flags;
	int tickLimit;
	int lastTick;
	public Renderable player;
	public long timestamp;
	
	public static final void sleepTicks(long ticks)
	{
		if (ticks <= 0L)
		{
			return;
		}
		// A multiple of 10 is split into two sleeps, so 20 becomes 19 then 1.
		if (0L == ticks % 10L)
		{
			FrameSetDefinition.sleepMillis(ticks - 1L);
			FrameSetDefinition.sleepMillis(1L);
		}
		else
		{
			FrameSetDefinition.sleepMillis(ticks);
		}
	}

	TimerHelper()
	{
	}

	static void sendPacketPair(int first, int second, short tag)
	{
		PoolEntry packet = LocType.createLoader(ModelType.intAndShort, client.connection.sessionId, -1888395689);
		// The int is written before the short, and that order is kept in the packet.
		packet.payload.writeInt(first, -732981160);
		packet.payload.writeShortAddBE(second, 2016978478);
		client.connection.send(packet, -397280998);
	}
}
