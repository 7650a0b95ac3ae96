/*
 * Priority constants with values 0 to 4. map ignores its byte and returns the instance's value, so
 * each constant acts as a fixed mapper.
 */
package unnamed;

public class Priority2 implements ByteMapper
{
	public static final Priority2 HIGH = new Priority2(3);
	static final Priority2 LOW = new Priority2(1);
	final int value;
	static final Priority2 MAX = new Priority2(4);
	static int instanceCount;
	static final Priority2 MEDIUM = new Priority2(2);
	static final Priority2 NONE = new Priority2(0);

	@Override
	public int map(byte input)
	{
		return this.value;
	}

	Priority2(int value)
	{
		this.value = value;
	}
}
