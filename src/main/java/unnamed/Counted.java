/*
 * Iterable collection that stores values by index and counts by key.
 */
package unnamed;

public interface Counted extends Iterable {

    public void put(int index, Object value, int ignored);

    public int count(int key, byte ignored);

}
