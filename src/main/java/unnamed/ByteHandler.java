/*
 * Callback that receives one byte value per call.
 */
package unnamed;

public interface ByteHandler {

	void onByte(byte value);
}
