/*
 * Marker interface that adds no members; implementers such as AbstractScreen must be Iterable.
 */
package unnamed;

public interface Sequence
	extends Iterable
{
	
}
