/*
 * Checks BitVector32 and BitVector64. Masks are made bit by bit from the lowest, and sections are
 * sized by their largest value and packed above the previous one. A mask or section beyond the top
 * bit is refused.
 */
package com.renlador.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class BitVectorTest {

    @Test
    void masksSetAndReadSingleBits() {
        int first = BitVector32.createMask();
        // Each createMask(previous) gives the next higher bit, so first is 1 and second is 2.
        int second = BitVector32.createMask(first);
        BitVector32 vector32 = new BitVector32(0);
        vector32.setBit(second, true);
        assertTrue(vector32.getBit(second));
        assertFalse(vector32.getBit(first));
        assertEquals(2, vector32.getData());
        // The sign bit is the top bit, so no mask can follow it.
        assertThrows(IllegalStateException.class, () -> BitVector32.createMask(Integer.MIN_VALUE));

        long last = Long.MIN_VALUE;
        BitVector64 vector64 = new BitVector64(0L);
        vector64.setBit(last, true);
        // createMask() without an argument gives bit 0, so after the top bit is cleared only 1
        // remains.
        vector64.setBit(BitVector64.createMask(), true);
        vector64.setBit(last, false);
        assertEquals(1L, vector64.getData());
        assertThrows(IllegalStateException.class, () -> BitVector64.createMask(last));
    }

    @Test
    void sectionsKeepTheirNeighbours() {
        BitVector32.Section low32 = BitVector32.createSection((short)7);
        // A maximum of 7 needs 3 bits, so high32 starts at bit 3 and takes 4 bits for values up to
        // 15.
        BitVector32.Section high32 = BitVector32.createSection((short)15, low32);
        BitVector32 vector32 = new BitVector32(0);
        vector32.setValue(high32, 9);
        vector32.setValue(low32, 5);
        vector32.setValue(low32, 2);
        assertEquals(2, vector32.getValue(low32));
        assertEquals(9, vector32.getValue(high32));
        // Setting low32 twice changes only bits 0 to 2, so the data is 2 | 9 << 3, which is 74.
        assertEquals(2 | 9 << 3, vector32.getData());
        // A section created again with the same maximum must be equal to low32 and share its hash
        // code.
        assertTrue(new HashSet<>(List.of(low32)).contains(BitVector32.createSection((short)7)));

        // Integer.MAX_VALUE needs 31 bits, so high64 starts at bit 31.
        BitVector64.Section low64 = BitVector64.createSection(Integer.MAX_VALUE);
        BitVector64.Section high64 = BitVector64.createSection(Integer.MAX_VALUE, low64);
        BitVector64 vector64 = new BitVector64(0L);
        vector64.setValue(low64, Integer.MAX_VALUE);
        vector64.setValue(high64, 12345);
        assertEquals(Integer.MAX_VALUE, vector64.getValue(low64));
        assertEquals(12345, vector64.getValue(high64));
        assertEquals(12345L << 31 | Integer.MAX_VALUE, vector64.getData());
    }

    @Test
    void sectionPastTheLastBitIsRefused() {
        // Two 15-bit sections and a 2-bit one for maximum 3 fill exactly 32 bits, leaving no room
        // for another.
        BitVector32.Section section32 = BitVector32.createSection((short)3,
                BitVector32.createSection(Short.MAX_VALUE, BitVector32.createSection(Short.MAX_VALUE)));
        assertThrows(IllegalStateException.class, () -> BitVector32.createSection((short)1, section32));

        // Here 31 + 31 + 2 bits fill all 64 bits.
        BitVector64.Section section64 = BitVector64.createSection(3,
                BitVector64.createSection(Integer.MAX_VALUE, BitVector64.createSection(Integer.MAX_VALUE)));
        assertThrows(IllegalStateException.class, () -> BitVector64.createSection(1, section64));
    }
}
