/*
 * A single-method mapping from a byte to an int.
 */
package unnamed;

public interface ByteMapper {

    int map(byte value);
}
