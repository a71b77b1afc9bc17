package com.renlador.util;

import com.renlador.annotation.NotNull;
import com.renlador.annotation.Nullable;

/**
 * Implements a simple vector of 64 bit values.
 */
public final class BitVector64 {

    /**
     * Same layout as BitVector32.Section but with an int mask, so a field is at most 31 bits wide
     * while its offset may reach bit 63.
     */
    public static final class Section {

        // Variables -------------------------------------
        private int mMask;
        private int mOffset;

        // Constructor -----------------------------------

        /**
         * Constructs a {@code Section} object.
         *
         * @param mask   the bit mask of this section
         * @param offset the offset of the section
         */
        Section(int mask, int offset) {
            this.mMask = mask;
            this.mOffset = offset;
        }

        public int getMask() {
            return mMask;
        }

        public int getOffset() {
            return mOffset;
        }

        public boolean equals(@Nullable Section obj) {
            return ((null != obj) && (mMask == obj.mMask) && (mOffset == obj.mOffset));
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            return ((obj instanceof Section) && equals((Section) obj));
        }

        @Override
        public int hashCode() {
            return (((new Integer(mMask)).hashCode()) << 16) + (new Integer(mOffset)).hashCode();
        }

        @Override
        public String toString() {
            return toString(this);
        }

        public static String toString(@NotNull Section value) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("Section{0x");
            buffer.append(Integer.toHexString(value.getMask()));
            buffer.append(", 0x");
            buffer.append(Integer.toHexString(value.getOffset()));
            buffer.append("}");
            return buffer.toString();
        }
    }

    // Variables -------------------------------------
    private long mData;

    // Constructor -----------------------------------

    /**
     * Constructs a BitVector64 object from an integer.
     *
     * @param data an integer represents the data of the vector
     */
    public BitVector64(int data) {
        // The int is sign-extended: -1 sets all 64 bits.
        mData = data;
    }

    /**
     * Constructs a BitVector64 object from a long integer.
     *
     * @param data a long integer represents the data of the vector
     */
    public BitVector64(long data) {
        this.mData = data;
    }

    /**
     * Constructs a BitVector64 object from a BitVector32.
     *
     * @param value a BitVector32 object containing the data of the vector
     */
    public BitVector64(@NotNull BitVector32 value) {
        if (null == value)
            throw new NullPointerException("value is a null reference.");
        // The 32-bit data is sign-extended as well: 0x80000000 becomes 0xFFFFFFFF80000000.
        mData = value.getData();
    }

    /**
     * Constructs a BitVector64 object from another one.
     *
     * @param value a BitVector64 object containing the data of the vector
     */
    public BitVector64(@NotNull BitVector64 value) {
        if (null == value)
            throw new NullPointerException("value is a null reference.");
        mData = value.getData();
    }

    /**
     * Returns the highest set bit in value.
     *
     * @param value integer which highest bit is required
     * @return the position of the highest set bit in value.
     */
    private static int highestSetBit(int value) {
        // Returns -1 for zero and 31 for any negative value.
        for (int bit = 31; bit >= 0; --bit) {
            int mask = (1 << bit);
            if (0 != (value & mask))
                return bit;
        }
        return -1;
    }

    /**
     * Returns the number of set bits in value.
     *
     * @param value integer which set bits are required
     * @return the number of set bits in value.
     */
    private static int numberOfSetBits(int value) {
        int count = 0;
        // Counts all 32 bits of the int mask.
        for (int bit = 0; bit < 32; ++bit) {
            final int mask = (1 << bit);
            if (0 != (value & mask))
                ++count;
        }
        return count;
    }

    /**
     * Gets the set state of the specified bit. Attention this method checks exactly one bit!
     *
     * @param bit Bit address to subobmit.
     * @return {@code true} if the specified bit is set to 1; {@code false} if the specified bit is set to 0.
     */
    public boolean getBit(long bit) {
        // bit is a mask: with several bits this is true only when all of them are set, and a mask
        // of 0 is always true.
        return ((mData & bit) == bit);
    }

    /**
     * Sets the set state of the specified bit. Attention this method sets exactly one bit!
     *
     * @param bit   Bit address to be changed.
     * @param value True, if this bit has to be set, false, if otherwise.
     */
    public void setBit(long bit, boolean value) {
        mData = (value ? (mData | bit) : (mData & ~bit));
    }

    /**
     * Gets a number stored in a specified section of the {@code BitVector64}.
     *
     * @param section An instance specified by the CreateSection methods that represents an area within
     *                the BitVector64, in which the number was stored.
     * @return The number in the specified section of the {@code BitVector64}.
     */
    public long getValue(@NotNull Section section) {
        // The int mask is widened to long for the AND, and offsets reach bit 63: mask 0xF at
        // offset 40 reads bits 40 to 43.
        return ((mData >>> section.getOffset()) & section.getMask());
    }

    /**
     * Stores a number in a specified section of the BitVector64.
     *
     * @param section An instance specified by CreateMask or CreateSection methods that represents an area
     *                within the BitVector64 in which the number is to be stored.
     * @param value   A number to be stored in the specified section.
     */
    public void setValue(@NotNull Section section, long value) {
        // The mask is cast to long before shifting. An int shift uses only the offset modulo 32,
        // so offset 40 would land on bit 8.
        mData &= ~(((long) section.getMask()) << section.getOffset());
        // value is cut to the mask before shifting: 0x1F stored under mask 0xF reads back as 0xF.
        mData |= (((long) (section.getMask() & value)) << section.getOffset());
    }

    /**
     * Gets the {@code BitVector64} represented as an integer.
     *
     * @return A number representing the data state of the {@code BitVector64}.
     */
    public long getData() {
        return mData;
    }

    /**
     * Creates a 64 bit mask for bit access.
     *
     * @return the bit mask.
     */
    public static long createMask() {
        return createMask(0L);
    }

    /**
     * Creates a 64 bit mask for bit access.
     *
     * @param previous BitVector64 offset.
     * @return the bit mask.
     * @throws IllegalStateException Is thrown if previous includes the last bit address of the {@code BitVector64}.
     */
    public static long createMask(long previous) throws IllegalStateException {
        // Masks chain as 1L, 2L, 4L and so on. Long.MIN_VALUE is bit 63, which has no successor.
        if (0L == previous)
            return 1L;
        if (Long.MIN_VALUE == previous)
            throw new IllegalStateException("previous indicates the last bit flag in the BitVector64.");
        return (previous << 1);
    }

    /**
     * Creates a section with the maximum value.
     *
     * @param maxValue An {@code integer} as the maximum value of the section
     * @return the constructed {@code Section} object
     * @throws IllegalArgumentException if maxValue is smaller than 1
     */
    @NotNull
    public static Section createSection(int maxValue) throws IllegalArgumentException {
        if (maxValue < 1)
            throw new IllegalArgumentException("maxValue is less than 1.");
        // An empty previous section places the first field at bit 0.
        return createSection(maxValue, new Section(0, 0));
    }

    /**
     * Creates a section with the maximum value and the previous.
     *
     * @param maxValue {@code integer} as the maximum value of the section
     * @param previous {@code Section} as the previous section
     * @return the constructed {@code Section} object
     * @throws IllegalArgumentException if maxValue is smaller than 1
     */
    @NotNull
    public static Section createSection(int maxValue, @NotNull Section previous) throws IllegalArgumentException {
        if (maxValue < 1)
            throw new IllegalArgumentException("maxValue is less than 1.");
        // maxValue 1000 has highest bit 9, giving mask 0x3FF of width 10.
        int mask = (1 << (highestSetBit(maxValue) + 1)) - 1;
        int offset = previous.getOffset() + numberOfSetBits(previous.getMask());
        if (64 <= offset)
            throw new IllegalStateException("previous includes the final bit in the BitVector64.");
        // The width is capped by the bits left: at offset 62 a 3-bit field keeps 2 bits, so
        // maxValue 5 exceeds 3 and is rejected. The shift stays within int because the width is at
        // most 31.
        if (maxValue > ((1 << Math.min(numberOfSetBits(mask), 64 - offset)) - 1))
            throw new IllegalStateException("maxValue is greater than the highest value that can be represented by the number of bits after previous.");
        return new Section(mask, offset);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return ((obj instanceof BitVector64) && (mData == ((BitVector64) obj).mData));
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds both 32-bit halves together with XOR.
        return (new Long(mData)).hashCode();
    }

    @Override
    public String toString() {
        return toString(this);
    }

    public static String toString(BitVector64 value) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("BitVector64{");
        // Writes 64 characters, most significant bit first.
        for (long mask = Long.MIN_VALUE, i = 0; i < 64; ++i, mask >>>= 1)
            buffer.append(0L != (value.mData & mask) ? '1' : '0');
        buffer.append("}");
        return buffer.toString();
    }
}
