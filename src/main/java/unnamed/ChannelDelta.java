/*
 * Only passes the buffer to DigitChecker's constructor and adds no behaviour.
 */
package unnamed;

// The name client.java gives a channel update (DigitChecker).
public class ChannelDelta extends DigitChecker {

	ChannelDelta(PacketBuffer2 buffer) {
		super(buffer);
	}
}
