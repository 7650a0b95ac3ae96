/*
 * Holds four tables over five body parts; every entry is zero, as Java sets new arrays, and
 * nothing here writes them.
 */
package unnamed;

/**
 * The colours that player models are recoloured from and to, per body part. No colour data ships
 * with this code, so each part holds one entry that leaves the model's colours as they are.
 */
public class PortTable {
	static final short[] primary = new short[5];
	static final short[][] secondary = new short[5][1];
	static final short[] tertiary = new short[5];
	static final short[][] fallback = new short[5][1];
}
