/*
 * Keeps a caret and a selection anchor over a TextDocument and turns key, mouse and clipboard
 * actions into document edits, caret moves and scroll changes. Typing and pasting share one order:
 * filter the input, delete any selection, insert at the caret, then call setSelection, which
 * clamps positions, resets the blink and scrolls the caret into view through setScroll, then
 * trimToMaxLines, then fireChange. Until applyEdit sets initialized, setScroll and setSelection
 * store the requested values unclamped and trimToMaxLines does nothing. A second TextDocument,
 * redoDocument, gets the same edits from applyEdit and the same line limit, and its text is
 * replaced by recordText. Two optional ByteHandler listeners hear content changes and selection
 * changes.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/**
 * A text editor service that handles viewport management (scrolling, caret
 * visibility, width/height clamping) on top of a {@link TextDocument} model.
 * <p>
 * The editor tracks a caret position (insertion point) and an optional selection
 * anchor. When no text is selected, the anchor and caret are at the same position.
 * Keyboard and mouse handlers update the caret and selection, scroll to keep the
 * caret visible, and fire change events.
 */
public class TextEditor implements EditField {

    /**
     * Counts 0..59, advanced by tick; isCaretVisible shows the caret while it is below 30, and
     * setSelection resets it to 0 whenever the caret moves, so a moved caret is drawn at once.
     */
    int blinkTick;

    boolean focused = false;

    /**
     * Called by fireChange after content edits; when null, no notification is made.
     */
    ByteHandler changeListener;

    /**
     * Stored by setIndentWidth and returned by getIndent; no other method here reads it.
     */
    int indent = 0;

    /**
     * Cap compared by trimToMaxLines against the document's getLength, so it limits characters;
     * Integer.MAX_VALUE means nothing is cut.
     */
    int maxLines;

    /**
     * Horizontal scroll offset; once initialized, setScroll keeps it within 0..content width -
     * view width + 2.
     */
    int scrollX;

    /**
     * Vertical scroll offset; once initialized, setScroll keeps it within 0..content height - view
     * height + 1.
     */
    int scrollY;

    /**
     * Mirror document: applyEdit and setLineLimit update it together with document, while
     * recordText replaces its text alone.
     */
    TextDocument redoDocument = new TextDocument();

    public int getIndent(int ignored2a) {
        return this.indent;
    }

    public int getTextWidth(byte ignored) {
        return document.getTextWidth(1788179412);
    }

    /**
     * Set to 25 on every plain click and counted down by tick; a plain click at the same index
     * while it is still positive counts as a repeat click.
     */
    int doubleClickTimer = 0;

    /**
     * Passed as the limit to insertChar and insertText; only ever assigned Integer.MAX_VALUE in
     * this class.
     */
    int maxChars = Integer.MAX_VALUE;

    /**
     * Advances the blink counter modulo 60 and counts the double-click window down, stopping at 0.
     */
    void tick(int ignored14) {
        this.blinkTick = (this.blinkTick + 1) % 60;
        if (this.doubleClickTimer > 0) {
            this.doubleClickTimer--;
        }
    }

    /**
     * Starts enabled with caret, anchor and scroll at 0 and no length or line caps; both documents
     * get a left margin of 1.
     */
    TextEditor() {
        this.enabled = true;
        this.caretPos = 0;
        this.selectAnchor = 0;
        this.lastClickIndex = 0;
        this.doubleClickTimer = 0;
        this.maxChars = Integer.MAX_VALUE;
        this.maxLines = Integer.MAX_VALUE;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.scrollX = 0;
        this.scrollY = 0;
        this.document.setLeftMargin(1, (byte)66);
        this.redoDocument.setLeftMargin(1, (byte)42);
    }

    public void setIndentWidth(int indent, int ignored) {
        this.indent = indent;
    }

    /**
     * Focus is granted only while enabled, and losing focus collapses the selection onto the
     * caret. Returns whether the focused state flipped: on a disabled editor, passing true leaves
     * focused false and returns true only if it had been focused before.
     */
    public boolean updateFocus(boolean focused, byte ignored67) {
        boolean newFocus = focused && this.enabled;
        boolean changed = newFocus != this.focused;
        this.focused = newFocus;
        if (!this.focused) {
            this.setSelection(this.caretPos, this.caretPos, (byte)58);
        }
        return changed;
    }

    /**
     * Disabling also drops focus, but enabling never grants it; unlike updateFocus this does not
     * collapse the selection.
     */
    public void setEnabled(boolean enabled, int ignored) {
        this.enabled = enabled;
        this.focused = enabled && this.focused;
    }

    /**
     * Compares the raw input, before filtering, with the current text, so identical input returns
     * false with no event. Otherwise the filtered text replaces the document, the scroll is
     * reclamped to the new content size, text over the caps is trimmed and one change is fired.
     * The caret and anchor change only if trimming has to clamp them.
     */
    boolean setText(String text, int ignored) {
        String current = this.document.getText((byte)64);
        if (current.equals(text)) {
            return false;
        }
        String filtered = this.filterText(text, (byte)58);
        this.document.setText(filtered, 2062191006);
        this.setScroll(this.scrollX, this.scrollY, (byte)0);
        this.trimToMaxLines((byte)-105);
        this.fireChange(1795542626);
        return true;
    }

    /**
     * Touches only the redo copy: no filtering, trimming or change event, and the result is always
     * true.
     */
    boolean recordText(String content, int ignored16) {
        this.redoDocument.setText(content, -119502310);
        return true;
    }

    /**
     * The first call after construction or resetInitialized returns true even if nothing moves,
     * because changed starts as !initialized. initialized is set before setScroll and setSelection
     * run, so the values they stored unclamped are now clamped against the laid-out document.
     */
    boolean applyEdit(Sprite edit, int ignored28) {
        boolean changed = !this.initialized;
        this.document.applyEdit(edit, 1876429902);
        this.redoDocument.applyEdit(edit, 2094476336);
        this.initialized = true;
        // The non-short-circuit | makes both setScroll and setSelection run even when changed is
        // already true.
        boolean out = changed | this.setScroll(this.scrollX, this.scrollY, (byte)0) | this.setSelection(this.selectAnchor, this.caretPos, (byte)40);
        if (this.trimToMaxLines((byte)-48)) {
            this.fireChange(1795542626);
            out = true;
        }
        return out;
    }

    /**
     * Reclamps the scroll against the new size; the | keeps setScroll running even when the size
     * itself changed.
     */
    public boolean setViewSize(int width, int height, int ignored) {
        boolean changed = width != this.viewWidth || height != this.viewHeight;
        this.viewWidth = width;
        this.viewHeight = height;
        return changed | this.setScroll(this.scrollX, this.scrollY, (byte)0);
    }

    public boolean setLineLimit(int limit, int ignored) {
        // A negative line limit is passed on as Integer.MAX_VALUE.
        if (limit < 0) {
            limit = Integer.MAX_VALUE;
        }
        // True when the limit differs from the document's previous value, and also set below when
        // trimming removed text.
        boolean changed = limit != this.document.getLineLimit(-983332001);
        this.document.setLineLimit(limit, 806285640);
        this.redoDocument.setLineLimit(limit, -471540527);
        if (this.trimToMaxLines((byte)-121)) {
            this.fireChange(1795542626);
            changed = true;
        }
        return changed;
    }

    /**
     * Only the displayed document gets the new leading; returns true only when it caused text to
     * be trimmed, which also fires a change.
     */
    public boolean setLeading(int advance, int ignored) {
        this.document.setLeading(advance, 636317175);
        if (this.trimToMaxLines((byte)-56)) {
            this.fireChange(1795542626);
            return true;
        }
        return false;
    }

    /**
     * Trims at once, so lowering the cap below the current length cuts text right away: maxLines 5
     * on a 12-character document deletes characters 5..11 and clamps the caret and anchor to 5.
     */
    public boolean setMaxLines(int maxLines, int ignored) {
        this.maxLines = maxLines;
        if (this.trimToMaxLines((byte)-55)) {
            this.fireChange(1795542626);
            return true;
        }
        return false;
    }

    /**
     * Before initialization both values are stored as given and false is returned. Afterwards each
     * axis is clamped to 0..max: content width 300 and view width 200 give maxScrollX 102, so a
     * request for 150 stores 102 and a request for -4 stores 0. Returns whether either offset
     * moved.
     */
    public boolean setScroll(int scrollX, int scrollY, byte ignored76) {
        if (!this.isInitialized(-1441963007)) {
            this.scrollX = scrollX;
            this.scrollY = scrollY;
            return false;
        }
        int oldX = this.scrollX;
        int oldY = this.scrollY;
        int maxScrollX = Math.max(0, this.document.getContentWidth(-8442919) - this.viewWidth + 2);
        int maxScrollY = Math.max(0, this.document.getContentHeight(-1855220326) - this.viewHeight + 1);
        this.scrollX = Math.max(0, Math.min(maxScrollX, scrollX));
        this.scrollY = Math.max(0, Math.min(maxScrollY, scrollY));
        return oldX != this.scrollX || this.scrollY != oldY;
    }

    /**
     * Only a column and a row both in 0..2 are passed on to the document; anything else returns
     * false without asking it.
     */
    public boolean isValidCell(int column, int row, int ignored02) {
        boolean out = true;
        if (column < 0 || column > 2) {
            out = false;
        }
        if (row < 0 || row > 2) {
            out = false;
        }
        if (out) {
            return this.document.isValidCell(column, row, -720423206);
        }
        return false;
    }

    public void setRowFlags(int flags, int ignored) {
        this.document.setRowFlags(flags, (byte)-112);
    }

    public void setLeftMargin(int margin, int ignored) {
        this.document.setLeftMargin(margin, (byte)118);
    }

    public void setRightMargin(int margin, int ignored) {
        this.document.setRightMargin(margin, (byte)88);
    }

    /**
     * Refilters the existing text with the new mode. Filtering can only drop characters, so a
     * length change shows that something was removed; then the text is replaced, rescrolled,
     * trimmed and a change fired. With no removal, no event fires and false is returned.
     */
    public boolean setFilterMode(int mode, byte ignored13) {
        this.filterMode = mode;
        String current = this.document.getText((byte)117);
        int originalLen = current.length();
        String filtered = this.filterText(current, (byte)-13);
        if (filtered.length() != originalLen) {
            this.document.setText(filtered, 1079390061);
            this.setScroll(this.scrollX, this.scrollY, (byte)0);
            this.trimToMaxLines((byte)-97);
            this.fireChange(1795542626);
            return true;
        }
        return false;
    }

    /**
     * Puts the editor back in the uninitialized state: setScroll and setSelection store values
     * unclamped and trimToMaxLines is skipped until the next applyEdit.
     */
    public void resetInitialized(int ignored) {
        this.initialized = false;
    }

    boolean enabled;

    /**
     * A rejected character is ignored, yet the method still returns true. An accepted one replaces
     * the selection and is inserted at the caret within maxChars, and the EditResult supplies the
     * new anchor and caret.
     */
    public boolean keyTyped(int character, byte ignored50) {
        if (this.acceptChar(character, -565978703)) {
            this.deleteSelection(-1362686979);
            EditResult result = this.document.insertChar((char)character, this.caretPos, this.maxChars, (byte)0);
            this.setSelection(result.getPosition(2065900127), result.getPosition(2134213004), (byte)99);
            this.trimToMaxLines((byte)-5);
            this.fireChange(1795542626);
        }
        return true;
    }

    /**
     * Deletes backward: an existing selection is removed instead; otherwise the character before
     * the caret goes and the selection collapses to the index deleteChar returns. At position 0
     * nothing happens and no event fires.
     */
    public void moveLeft(int ignored29) {
        if (this.deleteSelection(-1916064229)) {
            return;
        }
        if (this.caretPos > 0) {
            int target = this.document.deleteChar(this.caretPos - 1, 1389186922);
            this.fireChange(1795542626);
            this.setSelection(target, target, (byte)19);
        }
    }

    /**
     * Deletes forward: an existing selection is removed instead; otherwise the character at the
     * caret goes, only while the caret is before the end.
     */
    public void moveRight(int ignored60) {
        if (this.deleteSelection(-1663282878)) {
            return;
        }
        if (this.caretPos < this.document.getLength(-158016599)) {
            int target = this.document.deleteChar(this.caretPos, -1213057843);
            this.fireChange(1795542626);
            this.setSelection(target, target, (byte)92);
        }
    }

    /**
     * Deletes from the start of the word holding the character before the caret up to the caret.
     * In "ab cd" with the caret at 5, findWordBounds(4) gives start 3, so "cd" is removed.
     */
    public void moveWordLeft(int ignored31) {
        if (this.deleteSelection(-1489078256)) {
            return;
        }
        if (this.caretPos > 0) {
            Pair<Integer, Integer> wordBounds = this.findWordBounds(this.caretPos - 1, 873725799);
            int target = this.document.deleteRange((int)wordBounds.first, this.caretPos, -792660161);
            this.fireChange(1795542626);
            this.setSelection(target, target, (byte)34);
        }
    }

    /**
     * Deletes from the caret to the next separator; when the caret already sits on a separator,
     * findWordBounds ends there and the range is empty.
     */
    public void moveWordRight(int ignored36) {
        if (this.deleteSelection(-1407399984)) {
            return;
        }
        if (this.caretPos < this.document.getLength(-158016599)) {
            Pair<Integer, Integer> wordBounds = this.findWordBounds(this.caretPos, 224328813);
            int target = this.document.deleteRange(this.caretPos, (int)wordBounds.second, 1818397147);
            this.fireChange(1795542626);
            this.setSelection(target, target, (byte)24);
        }
    }

    /**
     * Returns false and does nothing when anchor equals caret. Otherwise anchor and caret go to
     * deleteRange unsorted, so the anchor may be the larger one, then the change is fired and the
     * selection collapses to the returned index.
     */
    boolean deleteSelection(int ignored24) {
        if (!this.hasSelection(-1300653391)) {
            return false;
        }
        int target = this.document.deleteRange(this.selectAnchor, this.caretPos, 1480244234);
        this.fireChange(1795542626);
        this.setSelection(target, target, (byte)13);
        return true;
    }

    /**
     * The caret goes to the end, so scrollToCaret brings the end of the text into view.
     */
    public void selectAll(int ignored0) {
        this.setSelection(0, this.document.getLength(-158016599), (byte)103);
    }

    /**
     * Uninitialized: stores both raw and returns false. Initialized: only the upper bound is
     * clamped, to the document length, so callers must pass non-negative positions. Only a caret
     * move resets the blink and scrolls; an anchor-only change still counts as a change and
     * notifies the selection listener.
     */
    public boolean setSelection(int anchor, int caret, byte ignored89) {
        if (!this.isInitialized(115320322)) {
            this.selectAnchor = anchor;
            this.caretPos = caret;
            return false;
        }
        if (anchor > this.document.getLength(-158016599)) {
            anchor = this.document.getLength(-158016599);
        }
        if (caret > this.document.getLength(-158016599)) {
            caret = this.document.getLength(-158016599);
        }
        boolean changed = anchor != this.selectAnchor || this.caretPos != caret;
        this.selectAnchor = anchor;
        if (this.caretPos != caret) {
            this.caretPos = caret;
            this.blinkTick = 0;
            this.scrollToCaret((byte)1);
        }
        if (changed && null != this.selectionListener) {
            this.selectionListener.onByte((byte)51);
        }
        return changed;
    }

    /**
     * Line bounds come from findLineBounds, so they are newline-delimited text lines.
     */
    public void moveToLineStart(boolean extendSelection, int ignored) {
        Pair<Integer, Integer> lineBounds = this.findLineBounds(this.caretPos, (byte)97);
        this.setCaret((int)lineBounds.first, extendSelection, -1859543250);
    }

    public void moveToLineEnd(boolean extendSelection, byte ignored5) {
        Pair<Integer, Integer> lineBounds = this.findLineBounds(this.caretPos, (byte)115);
        this.setCaret((int)lineBounds.second, extendSelection, -1859543250);
    }

    public void moveToStart(boolean extendSelection, int ignored36) {
        this.setCaret(0, extendSelection, -1859543250);
    }

    public void moveToEnd(boolean extendSelection, int ignored) {
        this.setCaret(this.document.getLength(-158016599), extendSelection, -1859543250);
    }

    /**
     * Without extending, an active selection collapses to its lower end instead of moving.
     * Otherwise the caret steps back one: anchor 7 and caret 3 collapse to 3 on a plain press,
     * while with extendSelection the caret goes to 2 and the anchor stays 7.
     */
    public void moveToSelectionStart(boolean extendSelection, byte ignored59) {
        if (this.hasSelection(-1300653391) && !extendSelection) {
            this.setCaret(Math.min(this.selectAnchor, this.caretPos), extendSelection, -1859543250);
        } else if (this.caretPos > 0) {
            this.setCaret(this.caretPos - 1, extendSelection, -1859543250);
        }
    }

    /**
     * Mirror of moveToSelectionStart: collapses to the higher end of a selection, otherwise steps
     * the caret forward one up to the document length.
     */
    public void moveToSelectionEnd(boolean extendSelection, byte ignored4) {
        if (this.hasSelection(-1300653391) && !extendSelection) {
            this.setCaret(Math.max(this.selectAnchor, this.caretPos), extendSelection, -1859543250);
        } else if (this.caretPos < this.document.getLength(-158016599)) {
            this.setCaret(1 + this.caretPos, extendSelection, -1859543250);
        }
    }

    /**
     * Searches from the character before the caret, so a caret just after a word's last letter
     * jumps to that word's start.
     */
    public void movePrevWord(boolean extendSelection, int ignored) {
        if (this.caretPos > 0) {
            Pair<Integer, Integer> wordBounds = this.findWordBounds(this.caretPos - 1, 1207657154);
            this.setCaret((int)wordBounds.first, extendSelection, -1859543250);
        }
    }

    /**
     * Starts the search one past the caret, so a caret on a single separator skips it and lands at
     * the end of the following word.
     */
    public void moveNextWord(boolean extendSelection, int ignored31) {
        if (this.caretPos < this.document.getLength(-158016599)) {
            Pair<Integer, Integer> wordBounds = this.findWordBounds(this.caretPos + 1, -55654222);
            this.setCaret((int)wordBounds.second, extendSelection, -1859543250);
        }
    }

    /**
     * Steps through the document's offsetByLines with a delta of -1; nothing happens at position
     * 0.
     */
    public void movePrevChar(boolean extendSelection, byte ignored59) {
        if (this.caretPos > 0) {
            this.setCaret(this.document.offsetByLines(this.caretPos, -1, (byte)14), extendSelection, -1859543250);
        }
    }

    public void moveNextChar(boolean extendSelection, byte ignored74) {
        if (this.caretPos < this.document.getLength(-158016599)) {
            this.setCaret(this.document.offsetByLines(this.caretPos, 1, (byte)9), extendSelection, -1859543250);
        }
    }

    /**
     * Moves by getPageLines, the number of whole lines that fit in the view, through
     * offsetByLines.
     */
    public void movePageUp(boolean extendSelection, int ignored) {
        if (this.caretPos > 0) {
            int lineCount = this.getPageLines(-1409912129);
            this.setCaret(this.document.offsetByLines(this.caretPos, -lineCount, (byte)42), extendSelection, -1859543250);
        }
    }

    public void movePageDown(boolean extendSelection, int ignored) {
        if (this.caretPos < this.document.getLength(-158016599)) {
            int lineCount = this.getPageLines(-268037840);
            this.setCaret(this.document.offsetByLines(this.caretPos, lineCount, (byte)125), extendSelection, -1859543250);
        }
    }

    /**
     * Takes the x of the caret's end point and asks indexAt for the index at that x on the top
     * edge of the scrolled view, y equal to scrollY.
     */
    public void moveLineUp(boolean extendSelection, int ignored42) {
        Pair<Integer, Integer> pos = this.document.getRange(0, this.caretPos, 1911711716).getEndPoint(-487550349);
        int targetLine = this.document.indexAt((int)pos.first, this.scrollY, 371452000);
        this.setCaret(targetLine, extendSelection, -1859543250);
    }

    /**
     * Same as moveLineUp but hit-tests at the bottom edge of the scrolled view, scrollY +
     * viewHeight.
     */
    public void moveLineDown(boolean extendSelection, int ignored) {
        Pair<Integer, Integer> pos = this.document.getRange(0, this.caretPos, 1651867732).getEndPoint(277811240);
        int targetLine = this.document.indexAt((int)pos.first, this.viewHeight + this.scrollY, -1641643550);
        this.setCaret(targetLine, extendSelection, -1859543250);
    }

    /**
     * Before initialization every press maps to index 0. The clickCount flag with shift extends a
     * word-wise selection from the last clicked word; clickCount alone selects the word under the
     * pointer; shift alone extends from lastClickIndex; a plain press is a caret, word or line
     * pick depending on the double-click window.
     */
    public void onMousePressed(int mouseX, int mouseY, boolean clickCount, boolean shift, int ignored7) {
        int target = 0;
        if (!this.initialized) {
            target = 0;
        } else {
            // Mouse coordinates are view-relative; adding scroll and subtracting the text origin
            // from getViewSize gives the document coordinates indexAt expects.
            int screenX = mouseX + this.scrollX;
            int screenY = mouseY + this.scrollY;
            Pair<Integer, Integer> viewSize = this.getViewSize((byte)0);
            target = this.document.indexAt(screenX - (int)viewSize.first, screenY - (int)viewSize.second, -1392468321);
        }
        if (clickCount && shift) {
            this.selectMode = 1;
            Pair<Integer, Integer> wordBounds = this.findWordBounds(target, -324312765);
            Pair<Integer, Integer> anchorBounds = this.findWordBounds(this.lastClickIndex, 1065207280);
            this.setSelectionRange(anchorBounds, wordBounds, -1064229642);
        } else if (clickCount) {
            this.selectMode = 1;
            Pair<Integer, Integer> wordBounds = this.findWordBounds(target, -388957815);
            this.setSelection((int)wordBounds.first, (int)wordBounds.second, (byte)7);
            // Remembers the word start so later shift-clicks and word drags anchor on this word.
            this.lastClickIndex = (int)wordBounds.first;
        } else if (shift) {
            this.setSelection(this.lastClickIndex, target, (byte)49);
        } else {
            // A repeat plain click at the same index within the window selects the word when
            // nothing is selected (mode 1), or the whole line when a selection exists (mode 2).
            // Three quick clicks at index 4 give caret, then word, then line, because the word
            // pick leaves lastClickIndex at 4.
            if (this.doubleClickTimer > 0 && target == this.lastClickIndex) {
                if (this.selectAnchor == this.caretPos) {
                    this.selectMode = 1;
                    Pair<Integer, Integer> wordBounds = this.findWordBounds(target, 939324209);
                    this.setSelection((int)wordBounds.first, (int)wordBounds.second, (byte)66);
                } else {
                    this.selectMode = 2;
                    Pair<Integer, Integer> lineBounds = this.findLineBounds(target, (byte)89);
                    this.setSelection((int)lineBounds.first, (int)lineBounds.second, (byte)110);
                }
            } else {
                this.selectMode = 0;
                this.setSelection(target, target, (byte)46);
                this.lastClickIndex = target;
            }
            // Restarted on every plain press, repeats included, so a chain of clicks stays live
            // while each one comes within 25 ticks of the last.
            this.doubleClickTimer = 25;
        }
    }

    /**
     * Reads only the static client.menuVisible; no editor state is involved.
     */
    static final boolean isReady(int ignored19) {
        return client.menuVisible;
    }

    /**
     * Ignored until initialized and focused. Mode 0 keeps the anchor and moves the caret to the
     * pointer; modes 1 and 2 recompute a range spanning whole words or lines from the one at
     * lastClickIndex to the one under the pointer; other mode values do nothing.
     */
    public void onMouseDragged(int mouseX, int mouseY, int ignored5) {
        if (this.initialized && this.isFocused(-405027294)) {
            int screenX = mouseX + this.scrollX;
            int screenY = mouseY + this.scrollY;
            Pair<Integer, Integer> viewSize = this.getViewSize((byte)-49);
            int target = this.document.indexAt(screenX - (int)viewSize.first, screenY - (int)viewSize.second, -994932672);
            switch (this.selectMode) {
                case (0):
                    this.setSelection(this.selectAnchor, target, (byte)121);
                    break;
                case (1):
                    Pair<Integer, Integer> anchorBounds = this.findWordBounds(this.lastClickIndex, -151795237);
                    Pair<Integer, Integer> targetBounds = this.findWordBounds(target, 512365280);
                    this.setSelectionRange(anchorBounds, targetBounds, -1064229642);
                    break;
                case (2):
                    Pair<Integer, Integer> anchorLines = this.findLineBounds(this.lastClickIndex, (byte)43);
                    Pair<Integer, Integer> targetLines = this.findLineBounds(target, (byte)58);
                    this.setSelectionRange(anchorLines, targetLines, -1064229642);
                    break;
            }
        }
    }

    /**
     * Copies the text between anchor and caret; an empty range or empty text leaves the clipboard
     * untouched. The owner passed to setContents is null.
     */
    public void copyToClipboard(Clipboard clipboard, int ignored32) {
        TextRange range = this.document.getRange(this.selectAnchor, this.caretPos, 1689889716);
        if (range.isEmpty((byte)0)) {
            return;
        }
        String text = range.toText((byte)-75);
        if (text.isEmpty()) {
            return;
        }
        clipboard.setContents(new StringSelection(text), null);
    }

    /**
     * Acts only with a selection, copying before deleting so the text is still there to read.
     */
    public void cutToClipboard(Clipboard clipboard, byte ignored0) {
        if (this.hasSelection(-1300653391)) {
            this.copyToClipboard(clipboard, -1117002090);
            this.deleteSelection(-1849045831);
        }
    }

    /**
     * Only string content is used: it is filtered with the current mode, replaces the selection
     * and is inserted within maxChars. Any exception in these steps is caught and dropped, so
     * steps that already ran, such as deleting the selection, stay in effect.
     */
    public void pasteFromClipboard(Clipboard clipboard, int ignored30) {
        Transferable contents = clipboard.getContents(null);
        if (null == contents) {
            return;
        }
        if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                String text = (String)contents.getTransferData(DataFlavor.stringFlavor);
                String filtered = this.filterText(text, (byte)37);
                this.deleteSelection(-1664340299);
                EditResult result = this.document.insertText(filtered, this.caretPos, this.maxChars, 780812554);
                this.setSelection(result.getPosition(2127648378), result.getPosition(2139476042), (byte)23);
                this.trimToMaxLines((byte)-121);
                this.fireChange(1795542626);
            }
            catch (Exception ignored32) {
            }
        }
    }

    /**
     * Scrolls up one line height, stopping at 0; it does not check initialized.
     */
    public void scrollUp(byte ignored) {
        this.scrollY = Math.max(0, this.scrollY - this.document.getLineHeight(-405894820));
    }

    /**
     * Scrolls down one line height; the bound is content height minus view height, without the +1
     * that setScroll allows.
     */
    public void scrollDown(int ignored56) {
        this.scrollY = Math.min(Math.max(0, this.document.getContentHeight(-2107279006) - this.viewHeight), this.scrollY + this.document.getLineHeight(-405894820));
    }

    public void setChangeListener(ByteHandler listener, byte ignored2) {
        this.changeListener = listener;
    }

    /**
     * Notified by setSelection when the anchor or caret changes; when null, no notification is
     * made.
     */
    ByteHandler selectionListener;
    /**
     * Drag granularity set by onMousePressed: 0 by character, 1 by word, 2 by line.
     */
    int selectMode;
    public void setSelectionListener(ByteHandler listener, int ignored0) {
        this.selectionListener = listener;
    }

    public TextDocument getDocument(byte ignored6) {
        return this.document;
    }

    public TextDocument getRedoDocument(int ignored20) {
        return this.redoDocument;
    }

    /**
     * False until applyEdit; gates clamping in setScroll and setSelection, trimming, and mouse
     * hit-testing.
     */
    boolean initialized;
    /**
     * Range from anchor to caret as stored, so its start may be after its end.
     */
    public TextRange getSelection(byte ignored76) {
        return this.document.getRange(this.selectAnchor, this.caretPos, 1501980225);
    }

    public boolean isFocused(int ignored2) {
        return this.focused;
    }

    public boolean isEnabled(int ignored30) {
        return this.enabled;
    }

    /**
     * Blinks with a 60-tick period: shown for ticks 0..29 while focused, hidden for 30..59.
     */
    public boolean isCaretVisible(int ignored36) {
        return this.isFocused(-84943835) && this.blinkTick % 60 < 30;
    }

    public int getCaretPos(byte ignored24) {
        return this.caretPos;
    }

    /**
     * Insertion index into the document, at most its length once initialized; equals selectAnchor
     * when nothing is selected.
     */
    int caretPos;

    public int getSelectAnchor(int ignored43) {
        return this.selectAnchor;
    }

    /**
     * Fixed end of the selection; it may be greater or less than caretPos.
     */
    int selectAnchor;

    public boolean isInitialized(int ignored67) {
        return this.initialized;
    }

    public int getScrollX(int ignored65) {
        return this.scrollX;
    }

    public int getScrollY(byte ignored57) {
        return this.scrollY;
    }

    /**
     * Returns the document's line limit as set by setLineLimit, not the number of lines now
     * present.
     */
    public int getLineCount(byte ignored) {
        return this.document.getLineLimit(-2046605356);
    }

    public int getVisibleLines(int ignored33) {
        return this.document.getVisibleLines(-965763369);
    }

    public int getMaxLines(int ignored26) {
        return this.maxLines;
    }

    public int getFilterMode(int ignored9) {
        return this.filterMode;
    }

    /**
     * 0, and any value other than 1..4, makes acceptChar accept every character.
     */
    int filterMode = 0;

    public int getLongestLine(int ignored40) {
        return this.document.getLongestLine((byte)6);
    }

    /**
     * True when the document reports more than one visible line.
     */
    public boolean isMultiLine(int ignored64) {
        return this.getVisibleLines(-368943571) > 1;
    }

    boolean hasSelection(int ignored6) {
        return this.selectAnchor != this.caretPos;
    }

    /**
     * Keeps, in order, the characters acceptChar allows under the current filterMode; nothing is
     * added or changed, so the result is never longer than the input.
     */
    String filterText(String text, byte ignored63) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!this.acceptChar(c, -648215931)) continue;
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Orders a selection between two spans: when the target span starts before the anchor span,
     * the anchor span's end becomes the anchor and the caret goes to the target's start, covering
     * both spans backwards. Anchor word 10..15 with target 2..6 gives anchor 15 and caret 2;
     * otherwise it runs from the anchor start to the target end.
     */
    void setSelectionRange(Pair<Integer, Integer> anchorBounds, Pair<Integer, Integer> targetBounds, int ignored8) {
        if ((int)targetBounds.first < (int)anchorBounds.first) {
            this.setSelection((int)anchorBounds.second, (int)targetBounds.first, (byte)24);
        } else {
            this.setSelection((int)anchorBounds.first, (int)targetBounds.second, (byte)47);
        }
    }

    /**
     * Scans left until the character before i is a space, newline or tab, and right until a
     * separator; a side with none runs to 0 or to the length. A separator at index makes end equal
     * index. In "ab cd", index 4 gives (3, 5).
     */
    Pair<Integer, Integer> findWordBounds(int index, int ignored73) {
        int len = this.document.getLength(-158016599);
        int start = 0;
        int end = len;
        for (int i = index; i > 0; --i) {
            if (!this.isWordSeparator(this.document.getGlyph(i - 1, 1000737659).character, (byte)-54)) continue;
            start = i;
            break;
        }
        for (int i = index; i < len; ++i) {
            if (!this.isWordSeparator(this.document.getGlyph(i, 1000737659).character, (byte)-61)) continue;
            end = i;
            break;
        }
        return new Pair<Integer, Integer>(start, end);
    }

    /**
     * Same scan with '\n' as the only boundary; the end excludes the newline. In "ab\ncd", index 1
     * gives (0, 2) and index 4 gives (3, 5).
     */
    Pair<Integer, Integer> findLineBounds(int index, byte ignored67) {
        int len = this.document.getLength(-158016599);
        int start = 0;
        int end = len;
        for (int i = index; i > 0; --i) {
            if (this.document.getGlyph(i - 1, 1000737659).character != '\n') continue;
            start = i;
            break;
        }
        for (int i = index; i < len; ++i) {
            if (this.document.getGlyph(i, 1000737659).character != '\n') continue;
            end = i;
            break;
        }
        return new Pair<Integer, Integer>(start, end);
    }

    /**
     * Applies two caps, then clamps the selection through setSelection when text was removed.
     * Returns true if anything was cut but fires no event itself, so callers fire it. Does nothing
     * before initialization.
     */
    boolean trimToMaxLines(byte ignored73) {
        if (!this.isInitialized(9955693)) {
            return false;
        }
        boolean changed = false;
        // Length cap: characters from index maxLines to the end are deleted.
        if (this.document.getLength(-158016599) > this.maxLines) {
            this.document.deleteRange(this.maxLines, this.document.getLength(-158016599), 774711106);
            changed = true;
        }
        int maxVisible = this.getVisibleLines(841757538);
        // Line cap: when the document has more lines than getVisibleLines, everything from one
        // before offsetByLines(0, maxVisible) to the end is deleted.
        if (this.document.getLineCount((byte)18) > maxVisible) {
            int trimOffset = this.document.offsetByLines(0, maxVisible, (byte)45);
            this.document.deleteRange(trimOffset - 1, this.document.getLength(-158016599), 803483338);
            changed = true;
        }
        if (changed) {
            int newCaret = this.caretPos;
            int newAnchor = this.selectAnchor;
            int maxPos = this.document.getLength(-158016599);
            if (this.caretPos > maxPos) {
                newCaret = maxPos;
            }
            if (this.selectAnchor > maxPos) {
                newAnchor = maxPos;
            }
            this.setSelection(newAnchor, newCaret, (byte)69);
        }
        return changed;
    }

    /**
     * With extendSelection the anchor stays and only the caret moves; without it both collapse to
     * pos.
     */
    void setCaret(int pos, boolean extendSelection, int ignored30) {
        if (extendSelection) {
            this.setSelection(this.selectAnchor, pos, (byte)29);
        } else {
            this.setSelection(pos, pos, (byte)61);
        }
    }

    /**
     * Integer division: view height 100 and line height 12 give 8 lines. Needs a non-zero line
     * height.
     */
    int getPageLines(int ignored21) {
        int lineHeight = this.document.getLineHeight(-405894820);
        return this.viewHeight / lineHeight;
    }

    /**
     * Keeps a box around the caret's end point visible, 10 units to each side and 3 above and 3
     * below the line. If the box starts before the view it scrolls to its start; if it ends past
     * the view it scrolls so its end meets the view edge; setScroll then clamps. Caret x 250,
     * scrollX 0 and view width 200 give targetX 240 and caretRight 260 > 200, so newX is 60.
     */
    void scrollToCaret(byte ignored35) {
        int marginX = 10;
        int marginY = 3;
        Pair<Integer, Integer> pos = this.document.getRange(0, this.caretPos, 2007808286).getEndPoint(1159401741);
        int lineHeight = this.document.getLineHeight(-405894820);
        int targetX = (int)pos.first - marginX;
        int caretRight = targetX + marginX + marginX;
        int targetY = (int)pos.second - marginY;
        int caretBottom = targetY + marginY + lineHeight + marginY;
        int viewRight = this.viewWidth + this.scrollX;
        int viewBottom = this.scrollY + this.viewHeight;
        int newX = this.scrollX;
        int newY = this.scrollY;
        if (targetX < this.scrollX) {
            newX = targetX;
        } else if (caretRight > viewRight) {
            newX = caretRight - this.viewWidth;
        }
        if (targetY < this.scrollY) {
            newY = targetY;
        } else if (caretBottom > viewBottom) {
            newY = caretBottom - this.viewHeight;
        }
        this.setScroll(newX, newY, (byte)0);
    }

    /**
     * Space, newline and tab by character code.
     */
    boolean isWordSeparator(int c, byte ignored6) {
        return 32 == c || 10 == c || 9 == c;
    }

    void fireChange(int ignored22) {
        if (null != this.changeListener) {
            this.changeListener.onByte((byte)92);
        }
    }

    /**
     * Modes 1 to 3 delegate to the character checks they call; any other mode accepts all
     * characters.
     */
    boolean acceptChar(int charVal, int ignored40) {
        switch (this.filterMode) {
            case (1): {
                return CharFilter.accepts((char)charVal, 247431818);
            }
            case (2): {
                return CharValidator.isValid((char)charVal, -1146084090);
            }
            case (3): {
                return NumberFilter.isNumeric((char)charVal, (short)-30742);
            }
            case (4): {
                // numeric input with k/m/b magnitude suffixes
                return NumberFilter.isNumeric((char)charVal, (short)-25511) || 'k' == (char)charVal || 'K' == (char)charVal || 'm' == (char)charVal || 'M' == (char)charVal || 'b' == (char)charVal || 'B' == (char)charVal;
            }
        }
        return true;
    }

    /**
     * Returns the document's aligned x and y for the current view width and height; the mouse
     * handlers subtract them to get text-relative coordinates.
     */
    Pair<Integer, Integer> getViewSize(byte ignored9) {
        int textWidth = this.document.getAlignedX(this.viewWidth, -719852531);
        int textHeight = this.document.getAlignedY(this.viewHeight, -1435824890);
        return new Pair<Integer, Integer>(textWidth, textHeight);
    }

    /**
     * Sets client.refreshPending only when client.Viewport_zoomDirection is 1; otherwise nothing
     * changes.
     */
    static void markRefresh(int ignored56) {
        if (1 == client.Viewport_zoomDirection) {
            client.refreshPending = true;
        }
    }

    /**
     * Set by setViewSize; used for scroll clamping, paging, line moves and caret scrolling.
     */
    int viewHeight;
    int viewWidth;

    /**
     * Index of the last single click, or the word start of the last clickCount press; the anchor
     * for shift-clicks and word or line drags.
     */
    int lastClickIndex;

    /**
     * The displayed document that all caret, selection and edit methods work on.
     */
    TextDocument document = new TextDocument();

    // The names that script ops (EditField), KeyHandler, ScriptOpComparator and WorkerTask use for
    // the methods above.
    public boolean setScrollPosition(int x, int y, byte dummy) { return this.setScroll(x, y, dummy); }
    public void refreshFont(int dummy) { this.resetInitialized(dummy); }
    /**
     * Forwards to isValidCell and drops its result.
     */
    public void setAlignment(int x, int y, int dummy) { this.isValidCell(x, y, dummy); }
    public void setLineHeight(int height, int dummy) { this.setLeading(height, dummy); }
    /**
     * Forwards to setMaxLines, the character cap that trimToMaxLines applies.
     */
    public boolean setCharLimit(int limit, int dummy) { return this.setMaxLines(limit, dummy); }
    public boolean setInputMode(int mode, int dummy) { return this.setFilterMode(mode, (byte) dummy); }
    public boolean setFocused(boolean focused, byte dummy) { return this.updateFocus(focused, dummy); }
    public boolean setActive(boolean focused, byte dummy) { return this.updateFocus(focused, dummy); }
    public void setEditable(boolean editable, int dummy) { this.setEnabled(editable, dummy); }
    public void setTextColor(int color, int dummy) { this.setRowFlags(color, dummy); }
    public void setSelectionColor(int color, int dummy) { this.setLeftMargin(color, dummy); }
    public void setCursorWidth(int width, byte dummy) { this.setRightMargin(width, dummy); }
    public void setScrollOffset(int offset, int dummy) { this.setIndentWidth(offset, dummy); }
    public void setAnimator(ByteHandler listener, int dummy) { this.setChangeListener(listener, (byte) dummy); }
    public void setFlusher(ByteHandler listener, byte dummy) { this.setSelectionListener(listener, dummy); }
    public boolean setSize(int width, int height, int dummy) { return this.setViewSize(width, height, dummy); }
}
