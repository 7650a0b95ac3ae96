/*
 * Adapts a TCP socket to Connection, reading through a StreamPump and writing through an
 * AsyncOutputStream, both built in the constructor and shut down by close. It also holds
 * executeOp, which handles string script opcodes 4100 to 4123. These use the shared ScriptStack
 * string stack, indexed by FlagEntry.pendingTotal, and its int stack, indexed by
 * ScriptStack.intSp. Pops pre-decrement an index, and pushes pre-increment it and write one slot
 * below, so each index points one past its top. Handled opcodes return 1, and any other returns 2
 * with both stacks untouched.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.util.Date;

public class SocketConnection extends Connection {

     static EventQueue2 bufferPool;
    Socket socket;
     StreamPump reader;
     AsyncOutputStream writer;
     static int openCount;
     /**
      * The 30-second timeout makes a blocking read give up after that long, and disabling Nagle's
      * algorithm sends small writes at once. It also asks for 64 KiB buffers each way; inputSize
      * and outputSize go to the reader and writer.
      */
     SocketConnection(Socket socket, int inputSize, int outputSize) throws IOException {
        this.socket = socket;
        this.socket.setSoTimeout(30000);
        this.socket.setTcpNoDelay(true);
        this.socket.setReceiveBufferSize(65536);
        this.socket.setSendBufferSize(65536);
        this.reader = new StreamPump(this.socket.getInputStream(), inputSize);
        this.writer = new AsyncOutputStream(this.socket.getOutputStream(), outputSize);
    }
     @Override
     public boolean hasAvailable(int byteCount, int noise) throws IOException {
        return this.reader.hasAvailable(byteCount, (short) 300);
    }
     @Override
     public int available(byte noise) throws IOException {
        return this.reader.availableCount(-1605131235);
    }
     @Override
     public int readByte(byte noise) throws IOException {
        return this.reader.readByte(1297881061);
    }
     @Override
     public int readUnsignedByte(byte noise) throws IOException {
        return this.reader.readByte(1297881061);
    }
     @Override
     public int readBytes(byte[] buffer, int offset, int length, byte noise) throws IOException {
        return this.reader.readInto(buffer, offset, length, 229108101);
    }
     @Override
     public void writeBytes(byte[] data, int offset, int length, int payload) throws IOException {
        this.writer.writeBytes(data, offset, length, 389832934);
    }
     /**
      * The writer stops before the socket closes and the reader after it. An IOException from the
      * socket close is ignored so that the reader is still shut down.
      */
     @Override
     public void close(short noise) {
        this.writer.shutdown((short) 9943);
        try {
            socket.close();
        } catch (IOException e) {
        }
        this.reader.shutdown(-1342586973);
    }
    /**
     * Runs close when the object is garbage-collected, so close can run twice if it was already
     * called.
     */
    @Override
    protected void finalize() {
        close((short) -22185);
    }

     static int executeOp(int opcode, ComponentDef component, boolean isLocalPlayer, int unused) {
        if (opcode == 4100) {
            // Pops a string and then an int and pushes their concatenation, so "x" and 5 give
            // "x5".
            String left = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            int right = ScriptStack.intStack[--ScriptStack.intSp];
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = left + right;
            return 1;
        } else if (opcode == 4101) {
            // Lowering the index by two and pushing once consumes two strings and leaves one; the
            // deeper string is the left operand.
            FlagEntry.pendingTotal -= 2;
            String left = ScriptStack.stringStack[FlagEntry.pendingTotal];
            String right = ScriptStack.stringStack[1 + FlagEntry.pendingTotal];
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = left + right;
            return 1;
        } else if (4102 == opcode) {
            String right = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            int left = ScriptStack.intStack[--ScriptStack.intSp];
            // Here left is the popped int, and its formatSigned text is appended after the popped
            // string.
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = right + HistoryBuffer.formatSigned(left, true, (byte) 72);
            return 1;
        } else if (4103 == opcode) {
            String text = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            // toLowerCase with no argument uses the default locale, as toUpperCase does for 4122.
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = text.toLowerCase();
            return 1;
        } else if (4104 == opcode) {
            // Day number is counted from a fixed offset of 11745 days after the epoch.
            long date = (11745L + ScriptStack.intStack[--ScriptStack.intSp]) * 86400000L;
            ScriptStack.calendar.setTime(new Date(date));
            // Calendar fields 5, 2 and 1 are DAY_OF_MONTH, the zero-based MONTH used to index
            // monthNames, and YEAR.
            int day = ScriptStack.calendar.get(5);
            int month = ScriptStack.calendar.get(2);
            int year = ScriptStack.calendar.get(1);
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = day + "-" + ScriptStack.monthNames[month] + "-" + year;
            return 1;
        } else if (opcode == 4105) {
            FlagEntry.pendingTotal -= 2;
            String female = ScriptStack.stringStack[FlagEntry.pendingTotal];
            String male = ScriptStack.stringStack[FlagEntry.pendingTotal + 1];
            // Picks the second string when an appearance exists with nonzero gender, and the first
            // otherwise, including when appearance is null.
            if (null != Projectile.localPlayer.appearance && Projectile.localPlayer.appearance.gender != 0) {
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = male;
            } else {
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = female;
            }
            return 1;
        } else if (4106 == opcode) {
            int value = ScriptStack.intStack[--ScriptStack.intSp];
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = Integer.toString(value);
            return 1;
        } else if (opcode == 4107) {
            FlagEntry.pendingTotal -= 2;
            String left = ScriptStack.stringStack[FlagEntry.pendingTotal];
            String right = ScriptStack.stringStack[1 + FlagEntry.pendingTotal];
            ScriptStack.intStack[++ScriptStack.intSp - 1] = VarBitEntry.signum(Priority.compareText(left, right, Mode.handler, (byte) 100), -1636680829);
            return 1;
        } else if (opcode == 4108) {
            String left = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            // Opcodes 4108 and 4109 pop a string and then two ints, with the deeper int as fontId
            // and the top one as archiveId. Each call loads the bytes again and builds a new
            // Sprite.
            ScriptStack.intSp -= 2;
            int fontId = ScriptStack.intStack[ScriptStack.intSp];
            int archiveId = ScriptStack.intStack[1 + ScriptStack.intSp];
            byte[] fontData = PendingWave.sharedFactory.loadBytes(archiveId, 0, -1687444116);
            Sprite sprite = new Sprite(fontData);
            ScriptStack.intStack[++ScriptStack.intSp - 1] = sprite.getMaxLineWidth(left, fontId);
            return 1;
        } else if (opcode == 4109) {
            String left = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            ScriptStack.intSp -= 2;
            int fontId = ScriptStack.intStack[ScriptStack.intSp];
            int archiveId = ScriptStack.intStack[ScriptStack.intSp + 1];
            byte[] fontData = PendingWave.sharedFactory.loadBytes(archiveId, 0, -1969874571);
            Sprite sprite = new Sprite(fontData);
            ScriptStack.intStack[++ScriptStack.intSp - 1] = sprite.getLineCount(left, fontId);
            return 1;
        } else if (opcode == 4110) {
            FlagEntry.pendingTotal -= 2;
            String female = ScriptStack.stringStack[FlagEntry.pendingTotal];
            String male = ScriptStack.stringStack[FlagEntry.pendingTotal + 1];
            int value = ScriptStack.intStack[--ScriptStack.intSp];
            // Only exactly 1 selects the first string; any other value, such as 0 or 2, selects
            // the second.
            if (value == 1) {
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = female;
            } else {
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = male;
            }
            return 1;
        } else if (4111 == opcode) {
            String text = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = TextEdit.escapeText(text);
            return 1;
        } else if (opcode == 4112) {
            String left = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            int right = ScriptStack.intStack[--ScriptStack.intSp];
            // Narrowing to char keeps the int's low 16 bits, so 65 appends 'A'.
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = left + (char) right;
            return 1;
        } else if (opcode == 4113) {
            int character = ScriptStack.intStack[--ScriptStack.intSp];
            // Opcodes 4113 to 4116 each pop one int, narrow it to char and push 1 if its test
            // passes, else 0.
            ScriptStack.intStack[++ScriptStack.intSp - 1] = AppletBridge.isPrintable((char) character, (byte) -17) ? 1 : 0;
            return 1;
        } else if (opcode == 4114) {
            int character = ScriptStack.intStack[--ScriptStack.intSp];
            ScriptStack.intStack[++ScriptStack.intSp - 1] = KeyHandler.isAlphanumeric((char) character, 106453247) ? 1 : 0;
            return 1;
        } else if (opcode == 4115) {
            int character = ScriptStack.intStack[--ScriptStack.intSp];
            ScriptStack.intStack[++ScriptStack.intSp - 1] = HexFilter.isHex((char) character, -250887860) ? 1 : 0;
            return 1;
        } else if (opcode == 4116) {
            int character = ScriptStack.intStack[--ScriptStack.intSp];
            ScriptStack.intStack[++ScriptStack.intSp - 1] = DigitChecker.isDigit((char) character, (short) 568) ? 1 : 0;
            return 1;
        } else if (opcode == 4117) {
            String text = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            // A null string yields length 0 instead of throwing.
            if (text != null) {
                ScriptStack.intStack[++ScriptStack.intSp - 1] = text.length();
            } else {
                ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
            }
            return 1;
        } else if (opcode == 4118) {
            String text = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            ScriptStack.intSp -= 2;
            int start = ScriptStack.intStack[ScriptStack.intSp];
            int end = ScriptStack.intStack[1 + ScriptStack.intSp];
            // start is the deeper int and end the top one, with end exclusive. A range outside the
            // string, or start > end, throws StringIndexOutOfBoundsException.
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = text.substring(start, end);
            return 1;
        } else if (opcode == 4119) {
            String text = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            StringBuilder builder = new StringBuilder(text.length());
            // Drops every char from '<' through the next '>', plus any stray '>', so "a<b>c"
            // becomes "ac". Text after an unclosed '<' is lost.
            boolean stripTags = false;
            for (int i = 0; i < text.length(); ++i) {
                char c = text.charAt(i);
                if ('<' == c) {
                    stripTags = true;
                } else if ('>' == c) {
                    stripTags = false;
                } else if (!stripTags) {
                    builder.append(c);
                }
            }
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = builder.toString();
            return 1;
        } else if (opcode == 4120) {
            String text = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            int character = ScriptStack.intStack[--ScriptStack.intSp];
            // The int is searched for as a code point, and -1 is pushed when it is absent.
            ScriptStack.intStack[++ScriptStack.intSp - 1] = text.indexOf(character);
            return 1;
        } else if (opcode == 4121) {
            FlagEntry.pendingTotal -= 2;
            String left = ScriptStack.stringStack[FlagEntry.pendingTotal];
            String right = ScriptStack.stringStack[FlagEntry.pendingTotal + 1];
            int fromIndex = ScriptStack.intStack[--ScriptStack.intSp];
            // Searches the deeper string for the top one starting at fromIndex, and pushes -1 when
            // it is not found.
            ScriptStack.intStack[++ScriptStack.intSp - 1] = left.indexOf(right, fromIndex);
            return 1;
        } else if (4122 == opcode) {
            String text = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = text.toUpperCase();
            return 1;
        } else if (opcode == 4123) {
            // Pops three strings and pushes the first for gender 0, the second for gender 1, and
            // the third for any other gender or a null appearance.
            FlagEntry.pendingTotal -= 3;
            String first = ScriptStack.stringStack[FlagEntry.pendingTotal];
            String second = ScriptStack.stringStack[1 + FlagEntry.pendingTotal];
            String fallback = ScriptStack.stringStack[FlagEntry.pendingTotal + 2];
            if (null == Projectile.localPlayer.appearance) {
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = fallback;
                return 1;
            } else {
                switch (Projectile.localPlayer.appearance.gender) {
                    case 0:
                        ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = first;
                        break;
                    case 1:
                        ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = second;
                        break;
                    default:
                        ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = fallback;
                }
                return 1;
            }
        } else {
            return 2;
        }
    }
}
