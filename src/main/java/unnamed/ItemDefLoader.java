/*
 * Fetches location types, decoding each id once and then serving it from LocType.sharedCache.
 */
package unnamed;

public class ItemDefLoader {
    final CacheOwner owner;
	public CacheResource renderable;
	public float[] transform;

    // Same as loadItemDef; LocationSpawner calls it under this name.
    public static LocType getLocType(int id, int unused) {
        return loadItemDef(id, unused);
    }

    /**
     * If getFile returns no data, a default LocType is still finalized and cached under the id.
     * For noShadow types, shapeType and interactable are cleared after finalizeFlags has run.
     */
    public static LocType loadItemDef(int id, int unused) {
        LocType locType = (LocType)LocType.sharedCache.get(id);
        if(null != locType) {
            return locType;
        } else {
            byte[] data = LocType.frameCache.getFile(6, id, -1961137755);
            locType = new LocType();
            locType.chunkIndex = id;
            if(null != data) {
                locType.readOpcodes(new PacketBuffer2(data), 1428580968);
            }

            locType.finalizeFlags((byte) 1);
            if(locType.noShadow) {
                locType.shapeType = 0;
                locType.interactable = false;
            }

            LocType.sharedCache.put(locType, id);
            return locType;
        }
    }

	ItemDefLoader(CacheOwner owner) {
		this.owner = owner;
		// Four floats, each zero until set.
		this.transform = new float[4];
	}
}
