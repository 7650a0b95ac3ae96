/*
 * Holds a label, two sort integers and an owning FloorState; the constructor only assigns them.
 */
package unnamed;

public class ListingEntry {

	String label;
	int sortOrder;
	int sortWeight;
	FloorState owner;

	ListingEntry(String label, int sortOrder, int sortWeight, FloorState owner) {
		this.label = label;
		this.sortOrder = sortOrder;
		this.sortWeight = sortWeight;
		this.owner = owner;
	}

}
