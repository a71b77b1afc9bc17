package com.renlador.security;

import java.security.MessageDigest;

/**
 * SHA-1 message digest calculation.
 * Implements the "MessageDigest" class according to the SHA-1 algorithm
 * specified by Federal Information Processing Standard PUB 180-2
 * (see http://csrc.nist.gov/publications/fips/fips180-2/fips180-2.pdf).
 */
public class MessageDigestSHA1 extends MessageDigest
{
    private static final int DIGEST_LENGTH = 20; //SHA-1 digest size in bytes
    /**
     * Additive round constants: Y1 serves steps 0-19, Y2 steps 20-39, Y3 steps 40-59 and Y4 steps
     * 60-79. Literals above 0x7fffffff are negative ints, which is harmless because all sums wrap
     * modulo 2^32.
     */
    private static final int Y1 = 0x05a827999;
    private static final int Y2 = 0x06ed9eba1;
    private static final int Y3 = 0x08f1bbcdc;
    private static final int Y4 = 0x0ca62c1d6;

    //Intermediate hash values
    private int H1, H2, H3, H4, H5;

    /**
     * Holds up to four bytes until they form one big-endian word; mBufferOffset is always 0 to 3
     * between calls.
     */
    private byte[] mBuffer; //Working buffer for bytes
    private int mBufferOffset; //Offset within buffer
    /**
     * Sized 80 so the schedule is expanded in place: slots 0-15 take input words and slots 16-79
     * are filled by processBlock.
     */
    private int[] mX; //Working buffer for ints
    private int mXOffset; //Offset within buffer
    /**
     * Counts every message byte, including those packed four at a time, and finish derives the
     * length field from it.
     */
    private long mByteCount;

    public MessageDigestSHA1()
    {
        // The arrays must exist before reset(), because engineReset clears them.
        super("SHA-1");
        mBuffer = new byte[4];
        mX = new int[80];
        reset();
    }

    //Do a deep copy of the specified object
    public MessageDigestSHA1(MessageDigestSHA1 that)
    {
        // Arrays are duplicated rather than shared, so updating either digest never changes the
        // other's state.
        super("SHA-1");
        mBuffer = new byte[that.mBuffer.length];
        System.arraycopy(that.mBuffer, 0, mBuffer, 0, that.mBuffer.length);
        mBufferOffset = that.mBufferOffset;
        mX = new int[that.mX.length];
        System.arraycopy(that.mX, 0, mX, 0, that.mX.length);
        mXOffset = that.mXOffset;
        H1 = that.H1;
        H2 = that.H2;
        H3 = that.H3;
        H4 = that.H4;
        H5 = that.H5;
        mByteCount = that.mByteCount;
    }

    //Pack bytes into big-endian integer
    private static int packInt(byte[] b, int i)
    {
        // Masking with 0xff stops sign extension; without it byte 0x80 would become 0xffffff80 and
        // overwrite the higher bytes. For example, bytes 01 02 03 04 give 0x01020304.
        int x = (b[i] & 0x0ff) << 24;
        x |= (b[i + 1] & 0x0ff) << 16;
        x |= (b[i + 2] & 0x0ff) << 8;
        x |= (b[i + 3] & 0x0ff);
        return x;
    }

    //Unpack big-endian integer into bytes
    private static void unpackInt(int i, byte[] b, int j)
    {
        // Each cast keeps only the low 8 bits of the shifted value, so 0x01020304 is written as 01
        // 02 03 04.
        b[j] = (byte)(i >>> 24);
        b[j + 1] = (byte)(i >>> 16);
        b[j + 2] = (byte)(i >>> 8);
        b[j + 3] = (byte)(i);
    }

    //SHA-1 auxiliary functions
    private static int f(int u, int v, int w)
    {
        // Takes v's bit where u's bit is 1 and w's bit where it is 0; used in steps 0-19.
        return (u & v)|(~u & w);
    }

    private static int h(int u, int v, int w)
    {
        // Bitwise parity; used in steps 20-39 and 60-79.
        return (u ^ v ^ w);
    }

    private static int g(int u, int v, int w)
    {
        // Bitwise majority of the three inputs; used in steps 40-59.
        return (u & v)|(u & w)|(v & w);
    }

    //Rotate int to the left
    private static int rotateLeft(int x, int n)
    {
        // Callers pass only 1, 5 and 30, so both shift counts stay within 1 to 31.
        return (x << n)|(x >>> (32 - n));
    }

    //Process the block stored in the mX buffer
    private void processBlock()
    {
        //Expand the 16 32-bit words into 80 32-bit words
        for (int i = 16; i <= 79; i++)
        {
            // Each word reads only earlier slots, so the loop must run in ascending order.
            mX[i] = rotateLeft(mX[i - 3] ^ mX[i - 8] ^ mX[i - 14] ^ mX[i - 16], 1);
        }
        //Set up the five working variables
        int a = H1;
        int b = H2;
        int c = H3;
        int d = H4;
        int e = H5;
        //Iterate over the 80 words of the current block
        for (int i = 0; i <= 19; i++)
        {
            // The additions wrap modulo 2^32 as the algorithm requires, so no masking is needed.
            int t = rotateLeft(a, 5) + f(b, c, d) + e + mX[i] + Y1;
            e = d;
            d = c;
            // Rotating left by 30 equals rotating right by 2.
            c = rotateLeft(b, 30);
            b = a;
            a = t;
        }
        for (int i = 20; i <= 39; i++)
        {
            int t = rotateLeft(a, 5) + h(b, c, d) + e + mX[i] + Y2;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;
        }
        for (int i = 40; i <= 59; i++)
        {
            int t = rotateLeft(a, 5) + g(b, c, d) + e + mX[i] + Y3;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;
        }
        for (int i = 60; i <= 79; i++)
        {
            int t = rotateLeft(a, 5) + h(b, c, d) + e + mX[i] + Y4;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;
        }
        //Modify the 'H' values
        H1 += a;
        H2 += b;
        H3 += c;
        H4 += d;
        H5 += e;
        //Reset the current buffer offset
        mXOffset = 0;
        //Reset X
        for (int i = 0; i != mX.length; i++)
        {
            // Zeroing matters for finish, which writes only mX[14] and mX[15] and relies on the
            // words in between already being zero.
            mX[i] = 0;
        }
    }

    //Append final padding to current block
    private void finish()
    {
        //Message length
        final long length = (mByteCount << 3); //Length in bits
        //Terminating byte
        update((byte)0x80);
        //Pad with zeros until we have room for message length
        while (mBufferOffset != 0)
        {
            // Each update() also advances mByteCount, which is why the bit length was taken before
            // padding. Padding stops at a word boundary. A 3-byte message needs no zeros after
            // 0x80; a 5-byte message needs two.
            update((byte)0);
        }
        // If word 15 already holds data (mXOffset 15), that block is hashed first and the length
        // goes into a fresh all-zero block.
        if (mXOffset > 14)
        {
            processBlock();
        }
        // The length is written high word first. A 3-byte message gives 24 in mX[15] and 0 in
        // mX[14].
        mX[14] = (int)(length >>> 32);
        mX[15] = (int)(length);
        //Process this new block
        processBlock();
    }

    //Process one byte of a message
    @Override
    protected void engineUpdate(byte input)
    {
        //Load data into buffer
        mBuffer[mBufferOffset++] = input;
        if (mBufferOffset == mBuffer.length)
        {
            //Convert to integer
            mX[mXOffset++] = packInt(mBuffer, 0);
            //Are we ready to process a new block?
            if (mXOffset == 16)
            {
                // processBlock also sets mXOffset back to 0.
                processBlock();
            }
            //Reset input buffer
            mBufferOffset = 0;
        }
        //Update byte count
        mByteCount++;
    }

    //Update the current digest with input bytes
    @Override
    protected void engineUpdate(byte[] input, int offset, int len)
    {
        //Align on 4-byte block
        while (mBufferOffset != 0 && len > 0)
        {
            // Completes a partial word byte by byte, so the word loop below can pack whole words
            // directly from input.
            update(input[offset]);
            offset++;
            len--;
        }
        //Process message, four byte at a time
        while (len > mBuffer.length)
        {
            //Convert to integer
            mX[mXOffset++] = packInt(input, offset);
            //Ready to process a new block?
            if (mXOffset == 16)
            {
                processBlock();
            }
            //Update pointer, length and byte count
            offset += mBuffer.length;
            len -= mBuffer.length;
            // Words packed here bypass engineUpdate(byte), so the byte count is advanced directly.
            mByteCount += mBuffer.length;
        }
        //Copy remaining bytes into buffer
        while (len > 0)
        {
            // The word loop stops once len is at most 4, so 1 to 4 bytes arrive here; exactly 4
            // still complete a word through engineUpdate(byte).
            update(input[offset]);
            offset++;
            len--;
        }
    }

    //Calculate digest on bytes updated
    @Override
    protected byte[] engineDigest()
    {
        byte[] digest = new byte[DIGEST_LENGTH];
        // finish changes H1-H5, so it must run before they are unpacked.
        finish();
        unpackInt(H1, digest, 0);
        unpackInt(H2, digest, 4);
        unpackInt(H3, digest, 8);
        unpackInt(H4, digest, 12);
        unpackInt(H5, digest, 16);
        // The engine contract requires the state to be reset after engineDigest, so the next
        // update starts a new message.
        reset();
        return digest;
    }

    //Reset the digest back to the initial state
    @Override
    protected void engineReset()
    {
        //Clear buffer
        for (int i = 0; i < mBuffer.length; i++)
        {
            mBuffer[i] = 0;
        }
        mBufferOffset = 0;
        //Reset X
        for (int i = 0; i != mX.length; i++)
        {
            mX[i] = 0;
        }
        mXOffset = 0;
        //Reset the initial hash constant
        H1 = 0x067452301;
        H2 = 0x0efcdab89;
        H3 = 0x098badcfe;
        H4 = 0x010325476;
        H5 = 0x0c3d2e1f0;
        // The count must restart with the buffers, or the next length field would include the
        // previous message.
        mByteCount = 0;
    }

    //Return the SHA-1 digest length in bytes
    @Override
    protected int engineGetDigestLength()
    {
        return DIGEST_LENGTH;
    }
}
