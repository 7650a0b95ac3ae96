package unnamed;

// A definition's parameter table (key -> IntValue or ObjectNode), as NodeTableIterable holds it.
public interface ParamMap {

	LinkNode get(long key);

	void put(LinkNode node, long key);
}
