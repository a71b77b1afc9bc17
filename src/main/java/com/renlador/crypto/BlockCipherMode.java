/*
 * Runs a BlockCipher that works on single blocks in one of five chaining modes chosen by name:
 * ECB, CBC, CTS, CFB or OFB. The constructor maps the name to an int constant and reads the block
 * size and IV from the cipher. init reads them again, sets the direction from a Cipher opmode and
 * empties the keystream count, so it starts each message. update then passes data through the
 * chosen mode, changing mIV in place as the running chaining register across calls, and returns
 * how many output bytes it wrote.
 */
package com.renlador.crypto;

import com.renlador.annotation.NotNull;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

/**
 * Block cipher modes of an encryption algorithm.
 */
class BlockCipherMode {
    /**
     * int mode of Electronic codebook.
     */
    public static final int ECB = 0;

    /**
     * int mode of Cipher block chaining.
     */
    public static final int CBC = 1;

    /**
     * int mode of Ciphertext stealing.
     */
    public static final int CTS = 2;

    /**
     * int mode of Cipher feedback.
     */
    public static final int CFB = 3;

    /**
     * int mode of Output feedback.
     */
    public static final int OFB = 4;

    /**
     * cipher will be used in the mode.
     */
    private BlockCipher mCipher;

    /**
     * block cipher mode.
     */
    private int mMode;

    /**
     * block size of cipher.
     */
    private int mBlockSize;

    /**
     * Initialization vector.
     */
    private byte[] mIV;

    /**
     * available byte count in IV, only used in CFB, OFB mode.
     */
    private int mAvailable;

    /**
     * if or not cipher should do a decrypt operation.
     */
    private boolean mDecrypt;

    /**
     * Set mode and cipher, at same time get IV and block size of it.
     *
     * @param mode   String of mode name.
     * @param cipher cipher in the mode, need be a NotNull.
     */
    BlockCipherMode(@NotNull String mode, @NotNull BlockCipher cipher) throws NoSuchAlgorithmException {
        // Both checks come first, so equalsIgnoreCase below never runs on a null mode and no field
        // is set from a null cipher.
        if (null == mode) {
            throw new NullPointerException("mode is a null reference.");
        }

        if (null == cipher) {
            throw new NullPointerException("cipher is a null reference.");
        }

        // Names match without regard to case, so "cbc" and "Cbc" both select CBC; any other name
        // throws NoSuchAlgorithmException before the cipher is stored.
        if (mode.equalsIgnoreCase("ECB")) {
            mMode = ECB;
        } else if (mode.equalsIgnoreCase("CBC")) {
            mMode = CBC;
        } else if (mode.equalsIgnoreCase("CTS")) {
            mMode = CTS;
        } else if (mode.equalsIgnoreCase("CFB")) {
            mMode = CFB;
        } else if (mode.equalsIgnoreCase("OFB")) {
            mMode = OFB;
        } else {
            throw new NoSuchAlgorithmException("Cipher mode (" + mode + ") does not exist.");
        }

        // Block size and IV are read here so getOutputSize and update have values even before
        // init, which reads them again.
        mCipher = cipher;
        mBlockSize = cipher.engineGetBlockSize();
        mIV = cipher.engineGetIV();
        mAvailable = 0;
        mDecrypt = false;
    }

    /**
     * Get the block cipher mode.
     *
     * @return int of mode.
     */
    int getMode() {
        return mMode;
    }

    /**
     * Get size of each buffer for output. Rounded up to block size for ECB, CBC mode.
     *
     * @param inputLen int number of length, range: [0, 2^(31) - 1]
     * @return int of output size.
     */
    int getOutputSize(int inputLen) {
        // ECB and CBC round up to whole blocks: with a block size of 16, an inputLen of 17 gives
        // (17 + 15) / 16 * 16 = 32 and 16 gives 16; the other modes write one byte per input byte.
        if (ECB == mMode || CBC == mMode) {
            return (inputLen + mBlockSize - 1) / mBlockSize * mBlockSize;
        } else {
            return inputLen;
        }
    }

    /**
     * init operation state.
     * Throw IllegalArgumentException if opmode is not valid.
     *
     * @param mode Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE.
     */
    void init(int mode) {
        // Reading both values again restarts chaining from the cipher's IV and drops whatever
        // feedback earlier update calls left in mIV.
        mBlockSize = mCipher.engineGetBlockSize();
        mIV = mCipher.engineGetIV();
        // CTS chains from the encrypted IV. engineGetIV returns a copy, so the cipher keeps and
        // reports the IV as it was given.
        if (CTS == mMode) {
            mCipher.encryptBlock(mIV, 0, mIV, 0);
        }
        // Zero means no keystream is buffered, so the first CFB or OFB update encrypts the
        // register before using any byte of it.
        mAvailable = 0;
        // Direction is set last, so an invalid opmode throws only after mIV and mAvailable have
        // already been reset.
        if (Cipher.ENCRYPT_MODE == mode) {
            mDecrypt = false;
        } else if (Cipher.DECRYPT_MODE == mode) {
            mDecrypt = true;
        } else {
            throw new IllegalArgumentException("opmode is not valid operation mode.");
        }
    }

    /**
     * Operate input as cipher block mode.
     *
     * @param input     byte[] of data for processing.
     * @param inputOff  int of offset from start position in the input byte[].
     * @param inputLen  int of length of input data.
     * @param output    byte[] for buffering processed data.
     * @param outputOff int of offset from start position in the output byte[].
     * @return int of result length.
     */
    int update(@NotNull byte[] input, int inputOff, int inputLen, @NotNull byte[] output, int outputOff) {
        int outLen = 0;
        // In ECB and CBC, trailing bytes shorter than a block are ignored and are not counted in
        // the return value.
        int fullBlocks = inputLen / mBlockSize;
        // Each case moves inputOff and outputOff forward as it writes, and outLen counts the bytes
        // written; the offsets are local copies, so the caller's values stay unchanged.
        switch (mMode) {
            case ECB:
                // ECB treats each block alone with no state, so equal plaintext blocks give equal
                // ciphertext blocks.
                for (int i = 0; i < fullBlocks; i++) {
                    if (!mDecrypt) {
                        mCipher.encryptBlock(input, inputOff, output, outputOff);
                    } else {
                        mCipher.decryptBlock(input, inputOff, output, outputOff);
                    }
                    inputOff += mBlockSize;
                    outputOff += mBlockSize;
                    outLen += mBlockSize;
                }

                break;

            case CBC:
                for (int i = 0; i < fullBlocks; i++) {
                    if (!mDecrypt) {
                        // The plaintext is XORed into mIV, which is encrypted into output; the
                        // ciphertext is then copied back into mIV as the chaining value for the
                        // next block, including the first block of the next update call.
                        for (int j = 0; j < mBlockSize; j++) {
                            mIV[j] ^= input[inputOff + j];
                        }

                        mCipher.encryptBlock(mIV, 0, output, outputOff);
                        System.arraycopy(output, outputOff, mIV, 0, mIV.length);

                    } else {
                        // The decrypted block is XORed with the previous ciphertext held in mIV,
                        // and only then is this input block copied in as the next chaining value.
                        mCipher.decryptBlock(input, inputOff, output, outputOff);

                        for (int j = 0; j < mBlockSize; j++) {
                            output[outputOff + j] ^= mIV[j];
                        }

                        System.arraycopy(input, inputOff, mIV, 0, mIV.length);
                    }

                    inputOff += mBlockSize;
                    outputOff += mBlockSize;
                    outLen += mBlockSize;
                }

                break;

            case CTS:
                if (!mDecrypt) {
                    // Whole blocks are encrypted exactly as in CBC.
                    for (int i = 0; i < fullBlocks; i++) {
                        for (int j = 0; j < mBlockSize; j++) {
                            mIV[j] ^= input[inputOff + j];
                        }

                        mCipher.encryptBlock(mIV, 0, output, outputOff);
                        System.arraycopy(output, outputOff, mIV, 0, mIV.length);

                        inputOff += mBlockSize;
                        outputOff += mBlockSize;
                        outLen += mBlockSize;
                    }

                    // left is the count of trailing bytes after the whole blocks: with block size
                    // 16 and inputLen 20, fullBlocks is 1 and left is 4.
                    int left = inputLen - outLen;
                    if (0 != left) {
                        // The tail is XORed into the first left bytes of mIV, which holds the last
                        // ciphertext block; the rest of mIV keeps that block's bytes as padding.
                        for (int i = 0; i < left; i++) {
                            mIV[i] ^= input[inputOff + i];
                        }

                        // The first left bytes of the last full ciphertext block are moved to the
                        // end of the output, and that block is overwritten with the encryption of
                        // the padded tail, so the output stays inputLen long: for 20 bytes, a new
                        // 16 byte block and then 4 stolen bytes.
                        System.arraycopy(output, outputOff - mBlockSize, output, outputOff, left);
                        mCipher.encryptBlock(mIV, 0, output, outputOff - mBlockSize);
                        outLen += left;
                    }
                } else {
                    // All but the last whole block go through plain CBC, which leaves one full
                    // block plus any partial tail for the stealing step; with 20 bytes and block
                    // 16 the loop runs zero times and leftCount is 20.
                    for (int i = 0; i < fullBlocks - 1; i++) {
                        mCipher.decryptBlock(input, inputOff, output, outputOff);

                        for (int j = 0; j < mBlockSize; j++) {
                            output[outputOff + j] ^= mIV[j];
                        }

                        System.arraycopy(input, inputOff, mIV, 0, mIV.length);

                        inputOff += mBlockSize;
                        outputOff += mBlockSize;
                        outLen += mBlockSize;
                    }

                    int leftCount = inputLen - outLen;
                    // Decrypting the last full block gives the previous ciphertext block with the
                    // tail plaintext XORed into its first bytes.
                    mCipher.decryptBlock(input, inputOff, output, outputOff);

                    // For each stolen byte, XOR with the decrypted byte recovers the tail
                    // plaintext, and XORing that plaintext back into the block restores the
                    // previous ciphertext block, which is then decrypted in place.
                    if (leftCount > mBlockSize) {
                        for (int i = 0; i < leftCount - mBlockSize; i++) {
                            output[outputOff + mBlockSize + i] = input[inputOff + mBlockSize + i];
                            output[outputOff + mBlockSize + i] ^= output[outputOff + i];
                            output[outputOff + i] ^= output[outputOff + i + mBlockSize];
                        }

                        mCipher.decryptBlock(output, outputOff, output, outputOff);
                    }

                    // This XOR with the chaining value finishes CBC for that block; when leftCount
                    // equals the block size, only this plain CBC step runs.
                    for (int j = 0; j < mBlockSize; j++) {
                        output[outputOff + j] ^= mIV[j];
                    }

                    System.arraycopy(input, inputOff, mIV, 0, mIV.length);

                    // leftCount already covers the final block and the tail, so outLen ends equal
                    // to inputLen.
                    outLen += leftCount;
                }

                break;

            case CFB:
                if (!mDecrypt) {
                    // Unused keystream bytes sit at the end of mIV, starting at index mBlockSize -
                    // mAvailable: with block 16 and mAvailable 12, a 5 byte call uses mIV[4..8]
                    // and leaves mAvailable at 7.
                    if (inputLen <= mAvailable) {
                        for (int i = 0; i < inputLen; i++) {
                            // The plaintext is XORed into the keystream byte, and the result, the
                            // ciphertext, stays in mIV as feedback for the next block encryption.
                            mIV[mBlockSize - mAvailable + i] ^= input[inputOff + i];
                            output[outputOff + i] = mIV[mBlockSize - mAvailable + i];
                        }
                        mAvailable -= inputLen;
                        outLen += inputLen;
                    } else {
                        for (int i = 0; i < mAvailable; i++) {
                            mIV[mBlockSize - mAvailable + i] ^= input[inputOff + i];
                            output[outputOff + i] = mIV[mBlockSize - mAvailable + i];
                        }
                        inputOff += mAvailable;
                        outputOff += mAvailable;
                        inputLen -= mAvailable;
                        outLen += mAvailable;

                        // The test is >, not >=, so a final full block goes through the tail step
                        // and leaves mAvailable at 0: with block 16, mAvailable 0 and inputLen 20,
                        // one pass runs, then 4 tail bytes, and mAvailable becomes 12.
                        while (inputLen > mBlockSize) {
                            mCipher.encryptBlock(mIV, 0, mIV, 0);

                            for (int i = 0; i < mBlockSize; i++) {
                                mIV[i] ^= input[inputOff + i];
                                output[outputOff + i] = mIV[i];
                            }
                            inputOff += mBlockSize;
                            outputOff += mBlockSize;
                            inputLen -= mBlockSize;
                            outLen += mBlockSize;
                        }

                        // A new keystream block is needed here because inputLen was larger than
                        // mAvailable, so at least one byte remains after the subtraction.
                        mCipher.encryptBlock(mIV, 0, mIV, 0);

                        for (int i = 0; i < inputLen; i++) {
                            mIV[i] ^= input[inputOff + i];
                            output[outputOff + i] = mIV[i];
                        }
                        mAvailable = mBlockSize - inputLen;
                        outLen += inputLen;
                    }
                } else {
                    // Decryption reads the keystream byte before mIV is overwritten and stores the
                    // incoming ciphertext byte, not the output, since the ciphertext is what
                    // encryption fed back.
                    if (inputLen <= mAvailable) {
                        for (int i = 0; i < inputLen; i++) {
                            output[outputOff + i] = mIV[mBlockSize - mAvailable + i];
                            output[outputOff + i] ^= input[inputOff + i];
                            mIV[mBlockSize - mAvailable + i] = input[inputOff + i];
                        }
                        mAvailable -= inputLen;
                        outLen += inputLen;
                    } else {
                        for (int i = 0; i < mAvailable; i++) {
                            output[outputOff + i] = mIV[mBlockSize - mAvailable + i];
                            output[outputOff + i] ^= input[inputOff + i];
                            // The ciphertext is fed back, as above.
                            mIV[mBlockSize - mAvailable + i] = input[inputOff + i];
                        }
                        inputOff += mAvailable;
                        outputOff += mAvailable;
                        inputLen -= mAvailable;
                        outLen += mAvailable;

                        // Whole blocks use the same > rule and the same ciphertext feedback as the
                        // encryption loop.
                        while (inputLen > mBlockSize) {
                            mCipher.encryptBlock(mIV, 0, mIV, 0);

                            for (int i = 0; i < mBlockSize; i++) {
                                output[outputOff + i] = mIV[i];
                                output[outputOff + i] ^= input[inputOff + i];
                                mIV[i] = input[inputOff + i];
                            }
                            inputOff += mBlockSize;
                            outputOff += mBlockSize;
                            inputLen -= mBlockSize;
                            outLen += mBlockSize;
                        }

                        mCipher.encryptBlock(mIV, 0, mIV, 0);

                        for (int i = 0; i < inputLen; i++) {
                            output[outputOff + i] = mIV[i];
                            output[outputOff + i] ^= input[inputOff + i];
                            mIV[i] = input[inputOff + i];
                        }
                        // The unused end of the new keystream block is kept for the next call.
                        mAvailable = mBlockSize - inputLen;
                        outLen += inputLen;
                    }
                }

                break;

            case OFB:
                // OFB counts keystream bytes as CFB does, but mIV is changed only by encrypting
                // itself, so the keystream does not depend on the data and one path serves both
                // encryption and decryption.
                if (inputLen <= mAvailable) {
                    for (int i = 0; i < inputLen; i++) {
                        output[outputOff + i] = input[inputOff + i];
                        output[outputOff + i] ^= mIV[mBlockSize - mAvailable + i];
                    }
                    mAvailable -= inputLen;
                    outLen += inputLen;
                } else {
                    for (int i = 0; i < mAvailable; i++) {
                        output[outputOff + i] = input[inputOff + i];
                        output[outputOff + i] ^= mIV[mBlockSize - mAvailable + i];
                    }
                    inputOff += mAvailable;
                    outputOff += mAvailable;
                    inputLen -= mAvailable;
                    outLen += mAvailable;

                    // As in CFB, a final full block is left to the tail step, which leaves
                    // mAvailable at 0.
                    while (inputLen > mBlockSize) {
                        mCipher.encryptBlock(mIV, 0, mIV, 0);

                        for (int i = 0; i < mBlockSize; i++) {
                            output[outputOff + i] = input[inputOff + i];
                            output[outputOff + i] ^= mIV[i];
                        }
                        inputOff += mBlockSize;
                        outputOff += mBlockSize;
                        inputLen -= mBlockSize;
                        outLen += mBlockSize;
                    }

                    mCipher.encryptBlock(mIV, 0, mIV, 0);

                    for (int i = 0; i < inputLen; i++) {
                        output[outputOff + i] = input[inputOff + i];
                        output[outputOff + i] ^= mIV[i];
                    }
                    mAvailable = mBlockSize - inputLen;
                    outLen += inputLen;
                }

                break;

            // mMode is set only in the constructor, and only to one of the five constants, so this
            // branch returns 0 without touching output.
            default:
                break;
        }

        return outLen;
    }
}
