/*
 * Checks the byte-array helpers in com.renlador.util.Arrays: ordering, joining, copying and
 * in-place XOR.
 */
package com.renlador.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ArraysTest {

    @Test
    void compareOrdersByBytesThenLength() {
        assertEquals(0, Arrays.compare(new byte[] {1, 2}, new byte[] {1, 2}));
        // Comparison goes by the first differing byte, 2 against 3; a longer array with the same
        // prefix sorts after the shorter one, and null sorts before even an empty array.
        assertEquals(-1, Arrays.compare(new byte[] {1, 2}, new byte[] {1, 3}));
        assertEquals(1, Arrays.compare(new byte[] {1, 2, 0}, new byte[] {1, 2}));
        assertEquals(-1, Arrays.compare(null, new byte[] {}));
    }

    @Test
    void concatAndCopiesTakeTheRightBytes() {
        byte[] a = {1, 2, 3};
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, Arrays.concat(a, new byte[] {4, 5}));
        assertArrayEquals(new byte[] {1, 2}, Arrays.copyOf(a, 2));
        assertArrayEquals(new byte[] {1, 2, 3, 0}, Arrays.copyOf(a, 4));
        // The third argument is a length, not an end index: 3 bytes from index 1 run one past the
        // end, and that byte is filled with 0.
        assertArrayEquals(new byte[] {2, 3, 0}, Arrays.copyOfRange(a, 1, 3));
    }

    @Test
    void xorWritesIntoTheFirstArrayAndNeedsEqualLengths() {
        byte[] a = {0x0f, 0x55};
        assertSame(a, Arrays.xor(a, new byte[] {(byte)0xff, 0x55}));
        // 0x0f ^ 0xff = 0xf0 and 0x55 ^ 0x55 = 0.
        assertArrayEquals(new byte[] {(byte)0xf0, 0}, a);
        assertThrows(IllegalArgumentException.class, () -> Arrays.xor(a, new byte[] {1}));
    }
}
