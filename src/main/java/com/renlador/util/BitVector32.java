package com.renlador.util;

import com.renlador.annotation.NotNull;
import com.renlador.annotation.Nullable;

/**
 * Implements a simple vector of 32 bit values.
 */
public final class BitVector32 {

    /**
     * A field inside the vector: mMask is the unshifted all-ones mask of the field's width,
     * mOffset the position of its lowest bit.
     */
    public static final class Section {

        // Variables -------------------------------------
        private short mMask;
        private short mOffset;

        // Constructor -----------------------------------

        /**
         * Constructs a {@code Section} object.
         *
         * @param mask   the bit mask of this section
         * @param offset the offset of the section
         */
        Section(short mask, short offset) {
            this.mMask = mask;
            this.mOffset = offset;
        }

        public short getMask() {
            return mMask;
        }

        public short getOffset() {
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
            // Short.hashCode is the value itself, so mask 0x7 with offset 3 hashes to 0x70003.
            return ((new Short(mMask)).hashCode() << 16) + (new Short(mOffset)).hashCode();
        }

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
    private int mData;

    // Constructor -----------------------------------

    /**
     * Constructs a BitVector32 object from an integer.
     *
     * @param data an integer represents the data of the vector
     */
    public BitVector32(int data) {
        mData = data;
    }

    /**
     * Constructs a BitVector32 object from another.
     *
     * @param value a BitVector32
     */
    public BitVector32(@NotNull BitVector32 value) {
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
        // Only the low 16 bits are counted, the width of a short Section mask.
        for (int bit = 0; bit < 16; ++bit) {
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
    public boolean getBit(int bit) {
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
    public void setBit(int bit, boolean value) {
        // Sets or clears every bit of the mask at once.
        mData = (value ? (mData | bit) : (mData & ~bit));
    }

    /**
     * Gets a number stored in a specified section of the {@code BitVector32}.
     *
     * @param section An instance specified by the CreateSection methods that represents an area within
     *                the BitVector32, in which the number was stored.
     * @return The number in the specified section of the {@code BitVector32}.
     */
    public int getValue(@NotNull Section section) {
        // Unsigned shift, then mask: mask 0x7, offset 3 and data 0b101000 give 5.
        return ((mData >>> section.getOffset()) & section.getMask());
    }

    /**
     * Stores a number in a specified section of the BitVector32.
     *
     * @param section An instance specified by CreateMask or CreateSection methods that represents an area
     *                within the BitVector32 in which the number is to be stored.
     * @param value   A number to be stored in the specified section.
     */
    public void setValue(@NotNull Section section, int value) {
        // The field is cleared first so old bits cannot mix with new ones. value is cut to the
        // mask, so 9 stored under mask 0x7 reads back as 1.
        mData &= ~(section.getMask() << section.getOffset());
        mData |= (section.getMask() & value) << section.getOffset();
    }

    /**
     * Gets the {@code BitVector32} represented as an integer.
     *
     * @return A number representing the data state of the {@code BitVector32}.
     */
    public int getData() {
        return mData;
    }

    /**
     * Creates a bit mask for bit access.
     *
     * @return the bit mask.
     */
    public static int createMask() {
        return createMask(0);
    }

    /**
     * Creates a bit mask for bit access.
     *
     * @param previous BitVector32 offset.
     * @return the bit mask.
     * @throws IllegalStateException Is thrown if previous includes the last bit address of the {@code BitVector32}.
     */
    public static int createMask(int previous) throws IllegalStateException {
        // Masks chain as 1, 2, 4 and so on. Zero starts the chain, and Integer.MIN_VALUE is bit
        // 31, which has no successor.
        if (0 == previous)
            return 1;
        if (Integer.MIN_VALUE == previous)
            throw new IllegalStateException("previous indicates the last bit flag in the BitVector32.");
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
    public static Section createSection(short maxValue) throws IllegalArgumentException {
        if (maxValue < 1)
            throw new IllegalArgumentException("maxValue is less than 1.");
        // An empty section of mask 0 and offset 0 places the new field at bit 0.
        return createSection(maxValue, new Section((short) 0, (short) 0));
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
    public static Section createSection(short maxValue, @NotNull Section previous) throws IllegalArgumentException {
        if (maxValue < 1)
            throw new IllegalArgumentException("maxValue is less than 1.");
        // Smallest all-ones mask covering maxValue: 5 (0b101) has highest bit 2, giving mask
        // 0b111.
        int mask = (1 << (highestSetBit(maxValue) + 1)) - 1;
        // The new field starts right after the previous one: previous mask 0x7 at offset 0 gives
        // offset 3.
        int offset = previous.getOffset() + numberOfSetBits(previous.getMask());
        if (32 <= offset)
            throw new IllegalStateException("previous includes the final bit in the BitVector32.");
        // The width is capped by the bits left: at offset 30 only 2 bits remain, so maxValue 5
        // exceeds the limit 3 and IllegalStateException is thrown.
        if (maxValue > ((1 << Math.min(numberOfSetBits(mask), 32 - offset)) - 1))
            throw new IllegalStateException("maxValue is greater than the highest value that can be represented by the number of bits after previous.");
        return new Section((short) mask, (short) offset);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality and hash code depend only on mData.
        return ((obj instanceof BitVector32) && (mData == ((BitVector32) obj).mData));
    }

    @Override
    public int hashCode() {
        return (new Integer(mData)).hashCode();
    }

    @Override
    public String toString() {
        return toString(this);
    }

    public static String toString(@NotNull BitVector32 value) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("BitVector32{");
        // Writes 32 characters, most significant bit first.
        for (int mask = Integer.MIN_VALUE, i = 0; i < 32; ++i, mask >>>= 1)
            buffer.append(0 != (value.mData & mask) ? '1' : '0');
        buffer.append("}");
        return buffer.toString();
    }
}
