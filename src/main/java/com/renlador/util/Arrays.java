package com.renlador.util;

import com.renlador.annotation.NotNull;
import com.renlador.annotation.Nullable;

/**
 * Implements arrays handling operations.
 *
 */
public class Arrays {

    /**
     * Compares the two {@code byte arrays} lexicographically.
     *
     * @param a {@code ByteArray} first byte array
     * @param b {@code ByteArray} second byte array
     *
     * @return the value {@code 0} if the two {@code byte arrays} are identical; a value less than {@code 0} if
     *         the first {@code byte array} is smaller than the second array, or a value greater than {@code 0}
     *         if the first {@code byte array} is greater than the second array.
     */
    public static int compare (@Nullable byte[] a, @Nullable byte[] b) {
        // Identical references, including two nulls, compare equal; null orders before any array,
        // even an empty one.
        if (a == b)
            return 0;
        if (null == a)
            return -1;
        if  (null == b)
            return 1;

        int compareLen = Math.min (a.length, b.length);
        for (int i = 0 ; i < compareLen ; ++ i) {
            // Bytes compare as signed values, so 0x80 (-128) orders before 0x7F (127).
            if (a[i] != b[i])
                return (a[i] < b[i] ? -1 : 1);
        }

        // With an equal common prefix the shorter array orders first: {1, 2} before {1, 2, 0}.
        if (a.length == b.length)
            return 0;
        return (a.length < b.length ? -1 : 1);
    }

    /**
     * Concatenates the two {@code byte arrays} into a new {@code byte array}.
     *
     * @param a {@code ByteArray} first byte array
     * @param b {@code ByteArray} second byte array
     *
     * @return a new {@code byte array} holding the bytes of the first array followed by the bytes of the second.
     */
    @NotNull
    public static byte[] concat (@NotNull byte[] a, @NotNull byte[] b) {
        if (null == a)
            throw new NullPointerException("a is a null reference.");
        if (null == b)
            throw new NullPointerException("b is a null reference.");

        // If the summed length overflows int, the allocation throws NegativeArraySizeException.
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * Constructs a new {@code byte array}.
     *
     * @param a {@code byte array} original byte array
     * @param length {@code int} new array length
     *
     * @return the new {@code byte array}.
     */
    @NotNull
    public static byte[] copyOf(@NotNull byte[] a, int length) {
        if (null == a)
            throw new NullPointerException("a is a null reference.");
        if (0 > length)
            throw new IndexOutOfBoundsException("length is negative.");

        // A longer length pads with zeros and a shorter one truncates: {1, 2, 3} with length 5
        // gives {1, 2, 3, 0, 0}.
        byte[] copy = new byte[length];
        System.arraycopy(a, 0, copy, 0, Math.min(a.length, length));
        return copy;
    }

    /**
     * Constructs a new {@code byte array}.
     *
     * @param a {@code byte array} original byte array
     * @param offset {@code int} start index
     * @param length {@code int} new array length
     *
     * @return the new {@code byte array}.
     */
    @NotNull
    public static byte[] copyOfRange(@NotNull byte[] a, int offset, int length) {
        if (null == a)
            throw new NullPointerException("a is a null reference.");
        if (0 > offset)
            throw new IndexOutOfBoundsException("offset is negative.");
        if (offset > a.length)
            throw new IndexOutOfBoundsException("offset is greater than the length of a.");
        if (0 > length)
            throw new IndexOutOfBoundsException("length is negative.");

        // length is the size of the result, not an end index. offset may equal a.length, giving
        // length zero bytes. Missing source bytes stay zero: {1, 2, 3}, offset 1, length 4 gives
        // {2, 3, 0, 0}.
        byte[] copy = new byte[length];
        System.arraycopy(a, offset, copy, 0, Math.min(a.length - offset, length));
        return copy;
    }

    /**
     * XORs the two {@code byte arrays} and saves the result into the first array.
     *
     * @param a {@code ByteArray} first byte array
     * @param b {@code ByteArray} second byte array
     *
     * @return the first {@code byte array}, now containing the result of the XOR.
     */
    @NotNull
    public static byte[] xor (@NotNull byte[] a, @NotNull byte[] b) {
        if (null == a)
            throw new NullPointerException("a is a null reference.");
        if (null == b)
            throw new NullPointerException("b is a null reference.");
        if (a.length != b.length)
            throw new IllegalArgumentException("a and b are not the same length.");

        // a is changed in place and returned; if a and b are the same array, every byte becomes
        // zero.
        for (int i = 0 ; i < a.length ; i ++)
            a[i] ^= b[i];
        return a;
    }
}
