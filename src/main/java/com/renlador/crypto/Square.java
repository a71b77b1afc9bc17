package com.renlador.crypto;

import com.renlador.annotation.NotNull;

/**
 * Implements the Square block cipher algorithm: 16-byte blocks, a 16-byte key and 8 rounds.
 */
public class Square extends BlockCipher {

    /**
     * Block size, in bytes; the key has the same size.
     */
    private static final int BLOCK_SIZE = 16;

    /**
     * Number of rounds.
     */
    private static final int ROUNDS = 8;

    /**
     * Reduction polynomial of the field GF(2^8): x^8+x^7+x^6+x^5+x^4+x^2+1.
     */
    private static final int POLYNOMIAL = 0x1F5;

    /**
     * Coefficients of theta and of its inverse.
     */
    private static final int[] THETA = {2, 3, 1, 1};
    /**
     * These coefficients must stay the inverse of THETA in this field, or decryptBlock will not
     * undo encryptBlock.
     */
    private static final int[] THETA_INVERSE = {14, 11, 13, 9};

    /**
     * Substitution table of gamma.
     */
    private static final int[] SE = {
        177, 206, 195, 149,  90, 173, 231,   2,  77,  68, 251, 145,  12, 135, 161,  80,
        203, 103,  84, 221,  70, 143, 225,  78, 240, 253, 252, 235, 249, 196,  26, 110,
         94, 245, 204, 141,  28,  86,  67, 254,   7,  97, 248, 117,  89, 255,   3,  34,
        138, 209,  19, 238, 136,   0,  14,  52,  21, 128, 148, 227, 237, 181,  83,  35,
         75,  71,  23, 167, 144,  53, 171, 216, 184, 223,  79,  87, 154, 146, 219,  27,
         60, 200, 153,   4, 142, 224, 215, 125, 133, 187,  64,  44,  58,  69, 241,  66,
        101,  32,  65,  24, 114,  37, 147, 112,  54,   5, 242,  11, 163, 121, 236,   8,
         39,  49,  50, 182, 124, 176,  10, 115,  91, 123, 183, 129, 210,  13, 106,  38,
        158,  88, 156, 131, 116, 179, 172,  48, 122, 105, 119,  15, 174,  33, 222, 208,
         46, 151,  16, 164, 152, 168, 212, 104,  45,  98,  41, 109,  22,  73, 118, 199,
        232, 193, 150,  55, 229, 202, 244, 233,  99,  18, 194, 166,  20, 188, 211,  40,
        175,  47, 230,  36,  82, 198, 160,   9, 189, 140, 207,  93,  17,  95,   1, 197,
        159,  61, 162, 155, 201,  59, 190,  81,  25,  31,  63,  92, 178, 239,  74, 205,
        191, 186, 111, 100, 217, 243,  62, 180, 170, 220, 213,   6, 192, 126, 246, 102,
        108, 132, 113,  56, 185,  29, 127, 157,  72, 139,  42, 218, 165,  51, 130,  57,
        214, 120, 134, 250, 228,  43, 169,  30, 137,  96, 107, 234,  85,  76, 247, 226
    };

    /**
     * Inverse substitution table, filled from SE when the class loads.
     */
    private static final int[] SD = new int[256];

    static {
        // SE must be a permutation of 0 to 255. A repeated value would overwrite an SD entry and
        // leave another at 0, breaking decryption.
        for (int i = 0; i < SE.length; i++) {
            SD[SE[i]] = i;
        }
    }

    /**
     * Round keys: theta of keys 0 to 7, and key 8 as it is.
     */
    private int[][] mRoundKeys;

    /**
     * Initializes a new instance of the Square class.
     */
    public Square() {
        super("Square", BLOCK_SIZE);
        // There are nine round keys: one added before the first round and one after each of the
        // eight rounds.
        mRoundKeys = new int[ROUNDS + 1][BLOCK_SIZE];
    }

    /**
     * Multiplies two elements of the field.
     *
     * @param a     The first element.
     * @param b     The second element.
     *
     * @return  The product of a and b.
     */
    private static int multiply(int a, int b) {
        // Inputs must be 0 to 255; the reduction keeps a below 256 on every step.
        int result = 0;
        while (0 != b) {
            if (0 != (b & 1)) {
                result ^= a;
            }
            a <<= 1;
            // Reduction example: multiply(0x80, 2) shifts to 0x100, and XOR with 0x1F5 gives 0xF5.
            if (0 != (a & 0x100)) {
                a ^= POLYNOMIAL;
            }
            b >>>= 1;
        }
        return result;
    }

    /**
     * Applies theta, or its inverse, to each row of the state.
     *
     * @param state The state, four rows of four bytes.
     * @param c     The coefficients.
     */
    private static void theta(@NotNull int[] state, @NotNull int[] c) {
        // The output row goes to a separate buffer, because every output byte reads all four
        // original bytes of the row. With THETA, out[0] = 2*s0 ^ 3*s1 ^ s2 ^ s3.
        int[] row = new int[4];
        for (int i = 0; i < BLOCK_SIZE; i += 4) {
            for (int j = 0; j < 4; j++) {
                row[j] = multiply(c[0], state[i + j]) ^ multiply(c[1], state[i + (j + 1) % 4])
                        ^ multiply(c[2], state[i + (j + 2) % 4]) ^ multiply(c[3], state[i + (j + 3) % 4]);
            }
            System.arraycopy(row, 0, state, i, 4);
        }
    }

    /**
     * Substitutes every byte of the state, then transposes the state (gamma, then pi).
     *
     * @param state The state, four rows of four bytes.
     * @param table The substitution table.
     */
    private static void gammaPi(@NotNull int[] state, @NotNull int[] table) {
        for (int i = 0; i < BLOCK_SIZE; i++) {
            // Table values are 0 to 255, so the state stays in byte range.
            state[i] = table[state[i]];
        }
        // Only pairs above the diagonal are swapped. Visiting every pair would swap each one back.
        for (int i = 0; i < 4; i++) {
            for (int j = i + 1; j < 4; j++) {
                int value = state[4 * i + j];
                state[4 * i + j] = state[4 * j + i];
                state[4 * j + i] = value;
            }
        }
    }

    /**
     * Computes the round keys from the key material.
     *
     * @param operationMode Transform operation; both directions use the same round keys.
     * @param keyMaterial   Key data, of which the first 16 bytes are used.
     */
    @Override
    protected void initialize(int operationMode, @NotNull byte[] keyMaterial) {
        // keyMaterial must hold at least 16 bytes, or this throws ArrayIndexOutOfBoundsException;
        // bytes after the 16th are ignored.
        int[] key = new int[BLOCK_SIZE];
        for (int i = 0; i < BLOCK_SIZE; i++) {
            key[i] = keyMaterial[i] & 0xFF;
        }
        int constant = 1;
        for (int t = 0; t <= ROUNDS; t++) {
            if (0 < t) {
                // Row 0 takes row 3 rotated left by one byte and the round constant; each later
                // row takes the row before it.
                for (int j = 0; j < 4; j++) {
                    // For example, byte 0 takes byte 13 and byte 3 takes byte 12.
                    key[j] ^= key[12 + (j + 1) % 4];
                }
                key[0] ^= constant;
                // Rounds 1 to 8 use the constants 1, 2, 4, ..., 0x80.
                constant = multiply(constant, 2);
                // The rows run in ascending order, so each row uses the already-updated row before
                // it.
                for (int i = 4; i < BLOCK_SIZE; i++) {
                    key[i] ^= key[i - 4];
                }
            }
            System.arraycopy(key, 0, mRoundKeys[t], 0, BLOCK_SIZE);
            // Key 8 skips theta because the last round of encryptBlock has no theta.
            if (ROUNDS > t) {
                theta(mRoundKeys[t], THETA);
            }
        }
    }

    /**
     * Encrypts a block.
     *
     * @param input         The block to be encrypted.
     * @param inputOffset   The offset into the input block where the data to be encrypted is located.
     * @param output        The destination buffer.
     * @param outputOffset  The offset into the output buffer where the encrypted data is placed.
     */
    @Override
    protected void encryptBlock(@NotNull byte[] input, int inputOffset, @NotNull byte[] output, int outputOffset) {
        int[] state = new int[BLOCK_SIZE];
        for (int i = 0; i < BLOCK_SIZE; i++) {
            // Key 0 is added before the first round.
            state[i] = (input[inputOffset + i] & 0xFF) ^ mRoundKeys[0][i];
        }
        for (int r = 1; r < ROUNDS; r++) {
            gammaPi(state, SE);
            theta(state, THETA);
            for (int i = 0; i < BLOCK_SIZE; i++) {
                state[i] ^= mRoundKeys[r][i];
            }
        }
        // The last round has no theta.
        gammaPi(state, SE);
        for (int i = 0; i < BLOCK_SIZE; i++) {
            output[outputOffset + i] = (byte)(state[i] ^ mRoundKeys[ROUNDS][i]);
        }
    }

    /**
     * Decrypts a block.
     *
     * @param input         The block to be decrypted.
     * @param inputOffset   The offset into the input block where the data to be decrypted is located.
     * @param output        The destination buffer.
     * @param outputOffset  The offset into the output buffer where the decrypted data is placed.
     */
    @Override
    protected void decryptBlock(@NotNull byte[] input, int inputOffset, @NotNull byte[] output, int outputOffset) {
        int[] state = new int[BLOCK_SIZE];
        for (int i = 0; i < BLOCK_SIZE; i++) {
            state[i] = (input[inputOffset + i] & 0xFF) ^ mRoundKeys[ROUNDS][i];
        }
        // Pi and gamma commute and pi is its own inverse, so the steps run in the same order.
        gammaPi(state, SD);
        for (int r = ROUNDS - 1; r > 0; r--) {
            // Each round is undone in reverse: the key, then inverse theta, then inverse gamma and
            // pi.
            for (int i = 0; i < BLOCK_SIZE; i++) {
                state[i] ^= mRoundKeys[r][i];
            }
            theta(state, THETA_INVERSE);
            gammaPi(state, SD);
        }
        for (int i = 0; i < BLOCK_SIZE; i++) {
            output[outputOffset + i] = (byte)(state[i] ^ mRoundKeys[0][i]);
        }
    }
}
