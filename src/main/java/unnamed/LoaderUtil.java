/*
 * Loads and finishes Template definitions, keeps a RequestWorker thread running, and sends an
 * action for an entry of one of client.friendLists. loadDefinition merges in the definitions named
 * by its base, head and hand ids through recursive calls. When Template.membersFlag is off, it
 * strips members definitions before caching them. startKeepAlive reads and resets
 * RequestWorker.idleCount while holding RequestWorker.stateLock.
 */
package unnamed;

public final class LoaderUtil {
    static long lastLoadTimeA;
    static long lastLoadTimeB;


    /**
     * A zero idle count is taken to mean no worker is running, so a new daemon thread is started.
     * Every call then restores the count to 600. Doing both under stateLock stops two callers from
     * each starting a thread.
     */
    static void startKeepAlive(int unused) {
        synchronized (RequestWorker.stateLock) {
            if (RequestWorker.idleCount == 0) {
                RequestWorker.worker = new Thread(new RequestWorker());
                RequestWorker.worker.setDaemon(true);
                RequestWorker.worker.start();
                RequestWorker.worker.setPriority(5);
            }

            RequestWorker.idleCount = 600;
        }
    }


    public static Template loadDefinition(int id, int unused) {
        Template cached = (Template)Template.cache.get(id);
        if (cached != null) {
            return cached;
        }

        byte[] data = Template.archive.getFile(10, id, -1103668381);
        Template def = new Template();
        def.id = id;
        if (data != null) {
            def.decode(new PacketBuffer2(data), -1883529616);
        }

        def.postProcess(1088110524);
        // Referenced definitions come through this same method, so they are cached and merged
        // themselves before being applied. The alt id of each pair is loaded alongside its main
        // id.
        if (def.baseId != -1) {
            def.applyBase(loadDefinition(def.baseId, -500762184), loadDefinition(def.baseAltId, -1324282989), -1489726495);
        }

        if (-1 != def.headId) {
            def.applyHead(loadDefinition(def.headId, -1282652815), loadDefinition(def.headAltId, 1515761796), (byte)-42);
        }

        if (-1 != def.handId) {
            def.applyHand(loadDefinition(def.handId, -127344699), loadDefinition(def.handAltId, -370573829), (byte)10);
        }

        // A members definition loses all its models and every color except index 4. It gets
        // ColorFormat.revisionStep appended to its name and has its cycle reset to 0.
        if (!Template.membersFlag && def.members) {
            def.name += ColorFormat.revisionStep;
            def.dirty = false;

            for (int m = 0; m < def.models.length; m++) {
                def.models[m] = null;
            }

            for (int c = 0; c < def.colors.length; c++) {
                if (4 != c) {
                    def.colors[c] = null;
                }
            }

            def.packedFlags = -2 * -288132965;
            def.cycle = 0;
            if (def.params != null) {
                // Params whose component is decoded are unlinked. keep becomes 1 if any param
                // survives; otherwise the emptied list is replaced by null.
                int keep = 0;

                for (LinkNode node = def.params.first(); node != null; node = def.params.next()) {
                    if (SocialManager.getComponent((int)node.key, 251391217).decoded) {
                        node.unlink();
                    } else {
                        keep = 1;
                    }
                }

                if (keep == 0) {
                    def.params = null;
                }
            }
        }

        // Caching happens only after merging and stripping, so later cache hits return the
        // finished definition.
        Template.cache.put(def, id);
        return def;
    }


    static final void resetCachedState(int unused) {
        StyleDefinition.apply(ColorFormat.defaultStyle, (byte)-41);
    }


    static final void sendPlayerAction(int friendIndex, int entryIndex, byte unused) {
        // A negative list index selects InterfaceLoader.defaultHover instead of a client list. A
        // null list, an out-of-range entry, or an entry whose type is not -1 sends nothing.
        HoverState friendList = friendIndex >= 0 ? client.friendLists[friendIndex] : InterfaceLoader.defaultHover;
        if (null != friendList && entryIndex >= 0 && entryIndex < friendList.size(-1896580272)) {
            Requirements entry = (Requirements)friendList.entries.get(entryIndex);
            if (entry.type != -1) {
                return;
            }

            String name = entry.owner.getName(-955227925);
            PoolEntry packet = LocType.createLoader(ModelType.modelType21, client.connection.sessionId, -2128849467);
            // The size byte counts the one-byte list index and the two-byte entry index (3), plus
            // the name length from Widget.utf8Length. This matches the writes that follow.
            packet.payload.writeByte(3 + Widget.utf8Length(name, (byte)1), (byte)-62);
            packet.payload.writeByte(friendIndex, (byte)-4);
            packet.payload.writeShort(entryIndex, (short)3408);
            packet.payload.writeCString(name, (byte)0);
            client.connection.send(packet, 261548013);
        }
    }


}
