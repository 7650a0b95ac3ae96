/*
 * Declares four predicates over int, char and boolean inputs, some taking a mode.
 */
package unnamed;

public interface ValueTest {
   boolean checkSignedByte(int value, byte mode);

   boolean compareInts(int left, int right);

   boolean matchChar(char ch, byte mode);

   boolean isFlagSet(boolean flag, int mode);
}
