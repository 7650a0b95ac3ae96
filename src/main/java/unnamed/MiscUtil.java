/*
 * Two small helpers: one recolours a widget's player model and refreshes it, the other formats a
 * millisecond time as hours and minutes.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MiscUtil {
	// Gives the widget's player model the given colour indices and body type
	static void applyColors(Widget widget, int[] colors, int bodyType, byte unused) {
		// Cloned, so later changes to the caller's array do not reach the model.
		widget.owner.colorIndices = colors.clone();
		widget.owner.gender = bodyType;
		widget.owner.refresh(0);
	}

	// A message time as hours and minutes, for the chat line
	static String toTimestampText(long time) {
		// The formatter follows the JVM's default time zone and locale.
		return new SimpleDateFormat("HH:mm").format(new Date(time));
	}
}
