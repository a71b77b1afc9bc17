/*
 * Reads the DataInput value types from a wrapped stream with the least significant byte first, the
 * reverse of DataInputStream's order. Each multi-byte value is assembled from single-byte reads,
 * and a read that hits the end part way throws EOFException. readFloat and readDouble reuse the
 * integer readers' bit patterns. readUTF reorders its length prefix so it can hand the string to
 * DataInputStream's decoder. readLine may replace the wrapped stream with a PushbackInputStream to
 * give back one byte it read too far.
 */
package com.renlador.io;

import com.renlador.annotation.NotNull;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class LittleEndianDataInputStream extends FilterInputStream implements DataInput {

    public LittleEndianDataInputStream(@NotNull InputStream in) {
        super(in);
    }

    @Override
    public void readFully(@NotNull byte[] buffer) throws IOException {
        // read full buffer
        readFully(buffer, 0, buffer.length);
    }

    @Override
    public void readFully(@NotNull byte[] buffer, int off, int len)
            throws IOException {
        // A zero length returns at once without reading; the loop is needed because a single read
        // may return fewer bytes than asked for.
        if (0 > len) {
            throw new IndexOutOfBoundsException("Negative length: " + len);
        }

        while (0 < len) {
            final int readBytes = super.read(buffer, off, len);
            if (-1 == readBytes) {
                throw new EOFException("End of stream.");
            }
            len -= readBytes;
            off += readBytes;
        }
    }

    /**
     * Returns the count the wrapped stream actually skipped, which can be less than n.
     */
    @Override
    public int skipBytes(int n) throws IOException {
        // skip n-bytes
        return (int)super.skip(n);
    }

    @Override
    public boolean readBoolean() throws IOException {
        // read first byte
        final int value = super.read();
        if (-1 == value) {
            throw new EOFException("End of stream.");
        }

        // Any nonzero byte counts as true, so 0x01 and 0xFF both give true.
        return 0 != value;    // cast to boolean
    }

    @Override
    public byte readByte() throws IOException {
        // read first byte
        final int value = super.read();
        if (-1 == value) {
            throw new EOFException("End of stream.");
        }

        return (byte)value;    // cast to byte
    }

    @Override
    public int readUnsignedByte() throws IOException {
        // read first byte
        final int value = super.read();
        if (-1 == value) {
            throw new EOFException("End of stream.");
        }

        return value;
    }

    @Override
    public short readShort() throws IOException {
        // read first two bytes
        final int b0 = super.read();
        if (-1 == b0) {
            throw new EOFException("End of stream.");
        }
        final int b1 = super.read();
        if (-1 == b1) {
            throw new EOFException("End of stream.");
        }

        // The first byte is the low half: bytes 0x34 then 0x12 give 0x1234, and a second byte of
        // 0x80 or more makes the cast result negative.
        return (short)((b1 << 8) | b0);
    }

    @Override
    public int readUnsignedShort() throws IOException {
        // read first two bytes
        final int b0 = super.read();
        if (-1 == b0) {
            throw new EOFException("End of stream.");
        }
        final int b1 = super.read();
        if (-1 == b1) {
            throw new EOFException("End of stream.");
        }

        // Without the short cast the result stays in 0 to 65535, so bytes 0xFF, 0xFF give 65535
        // rather than -1.
        return (b1 << 8) | b0;
    }

    @Override
    public char readChar() throws IOException {
        // read first two bytes
        final int b0 = super.read();
        if (-1 == b0) {
            throw new EOFException("End of stream.");
        }
        final int b1 = super.read();
        if (-1 == b1) {
            throw new EOFException("End of stream.");
        }

        return (char)((b1 << 8) | b0);
    }

    @Override
    public int readInt() throws IOException {
        // read first four bytes
        final int b0 = super.read();
        if (-1 == b0) {
            throw new EOFException("End of stream.");
        }
        final int b1 = super.read();
        if (-1 == b1) {
            throw new EOFException("End of stream.");
        }
        final int b2 = super.read();
        if (-1 == b2) {
            throw new EOFException("End of stream.");
        }
        final int b3 = super.read();
        if (-1 == b3) {
            throw new EOFException("End of stream.");
        }

        // Bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678; a last byte of 0x80 or more lands in the
        // sign bit and yields a negative int.
        return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
    }

    @Override
    public long readLong() throws IOException {
        // read first eight bytes
        final long b0 = super.read();
        if (-1 == b0) {
            throw new EOFException("End of stream.");
        }
        final long b1 = super.read();
        if (-1 == b1) {
            throw new EOFException("End of stream.");
        }
        final long b2 = super.read();
        if (-1 == b2) {
            throw new EOFException("End of stream.");
        }
        final long b3 = super.read();
        if (-1 == b3) {
            throw new EOFException("End of stream.");
        }
        final long b4 = super.read();
        if (-1 == b4) {
            throw new EOFException("End of stream.");
        }
        final long b5 = super.read();
        if (-1 == b5) {
            throw new EOFException("End of stream.");
        }
        final long b6 = super.read();
        if (-1 == b6) {
            throw new EOFException("End of stream.");
        }
        final long b7 = super.read();
        if (-1 == b7) {
            throw new EOFException("End of stream.");
        }

        return (b7 << 56) | (b6 << 48) | (b5 << 40) | (b4 << 32) | (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
    }

    @Override
    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    @Override
    public @NotNull String readUTF() throws IOException {
        // The length is read least significant byte first, like every other value of this class.
        final int length = readUnsignedShort();
        // DataInputStream decodes the modified UTF-8 bytes, so they are handed to it behind the
        // length in its own byte order.
        final byte[] buffer = new byte[2 + length];
        // DataInputStream expects the length high byte first, so a length of 300 (0x012C) is
        // written as 0x01, 0x2C ahead of the string bytes.
        buffer[0] = (byte)(length >>> 8);
        buffer[1] = (byte)length;
        readFully(buffer, 2, length);

        return DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(buffer)));
    }

    @Override
    public String readLine() throws IOException {
        // read first byte
        int ch = super.read();
        // Null only when nothing is left; a line that starts with a line break still returns an
        // empty string.
        if (-1 == ch) {
            return null;
        }
        
        // read bytes to new-line is found
        final StringBuilder line = new StringBuilder();
        // Each byte becomes one char from 0 to 255, so multi-byte encodings are not combined. The
        // loop stops at carriage return, line feed or end of stream, and none of these is added to
        // the line.
        for (; ('\r' != ch && '\n' != ch && - 1 != ch); ch = super.read()) {
            line.append((char)ch);    // byte to char
        }
        
        // check for windows style "\r\n"
        if ('\r' == ch) {
            // read one more byte
            ch = super.read();
            // A carriage return not followed by a line feed ends the line on its own. The byte
            // read past it is pushed back so the next read sees it, and the wrapper stays in the
            // in field for all later reads.
            if ('\n' != ch && - 1 != ch) {    // else if next byte is not new-line
                // but not end of stream
                
                if (!(in instanceof PushbackInputStream)) {
                    in = new PushbackInputStream(in);
                }
                
                // push readed byte back
                ((PushbackInputStream)in).unread(ch);
            }
        }
        
        return line.toString();
    }

}
