package unnamed;

public class PlayerUpdater
{
	/**
	 * Updates paths for the listed ids, skipping lastMapId and localPlayerIndex.
	 */
	static void syncPlayers(byte unused)
	{
		int count = ScriptRunner.tileCount;
		int[] ids = ScriptRunner.tileRotations;

		for (int i = 0; i < count; i++)
		{
			if (ids[i] != client.lastMapId && client.localPlayerIndex != ids[i])
			{
				Player player = client.players[ids[i]];
				HintMarker.updatePath(player, true, -1943674853);
			}
		}
	}

}
