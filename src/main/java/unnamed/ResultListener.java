/*
 * Callback that ObjectCache invokes with each value it evicts to make room.
 */
package unnamed;

public interface ResultListener
{
	
	
	void onResult(Object value);
}
