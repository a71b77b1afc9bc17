package com.renlador.security;

import java.security.MessageDigest;

/** The MD2 message digest algorithm (RFC 1319). */
public class MessageDigestMD2 extends MessageDigest
{
    private static final int DIGEST_LENGTH = 16;

    /**
     * Substitution table built from the digits of pi.
     */
    private static final int[] S =
    {
         41,  46,  67, 201, 162, 216, 124,   1,  61,  54,  84, 161, 236, 240,   6,  19,
         98, 167,   5, 243, 192, 199, 115, 140, 152, 147,  43, 217, 188,  76, 130, 202,
         30, 155,  87,  60, 253, 212, 224,  22, 103,  66, 111,  24, 138,  23, 229,  18,
        190,  78, 196, 214, 218, 158, 222,  73, 160, 251, 245, 142, 187,  47, 238, 122,
        169, 104, 121, 145,  21, 178,   7,  63, 148, 194,  16, 137,  11,  34,  95,  33,
        128, 127,  93, 154,  90, 144,  50,  39,  53,  62, 204, 231, 191, 247, 151,   3,
        255,  25,  48, 179,  72, 165, 181, 209, 215,  94, 146,  42, 172,  86, 170, 198,
         79, 184,  56, 210, 150, 164, 125, 182, 118, 252, 107, 226, 156, 116,   4, 241,
         69, 157, 112,  89, 100, 113, 135,  32, 134,  91, 207, 101, 230,  45, 168,   2,
         27,  96,  37, 173, 174, 176, 185, 246,  28,  70,  97, 105,  52,  64, 126,  15,
         85,  71, 163,  35, 221,  81, 175,  58, 195,  92, 249, 206, 186, 197, 234,  38,
         44,  83,  13, 110, 133,  40, 132,   9, 211, 223, 205, 244,  65, 129,  77,  82,
        106, 220,  55, 200, 108, 193, 171, 250,  36, 225, 123,   8,  12, 189, 177,  74,
        120, 136, 149, 139, 227,  99, 232, 109, 233, 203, 213, 254,  59,   0,  29,  57,
        242, 239, 183,  14, 102,  88, 208, 228, 166, 119, 114, 248, 235, 117,  75,  10,
         49,  68,  80, 180, 143, 237,  31,  26, 219, 153, 141,  51, 159,  17, 131,  20
    };

    /**
     * Holds one 16-byte block; mBufferOffset is the next free slot.
     */
    private byte[] mBuffer;
    private int mBufferOffset;

    /**
     * Running checksum of the blocks processed so far.
     */
    private byte[] mChecksum;

    /**
     * The 48-byte state; its first 16 bytes are the digest.
     */
    private byte[] mX;

    /** Standard constructor. */
    public MessageDigestMD2()
    {
        super("MD2");

        mBuffer = new byte[16];
        mChecksum = new byte[16];
        mX = new byte[48];

        this.reset();
    }

    // Mixes one 16-byte block into the state.
    private void transform(byte[] block)
    {
        for (int j = 0; j < 16; j++)
        {
            // Bytes 16 to 31 take the block, and bytes 32 to 47 take the block XOR the first 16
            // state bytes.
            mX[16 + j] = block[j];
            mX[32 + j] = (byte)(mX[16 + j] ^ mX[j]);
        }

        int t = 0;

        // Eighteen passes run over all 48 bytes. t carries over from byte to byte and pass to
        // pass, and r is added after each pass.
        for (int r = 0; r < 18; r++)
        {
            for (int k = 0; k < 48; k++)
            {
                mX[k] ^= S[t];
                t = mX[k] & 0xff;
            }

            t = (t + r) & 0xff;
        }
    }

    // Complete transformation for the buffered block, checksum included.
    private void processBlock()
    {
        // L carries over from the last checksum byte of the previous block; it is 0 at the start.
        int l = mChecksum[15] & 0xff;

        for (int j = 0; j < 16; j++)
        {
            // Each checksum byte mixes in the message byte XOR the previous checksum byte through
            // S.
            mChecksum[j] ^= S[(mBuffer[j] ^ l) & 0xff];
            l = mChecksum[j] & 0xff;
        }

        transform(mBuffer);

        // The buffer is not cleared here; the next block overwrites it completely.
        mBufferOffset = 0;
    }

    @Override
    protected void engineUpdate(byte input)
    {
        mBuffer[mBufferOffset++] = input;

        // A full buffer is processed at once, so mBufferOffset stays below 16 between calls.
        if (mBufferOffset == mBuffer.length) processBlock();
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int length)
    {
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
        // Pads with p bytes of value p, 1 to 16, so there is always at least one padding byte.
        int padding = mBuffer.length - mBufferOffset;

        // The padding goes through engineUpdate so it enters the checksum. With 5 bytes buffered,
        // 11 bytes of 11 are added; with none buffered, 16 bytes of 16.
        for (int i = 0; i < padding; i++) engineUpdate((byte)padding);

        // The checksum is hashed as a last block, but is not added to itself.
        transform(mChecksum);

        byte[] digest = new byte[DIGEST_LENGTH];

        // The digest is the first 16 state bytes.
        System.arraycopy(mX, 0, digest, 0, DIGEST_LENGTH);

        // Resets after producing the digest, so the object starts fresh for the next message.
        reset();

        return digest;
    }

    @Override
    protected void engineReset()
    {
        for (int i = 0; i < mBuffer.length; i++)   mBuffer[i] = 0;

        mBufferOffset = 0;

        for (int i = 0; i < mChecksum.length; i++) mChecksum[i] = 0;
        for (int i = 0; i < mX.length; i++)        mX[i] = 0;
    }

    @Override
    protected int engineGetDigestLength() { return DIGEST_LENGTH; }
}
