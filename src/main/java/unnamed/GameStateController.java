/*
 * Orders SortNode entries so that those whose count matches client.clientCounter come first, or
 * last when descending, and holds static helpers for client state. setGameState tears down what
 * the old state held, resets counters for login-type states and opens the screen for the new
 * state; only then does it record that state in client.drawSlot. getDefinition loads ComponentDef
 * entries through a keyed cache backed by effectTable.
 */
package unnamed;

public class GameStateController extends ChainedComparator
{

    final boolean ascending;

    public GameStateController(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * When exactly one entry matches the current counter, it decides the order; if both or neither
     * match, compareNext breaks the tie.
     */
    int compareEntries(SortNode first, SortNode second, int unused) {
        if (first.count == client.clientCounter) {
            if (client.clientCounter != second.count) {
                return this.ascending ? -1 : 1;
            }
        }
        else if (second.count == client.clientCounter) {
            return this.ascending ? 1 : -1;
        }

        return this.compareNext(first, second, -1645723371);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareEntries((SortNode) o1, (SortNode) o2, 180048199);
    }

    static int loadCounter;
    static int updateCounter;

    /**
     * Rejects only level 8 or higher for type 4; every other type and level pair is allowed.
     */
    static boolean isAllowedLevel(int type, int level, int unused) {
        if (type == 4 && level >= 8) {
            return false;
        }

        return true;
    }

    /**
     * Cached definitions are keyed by id << 16, so id 5 uses key 327680. On a miss the group is
     * found by the decimal string of id. An unknown name, null data, or data of one byte or less
     * returns null without caching, so later calls retry the lookup.
     */
    static ComponentDef getDefinition(int id, int unused1, int unused2) {
        ComponentDef fromCache = (ComponentDef) ComponentDef.cache.get(id << 16);
        if (fromCache != null) {
            return fromCache;
        }

        String entryName = String.valueOf(id);
        int index = ScriptCondition.effectTable.getGroupId(entryName, 2055843326);
        if (index == -1) {
            return null;
        }

        byte[] data = ScriptCondition.effectTable.getFileBytes(index, 427168921);
        if (null != data) {
            if (data.length <= 1) {
                return null;
            }

            ComponentDef def = DefinitionDecoder.decode(data, (byte) 2);
            if (def != null) {
                ComponentDef.cache.put(def, id << 16);
                return def;
            }
        }

        return null;
    }

    /**
     * Steps that test client.drawSlot see the old state, because the new one is stored only at the
     * end; calling with the current state does nothing.
     */
    static void setGameState(int newState, int unused) {
        if (client.drawSlot == newState) {
            return;
        }

        if (30 == client.drawSlot) {
            client.loginConfig.close((byte) 8);
        }

        if (client.drawSlot == 0) {
            AudioSettings.loader.release(-622954298);
        }

        // States 20, 40, 45 and 50 reset the audio mode and the idle and retry counters; text is
        // disabled for all of them except 20.
        if (20 == newState || newState == 40 || 45 == newState || newState == 50) {
            AudioSettings.setMode(0, -1612490980);
            client.idleTicks = 0;
            client.retryCount = 0;
            client.stateSource.update(newState, -1221021078);
            if (20 != newState) {
                TextOpcode.setEnabled(false, 1415834229);
            }
            // The login block's session type follows from it (TextOpcode.updateGameState).
            TextOpcode.updateGameState(TextOpcode.textEnabled, 0);
        }

        // The archive tracker is kept only when moving into states 20 and 40; any other state
        // closes it and clears the reference.
        if (newState != 20 && 40 != newState && null != ArchiveChecker.tracker) {
            ArchiveChecker.tracker.close((short) -4250);
            ArchiveChecker.tracker = null;
        }

        if (25 == client.drawSlot) {
            client.loadingStage = 0;
            client.progress1 = 0;
            client.maxProgress1 = 1;
            client.progress2 = 0;
            client.maxProgress2 = 1;
        }

        if (5 == newState || newState == 10) {
            // States 5 and 10 open screen 0 when the effect volume is at least
            // client.minimumLevel, and screen 12 otherwise.
            int slot = (Bootstrap.preferences.getEffectVolume(-1091864789) >= client.minimumLevel ? 1 : 0) != 0 ? 0 : 12;
            RotationType.openScreen(LazyLoader.definitionCache, AbstractComponentOp.scriptContext, true, slot, (byte) -22);
        }
        else if (20 == newState) {
            // Arriving at state 20 from state 11 opens screen 4; arriving from any other state
            // opens screen 0.
            int screen = 11 == client.drawSlot ? 4 : 0;
            RotationType.openScreen(LazyLoader.definitionCache, AbstractComponentOp.scriptContext, false, screen, (byte) -53);
        }
        else if (newState == 11) {
            RotationType.openScreen(LazyLoader.definitionCache, AbstractComponentOp.scriptContext, false, 4, (byte) -37);
        }
        else if (newState == 50) {
            IntKeyedCache.setServerInfo("", "Updating date of birth...", "", -429754419);
            RotationType.openScreen(LazyLoader.definitionCache, AbstractComponentOp.scriptContext, false, 7, (byte) -93);
        }
        else {
            // Any state without its own screen resets the session instead.
            GameState.resetSession((byte) -66);
        }

        client.drawSlot = newState;
    }

    static IndexedSprite cachedSprite;

}
