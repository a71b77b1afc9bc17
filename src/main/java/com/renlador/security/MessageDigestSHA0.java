/*
 * Computes a 20-byte SHA-0 digest through the MessageDigest engine methods. Input bytes collect in
 * a 4-byte buffer and are packed big-endian into 32-bit words in mX. Every 16 words, processBlock
 * expands the block to 80 words and folds it into the chaining values H1 to H5. engineDigest calls
 * finish to append padding and the bit length, writes H1 to H5 out big-endian, then resets so the
 * object can hash a new message.
 */
package com.renlador.security;

import java.security.MessageDigest;

/** The original SHA Secure Hash Algorithm, also known as SHA0. */
public class MessageDigestSHA0 extends MessageDigest
{
    private static final int DIGEST_LENGTH = 20;
    
    /* Round constants: sqrt(2), sqrt(3), sqrt(5) and sqrt(10) scaled by 2^30 */
    private static final int Y1 =  0x5A827999, Y2 = 0x6ED9EBA1, Y3 = 0x8F1BBCDC, Y4 = 0xCA62C1D6;

    /**
     * Collects bytes until a full word exists. mBufferOffset counts them and is back at 0 after
     * each word is packed.
     */
    private byte[] mBuffer;
    private int mBufferOffset;

    /**
     * Words 0 to 15 hold the current block and words 16 to 79 the expanded schedule. mXOffset is
     * the next block word to fill.
     */
    private int[] mX;
    private int   mXOffset;

    private int H1, H2, H3, H4, H5;    // IV's

    /**
     * Counts every byte passed in, padding included. finish reads it before padding, so the length
     * field counts only message bytes.
     */
    private long mByteCount;

    /** Standard constructor. */
    public MessageDigestSHA0()
    {
        super("SHA-0");
        
        mBuffer = new byte[4];
        mX = new int[80];
        reset();
    }

    /** Copy constructor. This will copy the state of the provided message
     * digest.
    */
    public MessageDigestSHA0(MessageDigestSHA0 sha0)
    {
        super("SHA-0");
        
        mBuffer = new byte[sha0.mBuffer.length];
        System.arraycopy(sha0.mBuffer, 0, mBuffer, 0, sha0.mBuffer.length);
        mBufferOffset = sha0.mBufferOffset;
        mX = new int[sha0.mX.length];
        System.arraycopy(sha0.mX, 0, mX, 0, sha0.mX.length);
        mXOffset = sha0.mXOffset;
        H1 = sha0.H1;
        H2 = sha0.H2;
        H3 = sha0.H3;
        H4 = sha0.H4;
        H5 = sha0.H5;

        mByteCount = sha0.mByteCount;
    }

    private static int packInt(byte[] input, int offset)
    {
        int x0 = (input[offset+0] & 0xff) << 24,
            x1 = (input[offset+1] & 0xff) << 16,
            x2 = (input[offset+2] & 0xff) << 8,
            x3 = (input[offset+3] & 0xff);
        
        return (x0 | x1 | x2 | x3);
    }

    private static void unpackInt(int n, byte[] b, int offset)
    {
        b[offset+0] = (byte)(n >>> 24);
        b[offset+1] = (byte)(n >>> 16);
        b[offset+2] = (byte)(n >>> 8);
        b[offset+3] = (byte)(n);
    }

    /* MD4 basic transformation round 1 */
    private static int f(int u, int v, int w) { return (u & v) | (~u & w); }

    /* MD4 basic transformation round 3 */
    private static int h(int u, int v, int w) { return u ^ v ^ w; }

    /* MD4 basic transformation round 2 */
    private static int g(int u, int v, int w) { return (u & v) | (u & w) | (v & w); }

    /**  Perform left rotation of x by distance n modulo 32. */
    private static int rotateLeft(int x, int n) { return (x << n) | (x >>> (32 - n)); }

    /** Complete transformation for this block. */
    private void processBlock()
    {
        // Each schedule word is the XOR of the words 3, 8, 14 and 16 positions back, with no
        // one-bit rotation; that missing rotation is what separates SHA-0 from SHA-1.
        int A,B,C,D,E;

        /* Expand the 16 message words to 80 */
        for (int t = 16; t <= 79; t++) mX[t] = mX[t-3] ^ mX[t-8] ^ mX[t-14] ^ mX[t-16];

        /* Load working variables from H1 to H5 */
        A = H1; B = H2; C = H3; D = H4; E = H5;

        // The four 20-step loops use f, then the XOR h, then the majority g, then h again, each
        // with its own constant. Only the new A is computed; the other registers shift down, with
        // B rotated left by 30 into C.
        for (int t = 0; t <= 19; t++) 
        {
        	int t_n = rotateLeft(A, 5) + f(B, C, D) + E + mX[t] + Y1;
            E = D;
            D = C;
            C = rotateLeft(B, 30);
            B = A;
            A = t_n;
        }

        for (int t = 20; t <= 39; t++)
        {
        	int t_n = rotateLeft(A, 5) + h(B, C, D) + E + mX[t] + Y2;
            E = D;
            D = C;
            C = rotateLeft(B, 30);
            B = A;
            A = t_n;
        }

        for (int t = 40; t <= 59; t++)
        {
        	int t_n = rotateLeft(A, 5) + g(B, C, D) + E + mX[t] + Y3;
            E = D;
            D = C;
            C = rotateLeft(B, 30);
            B = A;
            A = t_n;
        }

        for (int t = 60; t <= 79; t++) 
        {
        	int t_n = rotateLeft(A, 5) + h(B, C, D) + E + mX[t] + Y4;
            E = D;
            D = C;
            C = rotateLeft(B, 30);
            B = A;
            A = t_n;
        }

        H1 += A;
        H2 += B;
        H3 += C;
        H4 += D;
        H5 += E;

        /* Reset mX[] and start again */
        mXOffset = 0;

        // All 80 words must be zeroed because finish fills only up to the current word, and the
        // untouched words of the last block must read as zero padding.
        for(int i=0; i != mX.length; i++) mX[i] = 0;
    }

    // adds the padding bytes to the end of the message.
    private void finish()
    {
        long bitLength = (mByteCount << 3);

        /* Add the Padding bits */
        update((byte)0x80); /* Padding always begins with a 1 */
        while (mBufferOffset != 0) update((byte)0);

        // The two length words need slots 14 and 15. For example, a 56-byte message fills 14
        // words, and the 0x80 byte plus three zeros make a 15th, so mXOffset is 15. This block is
        // processed first, and the length goes into an otherwise zero block.
        if(mXOffset > 14) processBlock();

        // The 64-bit bit count is stored high word first, e.g. 3 bytes give 24 in mX[15] and 0 in
        // mX[14].
        mX[14] = (int)(bitLength >>> 32);
        mX[15] = (int)(bitLength);

        processBlock();
    }

    @Override
    protected void engineUpdate(byte input)
    {
        mBuffer[mBufferOffset++] = input;

        if (mBufferOffset == mBuffer.length)
        {
            mX[mXOffset++] = packInt(mBuffer, 0);
            
            if (mXOffset == 16) processBlock();
            
            mBufferOffset = 0;
        }

        mByteCount++;
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int length)
    {
        // Feeds bytes one at a time until the partial word completes, so the loop below can pack
        // words straight from input.
        while ((mBufferOffset != 0) && (length > 0))
        {
            update(input[offset]);
            offset++;
            length--;
        }

        // process whole words.
        while (length > mBuffer.length)
        {
            // Packs four bytes directly from input, bypassing the buffer. mByteCount is advanced
            // here because update is not called.
            mX[mXOffset++] = packInt(input, offset);
            
            if (mXOffset == 16) processBlock();

            offset += mBuffer.length;
            length -= mBuffer.length;
            mByteCount += mBuffer.length;
        }

        // load in the remainder.
        while (length > 0)
        {
            update(input[offset]);
            offset++;
            length--;
        }
    }

    @Override
    protected byte[] engineDigest()
    {
        byte[] digest = new byte[DIGEST_LENGTH];

        finish();

        unpackInt(H1, digest, 0);
        unpackInt(H2, digest, 4);
        unpackInt(H3, digest, 8);
        unpackInt(H4, digest, 12);
        unpackInt(H5, digest, 16);

        reset();

        return digest;
    }

    @Override
    protected void engineReset()
    {
        /* common variables */
        for(int i=0; i < mBuffer.length; i++)   mBuffer[i] = 0;
        
        mBufferOffset = 0;

        // initialize mX
        for(int i=0; i != mX.length; i++) mX[i] = 0;
        mXOffset = 0;

        // initial value length is 20 bytes, 5 words
        H1 = 0x67452301;
        H2 = 0xefcdab89;
        H3 = 0x98badcfe;
        H4 = 0x10325476;
        H5 = 0xc3d2e1f0;

        mByteCount = 0;
    }

    @Override
    protected int engineGetDigestLength() { return DIGEST_LENGTH; }
}
