/*
 * Reads and writes numbers, strings and byte runs through one cursor, position, over the array
 * buffer, advancing it by the bytes each call handles. Values come in several byte orders, with
 * per-byte offsets (add 128, negate, subtract from 128), and in variable-length smart and 7-bit
 * group forms. Length slots can be back-filled after a body is written. Regions can be enciphered
 * with XTEA, replaced by an RSA modPow of their contents, or sealed and checked with a CRC-32 from
 * the static table. Apart from readLengthString no call checks remaining room, so overruns throw
 * ArrayIndexOutOfBoundsException, and the trailing int or byte parameter on most methods is never
 * read.
 */
package unnamed;

import java.math.BigInteger;

public class PacketBuffer2 extends LinkNode
{

    /**
     * Reflected CRC-32 lookup table filled by the static block; writeCrc32 and verifyCrc32 index
     * it with the low byte of crc XOR the data byte.
     */
    static int[] crcTable;
    static long[] crcTable64;
    /**
     * Index of the next byte to read or write.
     */
    public int position;
    public byte[] buffer;

    // Stores value into the bit range of the varbit's base variable, clearing it if out of range.
    public static void setVarbit(int varbitId, int value, int dummy)
    {
        // Definitions are cached by id; a miss fetches bytes from BitFlags.archive and decodes
        // them, and if none come back an undecoded default is cached so later calls skip the
        // fetch.
        BitFlags cached = (BitFlags)BitFlags.cache.get(varbitId);
        BitFlags def;
        if(null != cached)
        {
            def = cached;
        } else
        {
            byte[] data = BitFlags.archive.getFile(14, varbitId, -2060137597);
            BitFlags loaded = new BitFlags();
            if(null != data)
                loaded.decode(new PacketBuffer2(data), -2040707648);
            BitFlags.cache.put(loaded, varbitId);
            def = loaded;
        }
        // The definition's mask, shift and width fields serve here as the variable index, the low
        // bit and the high bit of the range.
        int baseVar = def.mask;
        int startBit = def.shift;
        int endBit = def.width;
        int mask = BitFlags.masks[endBit - startBit];
        // A value that doesn't fit the range is stored as 0, not truncated.
        if(value < 0 || value > mask)
            value = 0;
        int shiftedMask = mask << startBit;
        // Clears the range's bits in the variable and ORs in the shifted value, leaving every
        // other bit as it was.
        BitMasks.values[baseVar] = BitMasks.values[baseVar] & ~shiftedMask | value << startBit & shiftedMask;
    }

    public void close(int unused)
    {
        // Hands the array to SoundStreamer.releaseBuffer and drops it; any later read or write
        // then hits a null buffer and throws NullPointerException.
        if(null != buffer)
            SoundStreamer.releaseBuffer(buffer, (byte)89);
        buffer = null;
    }

    public void writeByte(int value, byte dummy)
    {
        // ++position - 1 writes at the old position and leaves position one past it; every
        // accessor below uses this idiom, and the cast keeps only the low eight bits.
        buffer[++position - 1] = (byte)value;
    }

    public void writeShort(int value, short dummy)
    {
        // Big-endian: high byte first.
        buffer[++position - 1] = (byte)(value >> 8);
        buffer[++position - 1] = (byte)value;
    }

    public void writeMedium(int value, int dummy)
    {
        buffer[++position - 1] = (byte)(value >> 16);
        buffer[++position - 1] = (byte)(value >> 8);
        buffer[++position - 1] = (byte)value;
    }

    public void writeInt(int value, int unused)
    {
        buffer[++position - 1] = (byte)(value >> 24);
        buffer[++position - 1] = (byte)(value >> 16);
        buffer[++position - 1] = (byte)(value >> 8);
        buffer[++position - 1] = (byte)value;
    }

    /**
     * Writes only the low 48 bits, most significant first.
     */
    public void writeLong48(long value)
    {
        buffer[++position - 1] = (byte)(value >> 40);
        buffer[++position - 1] = (byte)(value >> 32);
        buffer[++position - 1] = (byte)(value >> 24);
        buffer[++position - 1] = (byte)(value >> 16);
        buffer[++position - 1] = (byte)(value >> 8);
        buffer[++position - 1] = (byte)value;
    }

    public void writeLong(long value)
    {
        buffer[++position - 1] = (byte)(value >> 56);
        buffer[++position - 1] = (byte)(value >> 48);
        buffer[++position - 1] = (byte)(value >> 40);
        buffer[++position - 1] = (byte)(value >> 32);
        buffer[++position - 1] = (byte)(value >> 24);
        buffer[++position - 1] = (byte)(value >> 16);
        buffer[++position - 1] = (byte)(value >> 8);
        buffer[++position - 1] = (byte)value;
    }

    public void writeBoolean(boolean value, int dummy)
    {
        writeByte(value ? 1 : 0, (byte)-74);
    }

    public void writeCString(String value, byte dummy)
    {
        // A NUL inside would end the string early on read, since readCString stops at the first
        // zero.
        if(value.indexOf('\0') >= 0)
            throw new IllegalArgumentException("");
        // encodeString's return value is taken as the count of bytes written and moves position
        // before the terminator goes in.
        position += CharEncoder.encodeString(value, 0, value.length(), buffer, position, 2051956986);
        buffer[++position - 1] = 0;
    }

    public void writeTaggedCString(String value, int dummy)
    {
        if(value.indexOf('\0') >= 0)
            throw new IllegalArgumentException("");
        // A leading zero marker, then the string and terminator; readCStringStrict expects exactly
        // this layout.
        buffer[++position - 1] = 0;
        position += CharEncoder.encodeString(value, 0, value.length(), buffer, position, 2013192987);
        buffer[++position - 1] = 0;
    }

    public void writeUtf8String(CharSequence str, byte dummy)
    {
        int len = 0;
        int unpackedLen = str.length();
        // Counts UTF-8 bytes: 1 up to U+007F, 2 up to U+07FF, 3 otherwise, each surrogate half
        // counted alone; e.g. "aé" gives 3.
        for(int i = 0; i < unpackedLen; i++)
        {
            char ch = str.charAt(i);
            if(ch <= '\177')
                len++;
            else
            if(ch <= '\u07FF')
                len += 2;
            else
                len += 3;
        }

        int packedLen = len;
        // Layout is a zero marker, a writeVarInt byte count, then the encoded bytes with position
        // moved by encodeUtf8's return value; readLengthString reads this back.
        buffer[++position - 1] = 0;
        writeVarInt(packedLen, 1593395164);
        position += GameDefs.encodeUtf8(buffer, position, str, -1165374649);
    }

    public void writeBytes(byte[] src, int srcStart, int srcEnd, int dummy)
    {
        // The third argument acts as a count: src[srcStart] through src[srcStart + srcEnd - 1] are
        // copied.
        for(int i = srcStart; i < srcEnd + srcStart; i++)
            buffer[++position - 1] = src[i];
    }

    public void writeBuffer(PacketBuffer2 pb, int dummy)
    {
        // Appends everything written to pb so far, its bytes 0 to pb.position - 1; pb's position
        // is not changed.
        writeBytes(pb.buffer, 0, pb.position, -1032630785);
    }

    public void writeSizeInt(int sizeDelta, int dummy)
    {
        if(sizeDelta < 0)
            throw new IllegalArgumentException();
        // Back-fills a length: the four bytes just before the last sizeDelta bytes get sizeDelta,
        // and position stays put. E.g. reserve 4 bytes at 0, write 6 body bytes, call with 6 at
        // position 10, and bytes 0-3 are set.
        buffer[position - sizeDelta - 4] = (byte)(sizeDelta >> 24);
        buffer[position - sizeDelta - 3] = (byte)(sizeDelta >> 16);
        buffer[position - sizeDelta - 2] = (byte)(sizeDelta >> 8);
        buffer[position - sizeDelta - 1] = (byte)sizeDelta;
    }

    public void writeSizeShort(int sizeDelta, int dummy)
    {
        // Same back-fill with a two-byte slot, so the length must fit 0-65535.
        if(sizeDelta < 0 || sizeDelta > 65535)
        {
            throw new IllegalArgumentException();
        } else
        {
            buffer[position - sizeDelta - 2] = (byte)(sizeDelta >> 8);
            buffer[position - sizeDelta - 1] = (byte)sizeDelta;
            return;
        }
    }

    public void writeSizeByte(int sizeDelta, int dummy)
    {
        // One-byte slot, so 0-255 only.
        if(sizeDelta < 0 || sizeDelta > 255)
        {
            throw new IllegalArgumentException();
        } else
        {
            buffer[position - sizeDelta - 1] = (byte)sizeDelta;
            return;
        }
    }

    public void writeSmart(int value, byte dummy)
    {
        // 0-127 take one byte; 128-32767 take two with the top bit set, e.g. 300 becomes 0x812C,
        // and readSmartUnsigned tells the forms apart by that bit.
        if(value >= 0 && value < 128)
        {
            writeByte(value, (byte)-8);
        } else
        {
            if(value >= 0 && value < 32768)
            {
                writeShort(32768 + value, (short)3408);
                return;
            }
            // Negative values and those from 32768 up have no encoding here.
            throw new IllegalArgumentException();
        }
    }

    public void writeVarInt(int value, int dummy)
    {
        // Seven bits per byte, most significant group first, with 0x80 on every byte but the last;
        // each test skips leading zero groups. E.g. 300 becomes 0x82 0x2C, and negative values use
        // all five bytes.
        if((value & 0xffffff80) != 0)
        {
            if(0 != (value & 0xffffc000))
            {
                if((value & 0xffe00000) != 0)
                {
                    if(0 != (value & 0xf0000000))
                        writeByte(value >>> 28 | 0x80, (byte)-48);
                    writeByte(value >>> 21 | 0x80, (byte)-1);
                }
                writeByte(value >>> 14 | 0x80, (byte)-28);
            }
            writeByte(value >>> 7 | 0x80, (byte)-37);
        }
        writeByte(value & 0x7f, (byte)-79);
    }

    public int readUnsignedByte(int dummy)
    {
        return buffer[++position - 1] & 0xff;
    }

    // Same as readByte(byte); Model2 passes its dummy as an int.
    public byte readByte(int dummy)
    {
        return readByte((byte) dummy);
    }

    public byte readByte(byte dummy)
    {
        return buffer[++position - 1];
    }

    public int readUnsignedShort(int dummy)
    {
        // Advances first, then reads the two bytes behind the new position, high byte first.
        position += 2;
        return ((buffer[position - 2] & 0xff) << 8) + (buffer[position - 1] & 0xff);
    }

    public int readShort(int dummy)
    {
        position += 2;
        int value = (buffer[position - 1] & 0xff) + ((buffer[position - 2] & 0xff) << 8);
        // Sign-extends, so raw 65535 becomes -1.
        if(value > 32767)
            value -= 65536;
        return value;
    }

    public int readMedium(int unused)
    {
        position += 3;
        return ((buffer[position - 3] & 0xff) << 16) + ((buffer[position - 2] & 0xff) << 8) + (buffer[position - 1] & 0xff);
    }

    public int readInt(int dummy)
    {
        position += 4;
        return ((buffer[position - 4] & 0xff) << 24) + ((buffer[position - 3] & 0xff) << 16) + ((buffer[position - 2] & 0xff) << 8) + (buffer[position - 1] & 0xff);
    }

    public long readLong(int unused)
    {
        // Masking each half keeps a negative int from sign-extending into the high word.
        long hi = (long)readInt(132683889) & 0xffffffffL;
        long lo = (long)readInt(-304153164) & 0xffffffffL;
        return (hi << 32) + lo;
    }

    public float readFloat(byte unused)
    {
        return Float.intBitsToFloat(readInt(-672217211));
    }

    public boolean readBoolean(byte unused)
    {
        // Only the low bit counts, so a stored 2 reads as false.
        return (readUnsignedByte(-557854455) & 1) == 1;
    }

    public String readNullableCString(byte unused)
    {
        // Peeks without advancing: a lone zero byte means null and is consumed, so an empty string
        // written by writeCString reads back as null.
        if(0 == buffer[position])
        {
            position++;
            return null;
        } else
        {
            return readCString(1224435060);
        }
    }

    public String readCString(int unused)
    {
        int start = position;
        while(buffer[++position - 1] != 0) ;
        // Length excludes the terminator, and position is left just past it.
        int length = (position - start) - 1;
        if(0 == length)
        {
            return "";
        } else
        {
            return unnamed.ByteBuffer2.decodeWindows1252(buffer, start, length, -508881778);
        }
    }

    public String readCStringStrict(int unused)
    {
        // The first byte must be the zero marker that writeTaggedCString puts in front.
        if(buffer[++position - 1] != 0)
            throw new IllegalStateException("");
        int start = position;
        while(buffer[++position - 1] != 0) ;
        int length = (position - start) - 1;
        if(length == 0)
            return "";
        else
            return ByteBuffer2.decodeWindows1252(buffer, start, length, 412264069);
    }

    public String readLengthString(int unused)
    {
        // Zero marker, then a varint byte count, which is checked against the array size before
        // decoding.
        if(0 != buffer[++position - 1])
            throw new IllegalStateException("");
        int length = readVarIntLength((byte)-59);
        if(position + length > buffer.length)
            throw new IllegalStateException("");
        String value = Handler.decodeString(buffer, position, length, (byte)55);
        position += length;
        return value;
    }

    public void readBytes(byte[] target, int targetStart, int length, int unused)
    {
        for(int i = targetStart; i < length + targetStart; i++)
            target[i] = buffer[++position - 1];
    }

    public int readSmartSigned(int unused)
    {
        // Peeks at the next byte: below 128 is a one-byte form giving -64 to 63; otherwise a
        // two-byte form minus 0xC000, giving -16384 to 16383.
        if((buffer[position] & 0xff) < 128)
            return readUnsignedByte(81846494) - 64;
        else
            return readUnsignedShort(955909117) - 49152;
    }

    public int readSmartUnsigned(int unused)
    {
        if((buffer[position] & 0xff) < 128)
            return readUnsignedByte(-248551082);
        else
            return readUnsignedShort(987854356) - 32768;
    }

    public int readSmartMinusOne(int unused)
    {
        // Shifted down by one, so one byte yields -1 to 126 and two bytes -1 to 32766.
        if((buffer[position] & 0xff) < 128)
            return readUnsignedByte(-1075272151) - 1;
        else
            return readUnsignedShort(252911119) - 32769;
    }

    public int readBigSmart(int unused)
    {
        int offset = 0;
        int extra;
        // Each 32767 read adds 32767 and reads another smart; the first other value ends the sum,
        // e.g. 32767, 32767, 5 gives 65539.
        for(extra = readSmartUnsigned(-1617111351); extra == 32767; extra = readSmartUnsigned(-1491593362))
            offset += 32767;
        return offset + extra;
    }

    public int readSmartInt(int unused)
    {
        // A set sign bit on the peeked byte selects four bytes with that bit cleared; otherwise
        // two bytes, covering 0-32767.
        if(buffer[position] < 0)
            return readInt(-1987371574) & 0x7fffffff;
        else
            return readUnsignedShort(2072651352);
    }

    public int readSmartOrMinusOne(byte unused)
    {
        if(buffer[position] < 0)
            return readInt(-1166873736) & 0x7fffffff;
        int value = readUnsignedShort(-15284585);
        // In the short form 32767 stands for -1.
        if(32767 == value)
            return -1;
        else
            return value;
    }

    public int readVarIntLength(byte unused)
    {
        // Reads writeVarInt's layout: while a byte is negative (0x80 set) its low seven bits are
        // added and shifted up, then the last byte is ORed in. E.g. 0x82 0x2C: 2 shifted by 7
        // gives 256, OR 44 gives 300.
        byte part = buffer[++position - 1];
        int length;
        for(length = 0; part < 0; part = buffer[++position - 1])
            length = (length | part & 0x7f) << 7;

        return length | part;
    }

    public int readVarInt7(int dummy)
    {
        // Low group first here, unlike writeVarInt, and it goes on while a byte exceeds 127: 0xAC
        // 0x02 reads as 44 + (2 << 7) = 300.
        int retval = 0;
        int offset = 0;
        int part;
        do
        {
            part = readUnsignedByte(-1204126287);
            retval |= (part & 0x7f) << offset;
            offset += 7;
        } while(part > 127);
        return retval;
    }

    public void encipherXtea(int[] xteaKeys, int dummy)
    {
        // Whole eight-byte blocks from 0 up to position are enciphered in place; leftover bytes
        // stay plain and position ends after the last block. E.g. position 20 gives 2 blocks,
        // bytes 16-19 untouched, position 16.
        int blocks = position / 8;
        position = 0;
        for(int i = 0; i < blocks; i++)
        {
            int y = readInt(-1513598227);
            int z = readInt(-190728083);
            int sum = 0;
            int delta = 0x9e3779b9;
            // 32 XTEA rounds per block; sum steps by delta each round, and the key word is picked
            // by its low two bits before the step and by bits 11-12 after.
            for(int num_rounds = 32; num_rounds-- > 0;)
            {
                y += (z << 4 ^ z >>> 5) + z ^ xteaKeys[sum & 3] + sum;
                sum += delta;
                z += y + (y << 4 ^ y >>> 5) ^ xteaKeys[sum >>> 11 & 3] + sum;
            }

            // Steps back over the block just read so the two writes overwrite it.
            position -= 8;
            writeInt(y, 1817378081);
            writeInt(z, 492093209);
        }

    }

    public void decipherXtea(int[] xteaKeys, int dummy)
    {
        // Same block count and final position as encipherXtea, so it restores the text only for
        // the same key and the same block bounds.
        int blocks = position / 8;
        position = 0;
        for(int i = 0; i < blocks; i++)
        {
            int v0 = readInt(-795690508);
            int v1 = readInt(-438862543);
            // Starts at 32 times delta kept to 32 bits, where enciphering leaves sum, and undoes
            // the rounds in reverse.
            int sum = 0xc6ef3720;
            int delta = 0x9e3779b9;
            for(int n = 32; n-- > 0;)
            {
                v1 -= v0 + (v0 << 4 ^ v0 >>> 5) ^ sum + xteaKeys[sum >>> 11 & 3];
                sum -= delta;
                v0 -= (v1 << 4 ^ v1 >>> 5) + v1 ^ xteaKeys[sum & 3] + sum;
            }

            position -= 8;
            writeInt(v0, 176227063);
            writeInt(v1, 1903713632);
        }

    }

    public void encipherXteaRange(int[] xteaKeys, int start, int end, int dummy)
    {
        // Works on whole blocks from start toward end; the cursor is saved and put back, and bytes
        // past the last full block stay plain.
        int pos = position;
        position = start;
        int length = (end - start) / 8;
        for(int i = 0; i < length; i++)
        {
            int y = readInt(-1804516632);
            int z = readInt(-898237718);
            int sum = 0;
            int delta = 0x9e3779b9;
            for(int num_rounds = 32; num_rounds-- > 0;)
            {
                y += z + (z << 4 ^ z >>> 5) ^ sum + xteaKeys[sum & 3];
                sum += delta;
                z += (y << 4 ^ y >>> 5) + y ^ sum + xteaKeys[sum >>> 11 & 3];
            }

            position -= 8;
            writeInt(y, 216926550);
            writeInt(z, -1621035266);
        }

        position = pos;
    }

    public void decipherXteaRange(int[] xteaKeys, int start, int end, int dummy)
    {
        // Same block count and cursor restore as encipherXteaRange.
        int pos = position;
        position = start;
        int blocks = (end - start) / 8;
        for(int i = 0; i < blocks; i++)
        {
            int v0 = readInt(-453875134);
            int v1 = readInt(-107978625);
            int sum = 0xc6ef3720;
            int delta = 0x9e3779b9;
            for(int n = 32; n-- > 0;)
            {
                v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ xteaKeys[sum >>> 11 & 3] + sum;
                sum -= delta;
                v0 -= v1 + (v1 << 4 ^ v1 >>> 5) ^ xteaKeys[sum & 3] + sum;
            }

            position -= 8;
            writeInt(v0, -754520229);
            writeInt(v1, 630403456);
        }

        position = pos;
    }

    public void writeRsa(BigInteger a, BigInteger b, int dummy)
    {
        // Bytes 0 to position - 1 are read back as one big-endian two's-complement number; with
        // none written, BigInteger's constructor throws.
        int pos = position;
        position = 0;
        byte temp[] = new byte[pos];
        readBytes(temp, 0, pos, 2085697017);
        BigInteger plainText = new BigInteger(temp);
        BigInteger rsaText = plainText.modPow(a, b);
        temp = rsaText.toByteArray();
        // The result replaces the input from byte 0 as a two-byte length then its bytes, leaving
        // position just after them.
        position = 0;
        writeShort(temp.length, (short)3408);
        writeBytes(temp, 0, temp.length, -1032630785);
    }

    public int writeCrc32(int start, int dummy)
    {
        // CRC over buffer[start] to buffer[position - 1], one table lookup per byte, then
        // complemented and appended as four big-endian bytes.
        byte data[] = buffer;
        int len = position;
        int crc = -1;
        for(int i = start; i < len; i++)
            crc = crc >>> 8 ^ crcTable[(crc ^ data[i]) & 0xff];

        crc = ~crc;
        writeInt(crc, -1522463001);
        return crc;
    }

    public boolean verifyCrc32(byte dummy)
    {
        // Treats the last four written bytes as a stored CRC of everything before them from byte
        // 0, recomputes it and compares; readInt moves position back to where it was.
        position -= 4;
        byte data[] = buffer;
        int len = position;
        int crc = -1;
        for(int i = 0; i < len; i++)
            crc = crc >>> 8 ^ crcTable[(crc ^ data[i]) & 0xff];

        crc = ~crc;
        if(readInt(-1072862571) == crc)
            return true;
        else
            return false;
    }

    public void writeByteAdd128(int value, int dummy)
    {
        // Adds 128 mod 256, e.g. 5 is stored as 0x85; readByteAdd128 removes it.
        buffer[++position - 1] = (byte)(value + 128);
    }

    public void writeByteNeg(int value, int dummy)
    {
        // Stores the negation mod 256; readByteNeg negates again.
        buffer[++position - 1] = (byte)(0 - value);
    }

    public void writeByteSub128(int value, byte dummy)
    {
        // Stores 128 - value; readByteSub128 applies the same map, which is its own inverse mod
        // 256.
        buffer[++position - 1] = (byte)(128 - value);
    }

    public int readByteAdd128(byte unused)
    {
        // Unsigned result 0-255: 0x85 gives (-123 - 128) & 0xFF = 5.
        return buffer[++position - 1] - 128 & 0xff;
    }

    public int readByteNeg(byte dummy)
    {
        return 0 - buffer[++position - 1] & 0xff;
    }

    public int readByteSub128(int unused)
    {
        return 128 - buffer[++position - 1] & 0xff;
    }

    public byte readSignedByteSub128(int dummy)
    {
        // Signed result; subtracting 128 undoes writeByteAdd128 because both work mod 256.
        return (byte)(buffer[++position - 1] - 128);
    }

    public byte readSignedByteNeg(byte dummy)
    {
        return (byte)(0 - buffer[++position - 1]);
    }

    public byte readSignedByteSub(int dummy)
    {
        return (byte)(128 - buffer[++position - 1]);
    }

    /**
     * Low byte first.
     */
    public void writeShortLE(int value, int dummy)
    {
        buffer[++position - 1] = (byte)value;
        buffer[++position - 1] = (byte)(value >> 8);
    }

    public void writeShortAddBE(int value, int dummy)
    {
        // High byte plain, then low byte plus 128; readShortAddBE reverses it.
        buffer[++position - 1] = (byte)(value >> 8);
        buffer[++position - 1] = (byte)(value + 128);
    }

    public void writeShortAddLE(int value, byte dummy)
    {
        // Low byte plus 128 first, then the high byte; readShortAddLE reverses it.
        buffer[++position - 1] = (byte)(128 + value);
        buffer[++position - 1] = (byte)(value >> 8);
    }

    public int readShortLE(int unused)
    {
        position += 2;
        return (buffer[position - 2] & 0xff) + ((buffer[position - 1] & 0xff) << 8);
    }

    public int readShortAddBE(int unused)
    {
        position += 2;
        return ((buffer[position - 2] & 0xff) << 8) + (buffer[position - 1] - 128 & 0xff);
    }

    public int readShortAddLE(int dummy)
    {
        position += 2;
        return (buffer[position - 2] - 128 & 0xff) + ((buffer[position - 1] & 0xff) << 8);
    }

    public int readShortLESigned(int unused)
    {
        position += 2;
        // Little-endian, sign-extended from 16 bits.
        int value = ((buffer[position - 1] & 0xff) << 8) + (buffer[position - 2] & 0xff);
        if(value > 32767)
            value -= 65536;
        return value;
    }

    public int readShortAddBESigned(int dummy)
    {
        position += 2;
        int value = ((buffer[position - 2] & 0xff) << 8) + (buffer[position - 1] - 128 & 0xff);
        if(value > 32767)
            value -= 65536;
        return value;
    }

    public void writeMediumLE(int value, int dummy)
    {
        // Low, middle, high byte order.
        buffer[++position - 1] = (byte)value;
        buffer[++position - 1] = (byte)(value >> 8);
        buffer[++position - 1] = (byte)(value >> 16);
    }

    public int readMediumLE(byte unused)
    {
        position += 3;
        // Stream order is low, middle, high byte.
        return ((buffer[position - 2] & 0xff) << 8) + ((buffer[position - 1] & 0xff) << 16) + (buffer[position - 3] & 0xff);
    }

    public int readMediumME(int dummy)
    {
        position += 3;
        // Stream order is high, low, middle byte.
        return (buffer[position - 2] & 0xff) + (((buffer[position - 3] & 0xff) << 16) + ((buffer[position - 1] & 0xff) << 8));
    }

    public int readMediumLESigned(int dummy)
    {
        position += 3;
        // Same order as readMediumLE, sign-extended from 24 bits, so 0xFFFFFF becomes -1.
        int value = ((buffer[position - 2] & 0xff) << 8) + ((buffer[position - 1] & 0xff) << 16) + (buffer[position - 3] & 0xff);
        if(value > 0x7fffff)
            value -= 0x1000000;
        return value;
    }

    public int readMediumMESigned(int dummy)
    {
        position += 3;
        // Stream order here is middle, high, low byte, then sign-extended from 24 bits.
        int value = (buffer[position - 1] & 0xff) + (((buffer[position - 2] & 0xff) << 16) + ((buffer[position - 3] & 0xff) << 8));
        if(value > 0x7fffff)
            value -= 0x1000000;
        return value;
    }

    public void writeIntLE(int value, int dummy)
    {
        buffer[++position - 1] = (byte)value;
        buffer[++position - 1] = (byte)(value >> 8);
        buffer[++position - 1] = (byte)(value >> 16);
        buffer[++position - 1] = (byte)(value >> 24);
    }

    public void writeIntME(int value, byte dummy)
    {
        // Stream order: bits 8-15, 0-7, 24-31, 16-23.
        buffer[++position - 1] = (byte)(value >> 8);
        buffer[++position - 1] = (byte)value;
        buffer[++position - 1] = (byte)(value >> 24);
        buffer[++position - 1] = (byte)(value >> 16);
    }

    public void writeIntInverseME(int value, int dummy)
    {
        // Stream order: bits 16-23, 24-31, 0-7, 8-15.
        buffer[++position - 1] = (byte)(value >> 16);
        buffer[++position - 1] = (byte)(value >> 24);
        buffer[++position - 1] = (byte)value;
        buffer[++position - 1] = (byte)(value >> 8);
    }

    public int readIntME(byte unused)
    {
        position += 4;
        // Takes the four stream bytes as bits 0-7, 8-15, 16-23, 24-31 in that order.
        return (buffer[position - 4] & 0xff) + (((buffer[position - 2] & 0xff) << 16) + ((buffer[position - 1] & 0xff) << 24) + ((buffer[position - 3] & 0xff) << 8));
    }

    public int readIntInverseME(int dummy)
    {
        position += 4;
        // Takes the four stream bytes as bits 8-15, 0-7, 24-31, 16-23 in that order.
        return ((buffer[position - 4] & 0xff) << 8) + (((buffer[position - 2] & 0xff) << 24) + ((buffer[position - 1] & 0xff) << 16)) + (buffer[position - 3] & 0xff);
    }

    public int readIntLE(int dummy)
    {
        position += 4;
        // Takes the four stream bytes as bits 16-23, 24-31, 0-7, 8-15 in that order.
        return ((buffer[position - 3] & 0xff) << 24) + ((buffer[position - 4] & 0xff) << 16) + ((buffer[position - 1] & 0xff) << 8) + (buffer[position - 2] & 0xff);
    }

    public void readBytesReverse(byte[] outbuff, int offset, int size, int dummy)
    {
        // Fills outbuff from its last slot back to offset, so the first stream byte lands at
        // offset + size - 1.
        for(int i = (offset + size) - 1; i >= offset; i--)
            outbuff[i] = buffer[++position - 1];

    }

    public void readBytesSub128(byte outbuff[], int offset, int size, byte dummy)
    {
        for(int i = offset; i < offset + size; i++)
            outbuff[i] = (byte)(buffer[++position - 1] - 128);

    }

    public PacketBuffer2(int size)
    {
        // The array comes from SceneRegion2.loadCachedBytes; the cursor starts at 0.
        buffer = SceneRegion2.loadCachedBytes(size, (byte)57);
        position = 0;
    }

    public PacketBuffer2(int size, boolean isPooled)
    {
        // The array comes from BufferPool.acquire; position keeps its default of 0.
        buffer = BufferPool.acquire(size, isPooled, 923392736);
    }

    public PacketBuffer2(byte[] data)
    {
        // Wraps the given array itself, so reads and writes go straight to the caller's array.
        buffer = data;
        position = 0;
    }

    static 
    {
        // Builds the reflected CRC-32 table: each byte value is shifted right eight times, XORing
        // in 0xEDB88320 whenever the bit shifted out is 1.
        crcTable = new int[256];
        for(int n = 0; n < 256; n++)
        {
            int c = n;
            for(int k = 0; k < 8; k++)
                if(1 == (c & 1))
                    c = c >>> 1 ^ 0xedb88320;
                else
                    c >>>= 1;

            crcTable[n] = c;
        }

        // Same construction for a 64-bit table with its own constant.
        crcTable64 = new long[256];
        for(int n = 0; n < 256; n++)
        {
            long c = n;
            for(int k = 0; k < 8; k++)
                if((c & 1L) == 1L)
                    c = c >>> 1 ^ 0xc96c5795d7870f42L;
                else
                    c >>>= 1;

            crcTable64[n] = c;
        }

    }

    // The names other files read and write under; each is the method it calls.
    public void writeShortAdd(int value, int dummy) { writeShortAddBE(value, dummy); }
    public void writeByteAdd(int value, int dummy) { writeByteAdd128(value, dummy); }
    public void writeIntIME(int value, int dummy) { writeIntInverseME(value, dummy); }
    public void writeString(String value, int dummy) { writeCString(value, (byte) dummy); }
    public int readSmart(int dummy) { return readSmartUnsigned(dummy); }
    public int readFlagByte(int dummy) { return readUnsignedByte(dummy); }
    /**
     * Returns the signed byte, -128 to 127, where readFlagByte gives 0-255.
     */
    public byte readSignedByte(int dummy) { return readByte((byte) dummy); }
    public byte readSmallSigned(int dummy) { return readByte((byte) dummy); }
    public byte readByteValue(int dummy) { return readByte((byte) dummy); }
    public int readUnsignedShortRaw(int dummy) { return readUnsignedShort(dummy); }
    public int readUnsignedShortAdd(int dummy) { return readShortAddBE(dummy); }
    public int readUnsignedShortOffset(int dummy) { return readShortAddBE(dummy); }
    public int readUnsignedShortAddLE(int dummy) { return readShortAddLE(dummy); }
    public int readUnsignedByteAdd(int dummy) { return readByteAdd128((byte) dummy); }
    public int readUnsignedByteNeg(int dummy) { return readByteNeg((byte) dummy); }
    public int readUnsignedByteSub(int dummy) { return readByteSub128(dummy); }
    public byte readByteSub(int dummy) { return readSignedByteSub(dummy); }
    public String readString(int dummy) { return readCString(dummy); }
}
