/*
 * Describes one named map area built from a list of SceneLoader shapes read from a buffer. read
 * stores the header, creates each shape through readArea, then calls applyAreas to widen the
 * region bounds from every shape. Tile queries (containsTile, toLocal) and location queries
 * (containsLocation, toWorld) walk the shapes in read order and answer from the first one that
 * matches. Two static helpers share the class but no state with it: a Windows-1252 character
 * encoder and a request queuer.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

public class MapObject {

    boolean members;

    int minChunkX;

    int minChunkY;

    int maxChunkY;

    int maxChunkX;

    int typeId;

    /**
     * index stays -1 until read assigns it.
     */
    int index = -1;

    int level;

    String name;

    String description;

    LinkedList areas;

    TilePos position;

    public MapObject() {
        this.typeId = -1;
        this.level = -1;
        this.position = null;
        // Min bounds start at Integer.MAX_VALUE and max bounds at 0, so the first attachOverlay
        // sets both; with no areas, min stays above max and containsLocation rejects every point.
        this.minChunkX = Integer.MAX_VALUE;
        this.maxChunkX = 0;
        this.minChunkY = Integer.MAX_VALUE;
        this.maxChunkY = 0;
        this.members = false;
    }

    public static byte toWindows1252Byte(char c, byte unused) {
        byte result;
        // Characters 1..127 and 160..255 are copied as their own byte; 0 and everything else falls
        // through to the list of specific code points.
        if ((c <= 0 || c >= 128) && (c < 160 || c > 255)) {
            if (8364 == c) {
                result = -128;
            } else if (c == 8218) {
                result = -126;
            } else if (c == 402) {
                result = -125;
            } else if (8222 == c) {
                result = -124;
            } else if (8230 == c) {
                result = -123;
            } else if (8224 == c) {
                result = -122;
            } else if (8225 == c) {
                result = -121;
            } else if (c == 710) {
                result = -120;
            } else if (c == 8240) {
                result = -119;
            } else if (c == 352) {
                result = -118;
            } else if (8249 == c) {
                result = -117;
            } else if (c == 338) {
                result = -116;
            } else if (381 == c) {
                result = -114;
            } else if (8216 == c) {
                result = -111;
            } else if (c == 8217) {
                result = -110;
            } else if (8220 == c) {
                result = -109;
            } else if (8221 == c) {
                result = -108;
            } else if (8226 == c) {
                result = -107;
            } else if (c == 8211) {
                result = -106;
            } else if (8212 == c) {
                result = -105;
            } else if (c == 732) {
                result = -104;
            } else if (c == 8482) {
                result = -103;
            } else if (353 == c) {
                result = -102;
            } else if (c == 8250) {
                result = -101;
            } else if (339 == c) {
                result = -100;
            } else if (c == 382) {
                result = -98;
            } else if (c == 376) {
                result = -97;
            } else {
                // Characters with no Windows-1252 byte become 63, ASCII '?'.
                result = 63;
            }
        } else {
            result = (byte) c;
        }

        return result;
    }

    static void queueMessage(int key, FileStore store, ResourceRequest request, int unused) {
        // Type 1 marks the entry; key, store and request travel with it through
        // RequestWorker.requestQueue.
        CachedBuffer message = new CachedBuffer();
        message.type = 1;
        message.key = key;
        message.store = store;
        message.request = request;
        // The add happens while holding the queue's own monitor, and startKeepAlive runs after the
        // monitor is released.
        synchronized (RequestWorker.requestQueue) {
            RequestWorker.requestQueue.add(message);
        }

        LoaderUtil.startKeepAlive(1884449114);
    }

    public void read(PacketBuffer2 buffer, int index, byte unused) {
        this.index = index;
        this.name = buffer.readCString(1224435060);
        this.description = buffer.readCString(1224435060);
        // The position comes from one packed int.
        this.position = new TilePos(buffer.readInt(-32912335));
        this.typeId = buffer.readInt(-1136771831);
        // One byte is read and discarded so that the fields after it line up.
        buffer.readUnsignedByte(-1560059863);
        this.members = buffer.readUnsignedByte(-98498199) == 1;
        this.level = buffer.readUnsignedByte(-240798667);
        int areaCount = buffer.readUnsignedByte(-460953136);
        this.areas = new LinkedList();

        for (int i = 0; i < areaCount; ++i) {
            this.areas.add(this.readArea(buffer, 1317289511));
        }

        // Bounds can only be computed once every area has been read.
        this.applyAreas(-1001248381);
    }

    SceneLoader readArea(PacketBuffer2 buffer, int unused) {
        int typeIndex = buffer.readUnsignedByte(-470488299);
        // The type byte is matched against each MenuAlign's map() value; an unmatched byte makes
        // findById return null, and type.index then throws NullPointerException.
        MenuAlign type = (MenuAlign) ObjectFinder.findById(
                new MenuAlign[]{MenuAlign.ALIGN_NONE, MenuAlign.ALIGN_CENTER, MenuAlign.ALIGN_RIGHT,
                        MenuAlign.ALIGN_LEFT}, typeIndex, 285155448);
        Object none = null;
        SceneLoader area;
        // Index 0..3 selects the shape class; each shape then reads its own fields from the same
        // buffer in readScene.
        switch (type.index) {
            case 0:
                area = new SimpleArea();
                break;
            case 1:
                area = new AreaBounds();
                break;
            case 2:
                area = new SceneRegion2();
                break;
            case 3:
                area = new CompoundArea();
                break;
            default:
                throw new IllegalStateException("");
        }

        area.readScene(buffer, 52437899);
        return area;
    }

    public boolean containsTile(int level, int tileX, int tileY, short unused) {
        // The first area whose checkBounds accepts the tile wins; an empty list returns false.
        Iterator iterator = this.areas.iterator();

        SceneLoader area;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            area = (SceneLoader) iterator.next();
        } while (!area.checkBounds(level, tileX, tileY, (byte) 4));

        return true;
    }

    public boolean containsLocation(int x, int y, int unused) {
        // Dividing by 64 gives the region indices compared with the bounds, which rejects far-away
        // points before any area is asked.
        int chunkX = x / 64;
        int chunkY = y / 64;
        if (chunkX >= this.minChunkX && chunkX <= this.maxChunkX) {
            if (chunkY >= this.minChunkY && chunkY <= this.maxChunkY) {
                Iterator iterator = this.areas.iterator();

                SceneLoader area;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    area = (SceneLoader) iterator.next();
                } while (!area.isAvailable(x, y, -1800759705));

                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int[] toLocal(int level, int tileX, int tileY, int unused) {
        Iterator iterator = this.areas.iterator();

        SceneLoader area;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            area = (SceneLoader) iterator.next();
        } while (!area.checkBounds(level, tileX, tileY, (byte) 4));

        // Only the first matching area translates the tile; later overlapping areas are never
        // asked.
        return area.getRegionData(level, tileX, tileY, 1844199592);
    }

    public TilePos toWorld(int x, int y, int unused) {
        Iterator iterator = this.areas.iterator();

        SceneLoader area;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            area = (SceneLoader) iterator.next();
        } while (!area.isAvailable(x, y, -1852131731));

        // Mirrors toLocal through isAvailable and getTile, and returns null when no area covers
        // the point.
        return area.getTile(x, y, 1427373477);
    }

    void applyAreas(int unused) {
        Iterator iterator = this.areas.iterator();

        while (iterator.hasNext()) {
            SceneLoader area = (SceneLoader) iterator.next();
            area.attachOverlay(this, 941109568);
        }

    }

    public int getIndex(byte unused) {
        return this.index;
    }

    public boolean isMembers(byte unused) {
        return this.members;
    }

    public String getName(byte unused) {
        return this.name;
    }

    public String getDescription(byte unused) {
        return this.description;
    }

    int getTypeId(byte unused) {
        return this.typeId;
    }

    public int getLevel(int unused) {
        return this.level;
    }

    public int getMinChunkX(int unused) {
        return this.minChunkX;
    }

    public int getMaxChunkX(int unused) {
        return this.maxChunkX;
    }

    public int getMinChunkY(int unused) {
        return this.minChunkY;
    }

    public int getMaxChunkY(int unused) {
        return this.maxChunkY;
    }

    public int getX(byte unused) {
        // These position getters assume read has run, since position is null until then.
        return this.position.x;
    }

    public int getPlane(int unused) {
        return this.position.plane;
    }

    public int getY(int unused) {
        return this.position.y;
    }

    public TilePos getPositionCopy(int unused) {
        // Builds a new TilePos from the stored position on each call.
        return new TilePos(this.position);
    }
}
