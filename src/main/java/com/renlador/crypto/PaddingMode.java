package com.renlador.crypto;

import com.renlador.annotation.NotNull;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Defines the padding transformations (no padding, zeros).
 */
class PaddingMode {
    /**
     * No padding. This padding mode requires the input data must be a multiple of the block size.
     */
    public static final int NONE = 0;
    /**
     * Pads the input data with zeros. This padding mode allows to padding any data.
     */
    public static final int ZEROS = 1;

    /**
     * Holds NONE or ZEROS; set once in the constructor.
     */
    private int mPadding;
    private int mBlockSize;

    /**
     * Initializes a new instance.
     *
     * @param padding   the padding mode.
     * @param blockSize the cipher block size (bytes).
     * @throws NoSuchPaddingException the padding mode is not supported.
     * @throws NullPointerException   the padding mode is null.
     */
    PaddingMode(@NotNull String padding, int blockSize)
            throws NoSuchPaddingException {
        // Checked before the mode match so a null gives NullPointerException rather than
        // NoSuchPaddingException.
        if (null == padding)
            throw new NullPointerException("padding is a null reference.");
        // Matching ignores case, so "NONE" and "zeros" are accepted.
        if (padding.equalsIgnoreCase("None"))
            mPadding = NONE;
        else if (padding.equalsIgnoreCase("Zeros"))
            mPadding = ZEROS;
        else
            throw new NoSuchPaddingException("Padding mode (" + padding + ") does not exist.");
        // blockSize is not checked; zero makes pad and unpad throw ArithmeticException on the
        // modulo.
        mBlockSize = blockSize;
    }

    /**
     * Returns the supported padding mode.
     *
     * @return padding mode.
     */
    int getMode() {
        return mPadding;
    }

    /**
     * Pads the input data with zeros up to the next block boundary.
     *
     * @param input    the data to be padded.
     * @param inputOff the start position of the input data to pad.
     * @param inputLen number of bytes to process.
     * @throws IllegalBlockSizeException the input length is not a multiple of block size when using none padding.
     */
    void pad(byte[] input, int inputOff, int inputLen) throws IllegalBlockSizeException {
        // Check parameters when using none padding.
        if ((NONE == mPadding) && (0 != inputLen % mBlockSize))
            throw new IllegalBlockSizeException("Input length is not a multiple of block size.");
        // A full block of zeros is added when the input is already block aligned.
        if (ZEROS == mPadding) {
            // padSize is always 1..mBlockSize, never 0, e.g. block 16: inputLen 20 gives 12,
            // inputLen 32 gives 16. The caller's buffer must have room for inputOff + inputLen +
            // padSize bytes.
            int padSize = mBlockSize - inputLen % mBlockSize;
            for (int i = 0; i < padSize; i++)
                input[inputOff + inputLen + i] = (byte) 0;
        }
    }

    /**
     * Computes the length of the data after removing the padding.
     *
     * @param inputLen  the length of the input to unpad.
     * @param outputLen the length of the buffer to store unpad data.
     * @return the length of the data after being unpadded.
     * @throws BadPaddingException the sum of input length and padding is no equal to output length.
     */
    int unpad(int inputLen, int outputLen) throws BadPaddingException {
        // Check padding.
        if (NONE == mPadding)
            return outputLen;
        if (ZEROS == mPadding) {
            // Same formula as pad, so outputLen must equal the padded length, e.g. block 16,
            // inputLen 20 needs outputLen 32 and returns 20.
            int padSize = mBlockSize - inputLen % mBlockSize;
            if ((inputLen + padSize) != outputLen)
                throw new BadPaddingException("The sum of input length and padding is no equal to output length.");
            // Returns inputLen; trailing zeros that were part of the data are not inspected.
            return (outputLen - padSize);
        }
        // Reached only if mPadding holds neither mode, which the constructor does not allow.
        return 0;
    }
}
