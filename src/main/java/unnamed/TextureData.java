/*
 * Holds an id, an int array, two short arrays and a transparency flag, storing each array
 * reference exactly as passed, without copying.
 */
package unnamed;

public class TextureData {
	public long id;
	int[] indices;
	short[] fineValues;
	short[] coarseValues;
	public boolean transparent = false;
	static int instanceCount;

	public TextureData(long id, int[] indices, short[] fineValues, short[] coarseValues, boolean transparent) {
		this.id = id;
		this.indices = indices;
		this.fineValues = fineValues;
		this.coarseValues = coarseValues;
		this.transparent = transparent;
	}
}
