/*
 * A LinkNode carrying one public mutable int set at construction.
 */
package unnamed;

public class IntValue extends LinkNode {
	 public int value;

	public IntValue(int value) {
		this.value = value;
	}
}
