package com.renlador.security;

import java.security.MessageDigest;

/** The Tiger message digest algorithm (192-bit digest, 64-byte blocks, little-endian words). */
public class MessageDigestTiger extends MessageDigest
{
    private static final int DIGEST_LENGTH = 24;

    /**
     * Start values of the three state words.
     */
    private static final long A0 = 0x0123456789ABCDEFL;
    private static final long B0 = 0xFEDCBA9876543210L;
    private static final long C0 = 0xF096A5B4C3B2E187L;

    /**
     * The S-boxes T1 to T4, one after another: T1 is entries 0 to 255, T2 256 to 511 and so on.
     * They are generated when the class loads.
     */
    private static final long[] T = new long[1024];

    static
    {
        // Each entry starts as its low index byte repeated; entry 258 becomes 0x0202020202020202.
        for (int i = 0; i < T.length; i++) T[i] = (i & 0xff) * 0x0101010101010101L;

        long[] state = { A0, B0, C0 };
        long[] block = new long[8];
        byte[] text = "Tiger - A Fast New Hash Function, by Ross Anderson and Eli Biham".getBytes(java.nio.charset.StandardCharsets.US_ASCII);

        // The text is 64 ASCII bytes and fills the eight block words exactly.
        for (int i = 0; i < block.length; i++) block[i] = packLong(text, i * 8);

        // k starts at 2, so the first increment reaches 3 and compresses before any swap.
        int k = 2;

        for (int pass = 0; pass < 5; pass++)
        {
            for (int i = 0; i < 256; i++)
            {
                // sb steps through the four tables; j stays within the same table, so swaps never
                // cross tables.
                for (int sb = 0; sb < 1024; sb += 256)
                {
                    if (++k == 3)
                    {
                        k = 0;
                        // compress changes the block words through schedule, so it gets a copy and
                        // every call starts from the same block.
                        compress(state, block.clone());
                    }

                    // Swaps byte col of entry sb + i with the same byte of the entry that the
                    // matching byte of state word k selects.
                    for (int col = 0; col < 8; col++)
                    {
                        int shift = col * 8;
                        int j = sb + (int)((state[k] >>> shift) & 0xff);
                        long mask = 0xffL << shift;
                        long x = T[sb + i] & mask;
                        long y = T[j] & mask;

                        T[sb + i] = (T[sb + i] & ~mask) | y;
                        T[j] = (T[j] & ~mask) | x;
                    }
                }
            }
        }
    }

    /**
     * Holds one 64-byte block; mBufferOffset is the next free slot.
     */
    private byte[] mBuffer;
    private int mBufferOffset;

    /**
     * The state words a, b and c.
     */
    private long[] mState;

    /**
     * Total number of bytes hashed so far; engineDigest multiplies it by 8 to get the bit length.
     */
    private long mByteCount;

    /** Standard constructor. */
    public MessageDigestTiger()
    {
        super("Tiger");

        mBuffer = new byte[64];
        mState = new long[3];

        this.reset();
    }

    // Make little endian 64 bit integer from 8 bytes in array at offset.
    private static long packLong(byte[] input, int offset)
    {
        long value = 0;

        for (int i = 7; i >= 0; i--) value = (value << 8) | (input[offset + i] & 0xff);

        return value;
    }

    // One round on the state words at indexes a, b and c.
    private static void round(long[] s, int a, int b, int c, long x, long m)
    {
        s[c] ^= x;

        long v = s[c];

        // a is changed through the even bytes of c, and b through the odd bytes.
        s[a] -= T[(int)v & 0xff] ^ T[256 + ((int)(v >>> 16) & 0xff)]
                ^ T[512 + ((int)(v >>> 32) & 0xff)] ^ T[768 + ((int)(v >>> 48) & 0xff)];
        s[b] += T[768 + ((int)(v >>> 8) & 0xff)] ^ T[512 + ((int)(v >>> 24) & 0xff)]
                ^ T[256 + ((int)(v >>> 40) & 0xff)] ^ T[(int)(v >>> 56) & 0xff];
        // The addition, subtraction and multiplication all wrap modulo 2^64.
        s[b] *= m;
    }

    // Eight rounds, one for each block word.
    private static void pass(long[] s, int a, int b, int c, long[] x, long m)
    {
        round(s, a, b, c, x[0], m);
        // The roles of the three words rotate from round to round.
        round(s, b, c, a, x[1], m);
        round(s, c, a, b, x[2], m);
        round(s, a, b, c, x[3], m);
        round(s, b, c, a, x[4], m);
        round(s, c, a, b, x[5], m);
        round(s, a, b, c, x[6], m);
        round(s, b, c, a, x[7], m);
    }

    // Mixes the block words between passes.
    private static void schedule(long[] x)
    {
        x[0] -= x[7] ^ 0xA5A5A5A5A5A5A5A5L;
        x[1] ^= x[0];
        x[2] += x[1];
        x[3] -= x[2] ^ (~x[1] << 19);
        x[4] ^= x[3];
        x[5] += x[4];
        x[6] -= x[5] ^ (~x[4] >>> 23);
        x[7] ^= x[6];
        x[0] += x[7];
        x[1] -= x[0] ^ (~x[7] << 19);
        x[2] ^= x[1];
        x[3] += x[2];
        x[4] -= x[3] ^ (~x[2] >>> 23);
        x[5] ^= x[4];
        x[6] += x[5];
        x[7] -= x[6] ^ 0x0123456789ABCDEFL;
    }

    // Complete transformation of the state for the block words x, which are changed.
    private static void compress(long[] s, long[] x)
    {
        long aa = s[0], bb = s[1], cc = s[2];

        // The passes use multipliers 5, 7 and 9, with the roles rotated between them.
        pass(s, 0, 1, 2, x, 5);
        schedule(x);
        pass(s, 2, 0, 1, x, 7);
        schedule(x);
        pass(s, 1, 2, 0, x, 9);

        // The feed-forward combines the old values with XOR, subtraction and addition, matching
        // the start of each pass.
        s[0] ^= aa;
        s[1] -= bb;
        s[2] += cc;
    }

    // Complete transformation for the buffered block.
    private void processBlock()
    {
        long[] x = new long[8];

        for (int i = 0; i < x.length; i++) x[i] = packLong(mBuffer, i * 8);

        compress(mState, x);

        mBufferOffset = 0;
    }

    @Override
    protected void engineUpdate(byte input)
    {
        mBuffer[mBufferOffset++] = input;

        if (mBufferOffset == mBuffer.length) processBlock();

        mByteCount++;
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int length)
    {
        // The count is added before buffering; one-byte updates count after.
        mByteCount += length;

        while (length > 0)
        {
            // Fills the block as far as the input reaches.
            int count = Math.min(length, mBuffer.length - mBufferOffset);

            System.arraycopy(input, offset, mBuffer, mBufferOffset, count);

            mBufferOffset += count;
            offset += count;
            length -= count;

            if (mBufferOffset == mBuffer.length) processBlock();
        }
    }

    @Override
    protected byte[] engineDigest()
    {
        // The length is taken before padding, because the padding bytes go through engineUpdate
        // and raise mByteCount. With 60 bytes buffered, 0x01 and three zeros finish the block, and
        // 56 zeros start the next.
        long bitLength = mByteCount << 3;

        // Pads with 0x01 and zeros up to 56 bytes of a block; a block already past 55 bytes is
        // finished and the zeros go on in a new one.
        engineUpdate((byte)0x01);

        while (mBufferOffset != 56) engineUpdate((byte)0);

        // The 64-bit length is stored least significant byte first.
        for (int i = 0; i < 8; i++) engineUpdate((byte)(bitLength >>> (8 * i)));

        byte[] digest = new byte[DIGEST_LENGTH];

        // The digest is a, b, then c, each least significant byte first; digest[9] is byte 1 of b.
        for (int i = 0; i < DIGEST_LENGTH; i++) digest[i] = (byte)(mState[i / 8] >>> (8 * (i % 8)));

        // Resets after producing the digest, so the object starts fresh for the next message.
        reset();

        return digest;
    }

    @Override
    protected void engineReset()
    {
        for (int i = 0; i < mBuffer.length; i++) mBuffer[i] = 0;

        mBufferOffset = 0;

        mState[0] = A0;
        mState[1] = B0;
        mState[2] = C0;

        mByteCount = 0;
    }

    @Override
    protected int engineGetDigestLength() { return DIGEST_LENGTH; }
}
