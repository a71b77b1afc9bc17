/*
 * Checks that LittleEndianDataInputStream reads shorts, ints, longs and doubles in little-endian
 * byte order. It also checks a length-prefixed UTF-8 string, lines that end in \n, \r\n, \r or end
 * of stream, and that values cut short end in EOFException.
 */
package com.renlador.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class LittleEndianDataInputStreamTest {

    @Test
    void readsLittleEndianValuesStringAndLines() throws Exception {
        byte[] text = "Grüße".getBytes(StandardCharsets.UTF_8);
        byte[] lines = "one\ntwo\r\nthree\rfour".getBytes(StandardCharsets.US_ASCII);
        // The sizes add up the short, int, long and double, the 2-byte string length, and then the
        // string and line bytes.
        ByteBuffer buffer = ByteBuffer.allocate(2 + 4 + 8 + 8 + 2 + text.length + lines.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short)-2).putInt(0x12345678).putLong(0x0102030405060708L).putDouble(-1.5);
        // The prefix is the UTF-8 byte count, not the character count, since ü and ß take two
        // bytes each.
        buffer.putShort((short)text.length).put(text).put(lines);

        LittleEndianDataInputStream in = new LittleEndianDataInputStream(new ByteArrayInputStream(buffer.array()));
        assertEquals(-2, in.readShort());
        assertEquals(0x12345678, in.readInt());
        assertEquals(0x0102030405060708L, in.readLong());
        assertEquals(-1.5, in.readDouble());
        assertEquals("Grüße", in.readUTF());
        assertEquals("one", in.readLine());
        assertEquals("two", in.readLine());
        assertEquals("three", in.readLine());
        assertEquals("four", in.readLine());
        // After the last line, which has no terminator, readLine returns null.
        assertNull(in.readLine());
    }

    @Test
    void valueCutShortThrowsEOFException() {
        assertThrows(EOFException.class,
                () -> new LittleEndianDataInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3})).readInt());
        assertThrows(EOFException.class,
                () -> new LittleEndianDataInputStream(new ByteArrayInputStream(new byte[] {5, 0, 'a', 'b'})).readUTF());
    }
}
