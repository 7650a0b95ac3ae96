/*
 * Holds shared flags and counters, a view reset that depends on the audio sink's state, and a
 * recursive quicksort over the shared Sortable.items array, ordered by TilePos.compareBy with an
 * optional secondary key.
 */
package unnamed;

public class GameUtil
{
	
	 public static boolean selectActive = false;
	
	public static boolean loading = false;
	
	 public static long[] cacheBuffer = new long[1000];
	
	 static void resetView(boolean resetUsername, int _ignored_)
	{
		// When none of the three sink checks holds, the three text lines, limit 2 and the account
		// and chat state are reset; otherwise only the limit is set, to 10.
		if(!AudioSettings.sink.isMuted((byte) -124) && !AudioSettings.sink.isPaused(355053416) && !AudioSettings.sink.isDisabled((byte) 60))
		{
			CacheConfig.firstLine = ColorFormat.defaultMode;
			CacheConfig.secondLine = ColorFormat.fallbackMode;
			CacheConfig.thirdLine = ColorFormat.initialMode;
			Controller.setLimit(2, (byte) 0);
			if (resetUsername)
			{
				CacheConfig.accountName = "";
			}
			GlobalState.ensureAccountName((byte) 55);
			// Runs after any name clearing and after ensureAccountName, so the chat mode reflects
			// the account name as it now stands.
			MenuAlign.updateChatMode(1102373644);
		}
		else
		{
			Controller.setLimit(10, (byte) 0);
		}
	}
	
	public static int lockCount = 0;

	static int pendingCount;
	
	public static int selectMode = 0;
	
	 static int sortDepth;
	 static int sortStep;
	 static int sortPhase;
	
	 static ResourceRequest sceneState;
	
	 /**
	  * Sorts items[left..right] in place, both ends inclusive; left >= right ends the recursion.
	  */
	 static void quickSort(int left, int right, int sortType, boolean ascending, int secondaryType, boolean secondaryAscending, int _ignored_)
	{
		int i = left;
		if(left < right)
		{
			// The middle element is parked at right as the pivot, so the partition loop never
			// moves it.
			int pivotIndex = (right + left) / 2;
			Sortable pivot = Sortable.items[pivotIndex];
			Sortable.items[pivotIndex] = Sortable.items[right];
			Sortable.items[right] = pivot;
			for(int k = left; k < right; k++)
			{
				Sortable current = Sortable.items[k];
				int comparison = TilePos.compareBy(current, pivot, sortType, ascending, 1531827462);
				int finalResult;
				if(comparison != 0)
				{
					if(ascending)
					{
						finalResult = -comparison;
					}
					else
					{
						finalResult = comparison;
					}
				}
				else
				{
					// A secondaryType of -1 means no tie-breaker, so items equal on the primary
					// key count as <= 0 and go left.
					if(-1 == secondaryType)
					{
						finalResult = 0;
					}
					else
					{
						int secondaryResult = TilePos.compareBy(current, pivot, secondaryType, secondaryAscending, 143129358);
						if(secondaryAscending)
						{
							finalResult = -secondaryResult;
						}
						else
						{
							finalResult = secondaryResult;
						}
					}
				}
				// Items with an adjusted result <= 0 are swapped down to i; afterwards i is the
				// pivot's final slot, so two such items in items[0..4] put the pivot at 2.
				if(finalResult <= 0)
				{
					Sortable swap = Sortable.items[k];
					Sortable.items[k] = Sortable.items[i];
					Sortable.items[i++] = swap;
				}
			}
			Sortable.items[right] = Sortable.items[i];
			Sortable.items[i] = pivot;
			quickSort(left, i - 1, sortType, ascending, secondaryType, secondaryAscending, -1208015115);
			quickSort(1 + i, right, sortType, ascending, secondaryType, secondaryAscending, -1521697380);
		}
	}
	
	 public static int cacheIndex = 0;
	

}
