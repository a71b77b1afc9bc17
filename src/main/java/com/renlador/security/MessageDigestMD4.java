package com.renlador.security;

import java.security.MessageDigest;

/** The MD4 message digest algorithm. */
public class MessageDigestMD4 extends MessageDigest 
{
    /**
     * Per-round shift amounts; Sxy is the shift for round x, step y within each group of four
     * operations.
     */
    private static final int S11 = 3;
    private static final int S12 = 7;
    private static final int S13 = 11;
    private static final int S14 = 19;
    private static final int S21 = 3;
    private static final int S22 = 5;
    private static final int S23 = 9;
    private static final int S24 = 13;
    private static final int S31 = 3;
    private static final int S32 = 9;
    private static final int S33 = 11;
    private static final int S34 = 15;
    
    private static final int DIGEST_LENGTH = 16;
    
    /**
     * Collects bytes until a full 32-bit word is ready; its length of 4 is also the word size used
     * in engineUpdate(byte[]).
     */
    private byte[] mBuffer;
    private int mBufferOffset;

    /**
     * Holds the 16 words of the current 64-byte block; mXOffset is the next free slot.
     */
    private int[] mX;
    private int   mXOffset;

    private int H1, H2, H3, H4;         // IV's
    
    /**
     * Total number of bytes hashed so far; finish() multiplies it by 8 to get the bit length.
     */
    private long mByteCount;
    
    /** Standard constructor. */
    public MessageDigestMD4()
    {
        super("MD4");
        
        mBuffer = new byte[4];
        mX = new int[16];
        
        this.reset();
    }

    /** Copy constructor. This will copy the state of the provided message
    * digest.
    * @param md4 - the digest to copy from.
    **/
    protected MessageDigestMD4(MessageDigestMD4 md4) 
    {
    	super("MD4");
    	
        // Deep copies of the arrays, so updates to the copy leave the source digest unaffected.
        mBuffer = new byte[md4.mBuffer.length];
        
        System.arraycopy(md4.mBuffer, 0, mBuffer, 0, md4.mBuffer.length);
        
        this.mBufferOffset = md4.mBufferOffset;
        this.mX = new int[md4.mX.length];
        
        System.arraycopy(md4.mX, 0, mX, 0, md4.mX.length);

        this.mXOffset = md4.mXOffset;
        this.H1 = md4.H1;
        this.H2 = md4.H2;
        this.H3 = md4.H3;
        this.H4 = md4.H4;

        this.mByteCount = md4.mByteCount;
    }

    // Make little endian 32 bit integer from 4 bytes in array at offset.
    private static int packInt(byte[] input, int offset)
    {
        int x0 = (input[offset+0] & 0xff),
            x1 = (input[offset+1] & 0xff),
            x2 = (input[offset+2] & 0xff),
            x3 = (input[offset+3] & 0xff);
        
        // For example, bytes 01 02 03 04 give 0x04030201.
        return (x0 | (x1 << 8) | (x2 << 16) | (x3 << 24));
    }

    // Write little endian 32 bit integer into 4 bytes in array at offset.
    private static void unpackInt(int n, byte[] b, int offset)
    {
        b[offset+0] = (byte)(n);
        b[offset+1] = (byte)(n >>> 8);
        b[offset+2] = (byte)(n >>> 16);
        b[offset+3] = (byte)(n >>> 24);
    }

    // Perform left rotation of x by distance n modulo 32.
    private static int rotateLeft(int x, int n) { return (x << n) | (x >>> (32 - n)); }

    // Perform MD4 basic transformation round 1. (MD4 spec: "F(X,Y,Z) = XY v not(X) Z")
    private static int F(int u, int v, int w)   { return (u & v) | (~u & w); }

    // Perform MD4 basic transformation round 2. (MD4 spec: "G(X,Y,Z) = XY v XZ v YZ")
    private static int G(int u, int v, int w)   { return (u & v) | (u & w) | (v & w); }

    // Perform MD4 basic transformation round 3. (MD4 spec: "H(X,Y,Z) = X xor Y xor Z")
    private static int H(int u, int v, int w)   { return u ^ v ^ w; }

    // Complete transformation for this block.
    private void processBlock()
    {
    	int a, b, c, d;
    	
        /* Load working variables from H1 to H4 */
        a = H1; b = H2; c = H3; d = H4;

        /* Round 1 */
        /* Let [abcd k s] denote the operation
        a = (a + F(b,c,d) + X[k]) <<< s. */
        /* Do the following 16 operations. */
        /* [ABCD 0 3] [DABC 1 7] [CDAB 2 11] [BCDA 3 19] */
        a = rotateLeft(a + F(b, c, d) + mX[0], S11);
        d = rotateLeft(d + F(a, b, c) + mX[1], S12);
        c = rotateLeft(c + F(d, a, b) + mX[2], S13);
        b = rotateLeft(b + F(c, d, a) + mX[3], S14);

        /* [ABCD 4 3] [DABC 5 7] [CDAB 6 11] [BCDA 7 19] */
        a = rotateLeft(a + F(b, c, d) + mX[4], S11);
        d = rotateLeft(d + F(a, b, c) + mX[5], S12);
        c = rotateLeft(c + F(d, a, b) + mX[6], S13);
        b = rotateLeft(b + F(c, d, a) + mX[7], S14);

        /* [ABCD 8 3] [DABC 9 7] [CDAB 10 11] [BCDA 11 19] */
        a = rotateLeft(a + F(b, c, d) + mX[8], S11);
        d = rotateLeft(d + F(a, b, c) + mX[9], S12);
        c = rotateLeft(c + F(d, a, b) + mX[10], S13);
        b = rotateLeft(b + F(c, d, a) + mX[11], S14);

        /* [ABCD 12 3] [DABC 13 7] [CDAB 14 11] [BCDA 15 19] */
        a = rotateLeft(a + F(b, c, d) + mX[12], S11);
        d = rotateLeft(d + F(a, b, c) + mX[13], S12);
        c = rotateLeft(c + F(d, a, b) + mX[14], S13);
        b = rotateLeft(b + F(c, d, a) + mX[15], S14);

        /* Round 2 */
        /* Let [abcd k s] denote the operation
             a = (a + G(b,c,d) + X[k] + 5A827999) <<< s. */
        /* Do the following 16 operations. */
        /* [ABCD 0 3] [DABC 4 5] [CDAB 8 9] [BCDA 12 13] */
        a = rotateLeft(a + G(b, c, d) + mX[0] + 0x5a827999, S21);
        d = rotateLeft(d + G(a, b, c) + mX[4] + 0x5a827999, S22);
        c = rotateLeft(c + G(d, a, b) + mX[8] + 0x5a827999, S23);
        b = rotateLeft(b + G(c, d, a) + mX[12] + 0x5a827999, S24);

        /* [ABCD 1 3] [DABC 5 5] [CDAB 9 9] [BCDA 13 13] */
        a = rotateLeft(a + G(b, c, d) + mX[1] + 0x5a827999, S21);
        d = rotateLeft(d + G(a, b, c) + mX[5] + 0x5a827999, S22);
        c = rotateLeft(c + G(d, a, b) + mX[9] + 0x5a827999, S23);
        b = rotateLeft(b + G(c, d, a) + mX[13] + 0x5a827999, S24);
         
        /* [ABCD 2 3] [DABC 6 5] [CDAB 10 9] [BCDA 14 13] */
        a = rotateLeft(a + G(b, c, d) + mX[2] + 0x5a827999, S21);
        d = rotateLeft(d + G(a, b, c) + mX[6] + 0x5a827999, S22);
        c = rotateLeft(c + G(d, a, b) + mX[10] + 0x5a827999, S23);
        b = rotateLeft(b + G(c, d, a) + mX[14] + 0x5a827999, S24);
  
        /* [ABCD 3 3] [DABC 7 5] [CDAB 11 9] [BCDA 15 13] */
        a = rotateLeft(a + G(b, c, d) + mX[3] + 0x5a827999, S21);
        d = rotateLeft(d + G(a, b, c) + mX[7] + 0x5a827999, S22);
        c = rotateLeft(c + G(d, a, b) + mX[11] + 0x5a827999, S23);
        b = rotateLeft(b + G(c, d, a) + mX[15] + 0x5a827999, S24);

        /* Round 3 */
        /* Let [abcd k s] denote the operation
             a = (a + H(b,c,d) + X[k] + 6ED9EBA1) <<< s. */
        /* Do the following 16 operations. */
        /* [ABCD 0 3] [DABC 8 9] [CDAB 4 11] [BCDA 12 15] */
        a = rotateLeft(a + H(b, c, d) + mX[0] + 0x6ed9eba1, S31);
        d = rotateLeft(d + H(a, b, c) + mX[8] + 0x6ed9eba1, S32);
        c = rotateLeft(c + H(d, a, b) + mX[4] + 0x6ed9eba1, S33);
        b = rotateLeft(b + H(c, d, a) + mX[12] + 0x6ed9eba1, S34);

        /* [ABCD 2 3] [DABC 10 9] [CDAB 6 11] [BCDA 14 15] */
        a = rotateLeft(a + H(b, c, d) + mX[2] + 0x6ed9eba1, S31);
        d = rotateLeft(d + H(a, b, c) + mX[10] + 0x6ed9eba1, S32);
        c = rotateLeft(c + H(d, a, b) + mX[6] + 0x6ed9eba1, S33);
        b = rotateLeft(b + H(c, d, a) + mX[14] + 0x6ed9eba1, S34);

        /* [ABCD 1 3] [DABC 9 9] [CDAB 5 11] [BCDA 13 15] */
        a = rotateLeft(a + H(b, c, d) + mX[1] + 0x6ed9eba1, S31);
        d = rotateLeft(d + H(a, b, c) + mX[9] + 0x6ed9eba1, S32);
        c = rotateLeft(c + H(d, a, b) + mX[5] + 0x6ed9eba1, S33);
        b = rotateLeft(b + H(c, d, a) + mX[13] + 0x6ed9eba1, S34);

        /* [ABCD 3 3] [DABC 11 9] [CDAB 7 11] [BCDA 15 15] */
        a = rotateLeft(a + H(b, c, d) + mX[3] + 0x6ed9eba1, S31);
        d = rotateLeft(d + H(a, b, c) + mX[11] + 0x6ed9eba1, S32);
        c = rotateLeft(c + H(d, a, b) + mX[7] + 0x6ed9eba1, S33);
        b = rotateLeft(b + H(c, d, a) + mX[15] + 0x6ed9eba1, S34);

        // Adds this block's result into the chaining state; int overflow wraps modulo 2^32, which
        // the algorithm depends on.
        H1 += a; 
        H2 += b; 
        H3 += c; 
        H4 += d;

        /* Reset the offset and clean out the word buffer. */
        mXOffset = 0;
        
        // Padding relies on mX being all zeros, so the slots finish() does not write are zero.
        for(int i=0; i != mX.length; i++) mX[i] = 0;
    }

    // Adds the padding bytes to the end of the message and length fields.
    private void finish()
    {
        // For example, 3 bytes give a bit length of 24.
        long bitLength = mByteCount << 3;

        /* Add the pad bytes. */
        update((byte)128);

        while (mBufferOffset != 0) update((byte)0);

        // Words 14 and 15 are kept for the length; when the padding already reaches past slot 14,
        // that block is processed first and the length goes into a fresh zero block.
        if (mXOffset > 14) processBlock();

        // The 64-bit length is stored low word first, to match MD4's little-endian words.
        mX[14] = (int)(bitLength); 
        mX[15] = (int)(bitLength >>> 32);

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
        // Finishes any partly filled word byte by byte, so the fast path below starts on a word
        // boundary.
        while ((mBufferOffset != 0) && (length > 0))
        {
            update(input[offset]);
            offset++;
            length--;
        }

        // Packs whole words directly from input; the strict '>' leaves at least one byte for the
        // byte path, so mBuffer is not left holding a full, unprocessed word.
        while (length > mBuffer.length)
        {
            mX[mXOffset++] = packInt(input, offset);
            
            if (mXOffset == 16) processBlock();

            offset += mBuffer.length;
            length -= mBuffer.length;
            // Counted here because these bytes bypass engineUpdate(byte).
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

        // Resets after producing the digest, so the object starts fresh for the next message.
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
        for(int i=0; i != mX.length; i++)   mX[i] = 0;
        mXOffset = 0;

        // initial value length is 16 bytes, 4 words
        H1 = 0x67452301;
        H2 = 0xefcdab89;
        H3 = 0x98badcfe;
        H4 = 0x10325476;

        mByteCount = 0;
    }

    @Override
    protected int engineGetDigestLength() { return DIGEST_LENGTH; }
}
