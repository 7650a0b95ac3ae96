/*
 * A list-linked scene entity holding its position, plane, movement and appearance objects, and
 * five overlay and stat slots, plus a static helper that counts the bits needed for an int.
 */
package unnamed;

public final class SceneEntity extends LinkNode {
	
	boolean flagA;
	boolean flagB;
	boolean flagC;
	TimerHelper movement;
	int speed;
	int idleTicks;
	int plane;
	int originY;
	int heading;
	int pathStep;
	int posX;
	int originX;
	int turnRate;
	int targetIndex;
	int hitPoints;
	int[] stats;
	ConnectionFactory animator;
	SceneEntity linkedEntity;
	ObjectFinder[] overlays;
	TileInfo appearance;
	Clock equipment;
	EffectList effects;
	SoundState sounds;
	
	SceneEntity(int originX, int originY, int plane) {
		// Both slot arrays start with five entries; posX starts at originX.
		this.overlays = new ObjectFinder[5];
		this.stats = new int[5];
		this.idleTicks = 0;
		this.originX = originX;
		this.posX = originX;
		this.originY = originY;
		this.plane = plane;
	}
	
	// index of the highest set bit plus one; 32 for negative values
	public static int floorLog2(int value, int unused) {
		int bits = 0;
		if(value < 0 || value >= 65536) {
			value >>>= 16;
			bits += 16;
		}
		
		if(value >= 256) {
			value >>>= 8;
			bits += 8;
		}
		
		if(value >= 16) {
			value >>>= 4;
			bits += 4;
		}
		
		if(value >= 4) {
			value >>>= 2;
			bits += 2;
		}
		
		if(value >= 1) {
			value >>>= 1;
			++bits;
		}
		
		// Each step halves the remaining width; 40 leaves 1 after adding 5 bits, so it returns 6,
		// and 0 returns 0.
		return bits + value;
	}
	
}
