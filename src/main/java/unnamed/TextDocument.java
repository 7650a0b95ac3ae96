/*
 * Keeps a list of TextChar. After every edit, and after a change of font, left margin, mask mode
 * or leading, it runs layout again, which gives each character its x and line y and recounts the
 * width, the longest line and the line count. The size and alignment getters read those totals, so
 * they are current only once layout has run after the last change. indexAt and offsetByLines turn
 * pixel points into caret indexes from the stored x values and TextRange widths. A typed character
 * sets breakAtEnd; every other edit clears it.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The text of an edit field (TextEditor) laid out in lines: each TextChar keeps its pixel x and
 * the top y of its line. Lines end at '\n' only.
 */
public class TextDocument {
	ArrayList chars = new ArrayList();
	Sprite font;
	// Pixels before each line and after the widest one.
	int leftMargin;
	int rightMargin;
	// 0 shows the text, 1 masks all but the character just typed, 2 masks all (TextRange).
	int maskMode;
	// Set while the last edit was a typed character, which lastTyped then holds; other edits
	// clear it.
	boolean breakAtEnd;
	TextChar lastTyped;
	// The line height; 0 takes the font's.
	int leading;
	// The most lines the text may take (TextEditor trims to it).
	int lineLimit = Integer.MAX_VALUE;
	// 0 left or top, 1 centre, 2 right or bottom.
	int alignX;
	int alignY;
	int lineCount = 1;
	int textWidth;
	int longestLine;

	int getLength(int unused) {
		return this.chars.size();
	}

	TextChar getChar(int index, int unused) {
		return (TextChar) this.chars.get(index);
	}

	String getText(byte unused) {
		StringBuilder text = new StringBuilder(this.chars.size());
		for (int index = 0; index < this.chars.size(); ++index) {
			text.append(this.getChar(index, 0).character);
		}
		return text.toString();
	}

	/**
	 * With the unlimited maxLength nothing is cut, and insertText already clears breakAtEnd and
	 * lays the text out.
	 */
	void setText(String text, int unused) {
		this.chars.clear();
		this.insertText(text, 0, Integer.MAX_VALUE, 0);
	}

	// The font comes with each render of the field.
	void applyEdit(Sprite font, int unused) {
		this.font = font;
		this.layout();
	}

	void setLeftMargin(int margin, byte unused) {
		this.leftMargin = margin;
		this.layout();
	}

	/**
	 * No relayout is needed: layout never reads the right margin, and only getContentWidth adds
	 * it.
	 */
	void setRightMargin(int margin, byte unused) {
		this.rightMargin = margin;
	}

	void setRowFlags(int maskMode, byte unused) {
		this.maskMode = maskMode;
		this.layout();
	}

	void setLeading(int leading, int unused) {
		this.leading = leading;
		this.layout();
	}

	void setLineLimit(int lineLimit, int unused) {
		this.lineLimit = lineLimit;
	}

	int getLineLimit(int unused) {
		return this.lineLimit;
	}

	int getVisibleLines(int unused) {
		return this.lineLimit;
	}

	// Sets the alignment; true when it changed.
	boolean isValidCell(int alignX, int alignY, int unused) {
		boolean changed = alignX != this.alignX || alignY != this.alignY;
		this.alignX = alignX;
		this.alignY = alignY;
		return changed;
	}

	int getBreakMode(byte unused) {
		return this.maskMode;
	}

	TextChar getLastTypedChar(int unused) {
		return this.breakAtEnd ? this.lastTyped : null;
	}

	int getLineHeight(int unused) {
		// With leading 0 and no font the height is 0, which puts every line at y 0; indexAt guards
		// against that.
		return this.leading != 0 || this.font == null ? this.leading : this.font.lineHeight;
	}

	int getLineCount(byte unused) {
		return this.lineCount;
	}

	// The characters in the longest line.
	int getLongestLine(byte unused) {
		return this.longestLine;
	}

	// The pixel width of the widest line.
	int getTextWidth(int unused) {
		return this.textWidth;
	}

	int getContentWidth(int unused) {
		return this.leftMargin + this.textWidth + this.rightMargin;
	}

	int getContentHeight(int unused) {
		return this.lineCount * this.getLineHeight(0);
	}

	// Where the content starts in a view of that size, by the alignment.
	int getAlignedX(int viewWidth, int unused) {
		// For a view 100 wide and content 60 wide, alignX 1 gives 20 and alignX 2 gives 40.
		// Content wider than the view would go negative, so it is clamped to 0.
		return Math.max(0, (viewWidth - this.getContentWidth(0)) * this.alignX / 2);
	}

	int getAlignedY(int viewHeight, int unused) {
		return Math.max(0, (viewHeight - this.getContentHeight(0)) * this.alignY / 2);
	}

	TextRange getRange(int from, int to, int unused) {
		return new TextRange(this, Math.min(from, to), Math.max(from, to));
	}

	// The caret index nearest to a point, in content pixels.
	int indexAt(int x, int y, int unused) {
		int height = Math.max(1, this.getLineHeight(0));
		// The line is clamped to the laid-out lines, so a y above or below the text picks the
		// first or last line.
		int line = Math.max(0, Math.min(this.lineCount - 1, y / height));
		int index = 0;
		// Walks past that many newlines to the line's first character; this needs lineCount to
		// match the newlines, as it does after layout.
		for (int row = 0; row < line; ++index) {
			if (this.getChar(index, 0).character == '\n') {
				++row;
			}
		}
		for (; index < this.chars.size(); ++index) {
			TextChar ch = this.getChar(index, 0);
			// Stops at the line's newline, leaving the caret at the end of the line, or at the
			// first character whose midpoint is right of x. With characters at x 0 and 8, each 8
			// wide, x 5 gives 1 and x 3 gives 0.
			if (ch.character == '\n' || x < ch.x + new TextRange(this, index, index + 1).trailingWidth(0) / 2) {
				break;
			}
		}
		return index;
	}

	// The caret index lines below pos (above for a negative count), at the same x.
	int offsetByLines(int pos, int lines, byte unused) {
		Pair point = this.getRange(0, pos, 0).lastPosition(0);
		// Done in long and clamped to 0..Integer.MAX_VALUE so large counts cannot wrap. With line
		// height 12, y 24 and lines -1, y becomes 12, which is the second line.
		long y = (long) (Integer) point.second + (long) lines * this.getLineHeight(0);
		return this.indexAt((Integer) point.first, (int) Math.max(0L, Math.min(Integer.MAX_VALUE, y)), 0);
	}

	// A caret left past the end (the text was replaced under it) inserts at the end.
	EditResult insertChar(char value, int pos, int maxLength, byte unused) {
		// A full document changes nothing and leaves breakAtEnd as it was.
		if (this.chars.size() >= maxLength) {
			return new EditResult(pos);
		}
		pos = Math.min(pos, this.chars.size());
		TextChar ch = new TextChar(value);
		this.chars.add(pos, ch);
		this.lastTyped = ch;
		this.breakAtEnd = true;
		this.layout();
		return new EditResult(pos + 1);
	}

	// As much of the text as fits in maxLength characters.
	EditResult insertText(String text, int pos, int maxLength, int unused) {
		pos = Math.min(pos, this.chars.size());
		// Only the room that is left gets used: with 8 characters, maxLength 10 and text abcde,
		// only ab goes in and pos + 2 comes back. A document already at or over the limit takes 0
		// characters.
		int count = Math.max(0, Math.min(text.length(), maxLength - this.chars.size()));
		for (int index = 0; index < count; ++index) {
			this.chars.add(pos + index, new TextChar(text.charAt(index)));
		}
		this.breakAtEnd = false;
		this.layout();
		return new EditResult(pos + count);
	}

	int deleteChar(int pos, int unused) {
		return this.deleteRange(pos, pos + 1, 0);
	}

	// Removes the characters between the two indexes and returns the lower one.
	int deleteRange(int from, int to, int unused) {
		// The order of the indexes does not matter and both ends are cut to the list: with size 5,
		// deleteRange(3, 9) removes 3 and 4 and returns 3. At the end, deleteChar removes nothing.
		int start = Math.max(0, Math.min(this.chars.size(), Math.min(from, to)));
		this.chars.subList(start, Math.min(this.chars.size(), Math.max(from, to))).clear();
		this.breakAtEnd = false;
		this.layout();
		return start;
	}

	// Places every character and measures the lines.
	void layout() {
		int height = this.getLineHeight(0);
		int x = this.leftMargin;
		int line = 0;
		int lineChars = 0;
		this.textWidth = 0;
		this.longestLine = 0;
		for (int index = 0; index < this.chars.size(); ++index) {
			TextChar ch = this.getChar(index, 0);
			ch.x = x;
			ch.y = line * height * 111129813;
			// A newline is placed at the end of its own line before the break moves x back to the
			// margin.
			if (ch.character == '\n') {
				this.textWidth = Math.max(this.textWidth, x - this.leftMargin);
				this.longestLine = Math.max(this.longestLine, lineChars);
				++line;
				x = this.leftMargin;
				lineChars = 0;
			} else {
				// Without a font x never moves, so every character sits at the left margin and
				// textWidth stays 0.
				if (this.font != null) {
					x += new TextRange(this, index, index + 1).trailingWidth(0);
				}
				++lineChars;
			}
		}
		// The last line ends without a newline, so it is measured here; empty text gives one line
		// of width 0.
		this.textWidth = Math.max(this.textWidth, x - this.leftMargin);
		this.longestLine = Math.max(this.longestLine, lineChars);
		this.lineCount = line + 1;
	}

	// Same as getChar; TextEditor reads characters under this name.
	TextChar getGlyph(int index, int unused) {
		return this.getChar(index, unused);
	}
}
