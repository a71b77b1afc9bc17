/*
 * Holds a 16-byte secret key for the Square algorithm as a SecretKey. The bytes are copied in when
 * the key is built, and getEncoded hands out a copy, so neither the caller's array nor a returned
 * array can change the stored key.
 */
package com.renlador.crypto;

import com.renlador.annotation.NotNull;

import javax.crypto.SecretKey;

public class SquareKey implements SecretKey {

    private static final long serialVersionUID = -7473192690856347484L;    // serialVersionUID
    /**
     * Only this many bytes are kept. Longer input arrays are accepted, but bytes past the first 16
     * (or past keyOffset + 16) are ignored.
     */
    private static final int KEY_SIZE = 16;    // the size in bytes of original secret key
    private byte[] mKey;    // secret key

    public SquareKey(@NotNull byte[] key) {
        if (null == key) {
            throw new NullPointerException("key is a null reference.");
        }
        if (KEY_SIZE > key.length) {
            throw new IllegalArgumentException("key length is less than "
                    + KEY_SIZE + ".");
        }

        mKey = new byte[KEY_SIZE];
        System.arraycopy(key, 0, mKey, 0, KEY_SIZE);
    }

    public SquareKey(@NotNull byte[] key, int keyOffset) {
        if (null == key) {
            throw new NullPointerException("key is a null reference.");
        }
        if (0 > keyOffset) {
            throw new IndexOutOfBoundsException("keyOffset is negative.");
        }
        // The 16 bytes must lie entirely inside the array: with a 20-byte array, offsets 0 to 4
        // pass and offset 5 throws.
        if (keyOffset + KEY_SIZE > key.length) {
            throw new IndexOutOfBoundsException("key length is less than the sum of keyOffset and "
                    + KEY_SIZE + ".");
        }

        mKey = new byte[KEY_SIZE];
        System.arraycopy(key, keyOffset, mKey, 0, KEY_SIZE);
    }

    @Override
    public String getAlgorithm() {
        return "Square";
    }

    @Override
    public byte[] getEncoded() {
        return mKey.clone();    // Returns a copy of the key.
    }

    @Override
    public String getFormat() {
        return "RAW";
    }

}
