/*
 * Formats an integer amount for display by grouping its digits in threes with a separator. It then
 * picks one of three colour-tagged forms by the grouped text's length: a shortened million form, a
 * shortened thousand form, or the plain amount. Both shortened forms are followed by the exact
 * grouped amount.
 */
package unnamed;

public class AmountFormatter {

	static final String formatAmount(int amount, int unused) {
		String text = Integer.toString(amount);

		// Works from the right in steps of three, so an insertion never shifts positions still to
		// be visited; with a comma separator, 1234567 becomes 1,234,567.
		for (int index = text.length() - 3; index > 0; index -= 3) {
			text = text.substring(0, index) + TextTags.thousandsSeparator + text.substring(index);
		}

		// The length tests count the inserted separators as well as the digits.
		if (text.length() > 9) {
			return ' ' + ColorFormat.colorTag(65408, (byte) 7) + text.substring(0, text.length() - 8)
					+ ColorFormat.millionSuffix + ' ' + TextTags.exactPrefix + text + TextTags.exactSuffix
					+ TextTags.colorEnd;
		} else if (text.length() > 6) {
			return ' ' + ColorFormat.colorTag(16777215, (byte) -37) + text.substring(0, text.length() - 4)
					+ ColorFormat.thousandSuffix + ' ' + TextTags.exactPrefix + text + TextTags.exactSuffix
					+ TextTags.colorEnd;
		} else {
			return ' ' + ColorFormat.colorTag(16776960, (byte) 57) + text + TextTags.colorEnd;
		}
	}

}
