/*
 * Describes the half-open span [start, end) of characters in a TextDocument and answers questions
 * about its text, width and position by reading characters through source.getChar. Indexes given
 * to charAt are relative to start. obtainPooled is a static helper that reuses Matrix4 objects
 * from their shared pool.
 */
package unnamed;

/* Text range/selection in document */
public class TextRange {
	int start = 0;
	int end = 0;
	TextDocument source;

	TextRange(TextDocument source, int start, int end) {
		this.source = source;
		this.start = start;
		this.end = end;
	}

	public String toText(byte comparisonValue) {
		if (this.isEmpty((byte) 0)) {
			return "";
		}

		StringBuilder sb = new StringBuilder(this.length(-398217773));
		for (int i = this.start; i < this.end; i++) {
			TextChar ch = this.source.getChar(i, 1000737659);
			sb.append(ch.character);
		}
		return sb.toString();
	}

	boolean canBreakAt(int offset, int comparisonValue) {
		// Break mode 2 allows a break anywhere; mode 1 allows one except at the last character
		// when the document's breakAtEnd is set; any other mode allows none.
		return this.source.getBreakMode((byte) 6) == 2
				|| this.source.getBreakMode((byte) 6) == 1 && (!this.source.breakAtEnd || offset != this.end - 1);
	}

	public static Matrix4 obtainPooled(int comparisonValue) {
		synchronized (Matrix4.pool) {
			if (Matrix4.poolSize == 0) {
				return new Matrix4();
			} else {
				// The popped matrix is reset to identity, so a reused instance carries no old
				// transform.
				Matrix4.pool[--Matrix4.poolSize].setIdentity(572816103);
				return Matrix4.pool[Matrix4.poolSize];
			}
		}
	}

	public boolean isEmpty(byte comparisonValue) {
		return this.end == this.start;
	}

	public int length(int comparisonValue) {
		return this.end - this.start;
	}

	boolean isWrapBoundary(TextChar ch, int comparisonValue) {
		// maskMode 2 treats every character as a boundary, 0 treats none, and any other value
		// treats every character except the last typed one.
		if (2 == this.source.maskMode) {
			return true;
		} else if (0 == this.source.maskMode) {
			return false;
		} else {
			return this.source.getLastTypedChar(2003561918) != ch;
		}
	}

	int trailingWidth(int comparisonValue) {
		if (this.isEmpty((byte) 0)) {
			return 0;
		} else {
			TextChar ch = this.source.getChar(this.end - 1, 1000737659);
			// A trailing newline has no width; a boundary character takes the index 42 width; a
			// zero-width character takes the index 32 width, or three times that for a tab.
			if (ch.character == '\n') {
				return 0;
			} else if (this.isWrapBoundary(ch, 1875232175)) {
				return this.source.font.charWidths[42];
			} else {
				int width = this.source.font.charWidths[ch.character];
				if (0 == width) {
					return ch.character == '\t' ? 3 * this.source.font.charWidths[32] : this.source.font.charWidths[32];
				} else {
					return width;
				}
			}
		}
	}

	public Pair lastPosition(int comparisonValue) {
		if (this.isEmpty((byte) 0)) {
			return new Pair(0, 0);
		} else {
			TextChar ch = this.source.getChar(this.end - 1, 1000737659);
			return new Pair(ch.x + this.trailingWidth(-1575995118), ch.y * -493099907);
		}
	}

	public TextChar charAt(int index, int comparisonValue) {
		return index >= 0 && index < this.length(-398217773) ?
				this.source.getChar(index + this.start, 1000737659) :
				null;
	}

	// Same as lastPosition and toText, under the names TextEditor and ByteReader use.
	public Pair getEndPoint(int comparisonValue) {
		return this.lastPosition(comparisonValue);
	}

	public String getSelectedText(byte comparisonValue) {
		return this.toText(comparisonValue);
	}
}
