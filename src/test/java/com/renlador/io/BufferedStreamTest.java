/*
 * Tests the buffering in BufferedInputStream and BufferedOutputStream through small subclasses
 * that fill from or flush to byte arrays. The input side covers single and array reads, mark and
 * reset within one buffer and across refills, skip, and end of stream. The output side covers
 * writes larger than the buffer. Both sides must throw after close, while a second close does
 * nothing.
 */
package com.renlador.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class BufferedStreamTest {

    /**
     * Reads from a byte array, refilling the buffer from the stream position.
     */
    private static class ArrayInputStream extends BufferedInputStream {
        private final byte[] mData;

        ArrayInputStream(byte[] data, int bufSize) {
            super(data.length, bufSize);
            mData = data;
        }

        /**
         * Copies up to one buffer's worth from the current stream position: with an 8-byte buffer
         * and pos at 96 of 100, bufCount becomes 4. Reading restarts at buffer index 0, and
         * needsSeek is cleared because the copy already started at pos.
         */
        @Override
        protected void fillBuffer() {
            bufCount = (int)Math.min(buf.length, size - pos);
            System.arraycopy(mData, (int)pos, buf, 0, bufCount);
            bufPos = 0;
            needsSeek = false;
        }
    }

    /**
     * Writes the buffer to a byte array stream.
     */
    private static class ArrayOutputStream extends BufferedOutputStream {
        private final ByteArrayOutputStream mTarget = new ByteArrayOutputStream();

        ArrayOutputStream(int bufSize) {
            super(bufSize);
        }

        /**
         * Appends the buffered bytes to the target and empties the buffer, so the next write
         * starts at index 0.
         */
        @Override
        protected void flushBuffer() {
            mTarget.write(buf, 0, bufCount);
            bufCount = 0;
        }
    }

    private static byte[] data(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte)i;
        }
        return data;
    }

    @Test
    void inputReadsSkipsAndResetsToTheMark() throws IOException {
        // Data byte i holds the value i, so each value read equals its position; the 8-byte buffer
        // forces refills.
        ArrayInputStream in = new ArrayInputStream(data(100), 8);
        assertEquals(0, in.read());
        byte[] three = new byte[3];
        assertEquals(3, in.read(three));
        assertArrayEquals(new byte[] {1, 2, 3}, three);

        in.mark(10);
        assertEquals(4, in.read());
        assertEquals(5, in.read());
        in.reset();
        assertEquals(4, in.read());

        // From position 5, a skip of 20 lands on 25.
        assertEquals(20, in.skip(20));
        assertEquals(25, in.read());

        in.mark(50);
        // Reading 30 bytes from position 26 crosses several 8-byte refills, yet reset must still
        // return to the mark.
        assertEquals(30, in.read(new byte[30]));
        in.reset();
        assertEquals(26, in.read());

        byte[] rest = new byte[100];
        // Positions 27 to 99 leave 73 bytes, the last one being 99.
        assertEquals(73, in.read(rest));
        assertEquals(99, rest[72]);
        assertEquals(-1, in.read());
    }

    @Test
    void outputDeliversWritesLargerThanTheBufferOnClose() throws IOException {
        ArrayOutputStream out = new ArrayOutputStream(8);
        out.write(200);
        // This write is bigger than the 8-byte buffer; the expected output is 1 + 30 + 3 = 34
        // bytes in write order.
        out.write(data(30));
        out.write(data(30), 5, 3);
        out.close();

        byte[] expected = new byte[34];
        expected[0] = (byte)200;
        System.arraycopy(data(30), 0, expected, 1, 30);
        System.arraycopy(data(30), 5, expected, 31, 3);
        assertArrayEquals(expected, out.mTarget.toByteArray());
    }

    @Test
    void callsAfterCloseThrowButCloseAgainDoesNothing() throws IOException {
        ArrayInputStream in = new ArrayInputStream(data(10), 4);
        in.close();
        assertThrows(IOException.class, in::read);
        assertThrows(IOException.class, () -> in.read(new byte[2]));
        assertThrows(IOException.class, () -> in.skip(1));
        assertThrows(IOException.class, in::available);
        assertThrows(IOException.class, in::reset);
        in.close();

        ArrayOutputStream out = new ArrayOutputStream(4);
        out.close();
        assertThrows(IOException.class, () -> out.write(1));
        assertThrows(IOException.class, () -> out.write(new byte[2]));
        assertThrows(IOException.class, out::flush);
        out.close();
    }
}
