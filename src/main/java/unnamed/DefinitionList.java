/*
 * Reads a list of Definition records from a packet buffer and sorts it with shared static
 * comparators. The constructor reads an unsigned short header, a one-byte flag and an unsigned
 * short count, then decodes count definitions, passing each the flag and the header. sortItems
 * sorts the list in place, reversing the comparator for descending order. The file also holds a
 * cosine-smoothed grid interpolation helper.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DefinitionList {

	public static Comparator bySortKey;

	public static Comparator defaultOrder;

	public static Comparator secondaryOrder;

	public static Comparator tertiaryOrder;

	static int sortCount;

	public final List items;

	public DefinitionList(PacketBuffer2 buffer, boolean unused) {
		int header = buffer.readUnsignedShort(775583114);
		// Only a byte of exactly 1 sets the flag; any other value reads as 0.
		boolean flagSet = buffer.readUnsignedByte(-2130332331) == 1;

		int flag = 0;
		if (flagSet) {
			flag = 1;
		}

		int count = buffer.readUnsignedShort(-807434240);

		// The count only sizes the list up front; the loop below fills it.
		items = new ArrayList(count);

		for (int i = 0; i < count; i++) {
			Definition definition = new Definition(buffer, (byte) flag, header);
			items.add(definition);
		}

	}

	static {
		bySortKey = new DefinitionSortKeyComparator();
		new DefinitionModelIdComparator();
		defaultOrder = new DefaultOrderComparator();
		secondaryOrder = new ObjectNameComparator();
		tertiaryOrder = new ObjectKeyComparator();
	}

	public void sortItems(Comparator comparator, boolean ascending, int unused) {
		if (ascending) {
			Collections.sort(items, comparator);
		} else {
			Collections.sort(items, Collections.reverseOrder(comparator));
		}

	}

	// cosine-smoothed bilinear interpolation between the four surrounding grid samples
	static final int interpolate(int posX, int posY, int cellSize, byte unused) {
		int x = posX / cellSize;
		// The mask gives the offset within the cell, which equals posX % cellSize only when
		// cellSize is a power of two and posX is non-negative.
		int xx = posX & -1 + cellSize;
		int y = posY / cellSize;
		int yy = posY & -1 + cellSize;
		int a = ArcInterpolation.smoothSample(x, y, (short) -30154);
		int b = ArcInterpolation.smoothSample(1 + x, y, (short) -15620);
		int c = ArcInterpolation.smoothSample(x, 1 + y, (short) -27784);
		int d = ArcInterpolation.smoothSample(x + 1, y + 1, (short) -1171);
		// The x offset becomes an index out of 1024 and a 16-bit fixed-point weight (65536 - cos)
		// / 2, which blends a toward b; the same weight is rebuilt below to blend c toward d.
		int e = -GraphicsRasterizer.cosTable[1024 * xx / cellSize] + 65536 >> 1;
		int f = ((65536 - e) * a >> 16) + (e * b >> 16);
		e = -GraphicsRasterizer.cosTable[xx * 1024 / cellSize] + 65536 >> 1;
		int g = (e * d >> 16) + ((65536 - e) * c >> 16);
		// The y-offset weight then blends the upper row result f with the lower row result g.
		e = -GraphicsRasterizer.cosTable[1024 * yy / cellSize] + 65536 >> 1;
		return ((65536 - e) * f >> 16) + (g * e >> 16);
	}

}
