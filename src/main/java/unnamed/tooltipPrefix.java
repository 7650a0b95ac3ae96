/*
 * An unchecked exception whose message String.format builds at construction, so a malformed format
 * throws there instead.
 */
package unnamed;

/**
 * Thrown for an argument out of range; the message is the format filled in with the arguments.
 */
public class tooltipPrefix extends RuntimeException {

	tooltipPrefix(String format, Object[] arguments) {
		super(String.format(format, arguments));
	}
}
