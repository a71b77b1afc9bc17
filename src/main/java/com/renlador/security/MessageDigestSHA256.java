package com.renlador.security;

import java.security.MessageDigest;

//SHA-256 message digest calculation algorithm
//Specified by Federal Information Processing Standard Publication 180-2
//(see for example http://csrc.nist.gov/publications/fips/fips180-2/fips180-2.pdf)
public class MessageDigestSHA256 extends MessageDigest
{
    private static final int DIGEST_LENGTH = 32; //Digest length in bytes

    //Constants used by SHA-256
    private static final int K[] =
    {
        0x428a2f98, 0x71374491, 0x0b5c0fbcf, 0x0e9b5dba5,
        0x03956c25b, 0x059f111f1, 0x0923f82a4, 0x0ab1c5ed5,
        0x0d807aa98, 0x012835b01, 0x0243185be, 0x0550c7dc3,
        0x072be5d74, 0x080deb1fe, 0x09bdc06a7, 0x0c19bf174,
        0x0e49b69c1, 0x0efbe4786, 0x00fc19dc6, 0x0240ca1cc,
        0x02de92c6f, 0x04a7484aa, 0x05cb0a9dc, 0x076f988da,
        0x0983e5152, 0x0a831c66d, 0x0b00327c8, 0x0bf597fc7,
        0x0c6e00bf3, 0x0d5a79147, 0x006ca6351, 0x014292967,
        0x027b70a85, 0x02e1b2138, 0x04d2c6dfc, 0x053380d13,
        0x0650a7354, 0x0766a0abb, 0x081c2c92e, 0x092722c85,
        0x0a2bfe8a1, 0x0a81a664b, 0x0c24b8b70, 0x0c76c51a3,
        0x0d192e819, 0x0d6990624, 0x0f40e3585, 0x0106aa070,
        0x019a4c116, 0x01e376c08, 0x02748774c, 0x034b0bcb5,
        0x0391c0cb3, 0x04ed8aa4a, 0x05b9cca4f, 0x0682e6ff3,
        0x0748f82ee, 0x078a5636f, 0x084c87814, 0x08cc70208,
        0x090befffa, 0x0a4506ceb, 0x0bef9a3f7, 0x0c67178f2
    };
    /**
     * Holds one 64-byte block; the write position is always mCount & 63, so no separate offset is
     * kept.
     */
    private byte[] mBuffer; //Input message buffer of bytes
    /**
     * Slots 0-15 hold the input words and slots 16-63 the expanded schedule.
     */
    private int[] mX; //Message schedule
    private int[] mH; //SHA-256 hash values
    /**
     * Includes bytes hashed directly from input arrays, so it also tracks the position within
     * mBuffer.
     */
    private long mCount; //Number of message bytes processed

    public MessageDigestSHA256()
    {
        super("SHA-256");
        mBuffer = new byte[64];
        mX = new int[64];
        mH = new int[8];
        // The arrays must exist before reset(), because engineReset clears them.
        reset();
    }

    //Do a deep copy of the specified object
    public MessageDigestSHA256(MessageDigestSHA256 that)
    {
        // Arrays are duplicated rather than shared, so updating either digest never changes the
        // other's state.
        super("SHA-256");
        mBuffer = new byte[that.mBuffer.length];
        System.arraycopy(that.mBuffer, 0, mBuffer, 0, that.mBuffer.length);
        mX = new int[that.mX.length];
        System.arraycopy(that.mX, 0, mX, 0, that.mX.length);
        mH = new int[that.mH.length];
        System.arraycopy(that.mH, 0, mH, 0, that.mH.length);
        mCount = that.mCount;
    }

    //Pack bytes into big-endian integer
    private static int packInt(byte[] b, int i)
    {
        // Masking with 0xff stops sign extension of negative bytes. For example, bytes 01 02 03 04
        // give 0x01020304.
        int x = (b[i] & 0x0ff) << 24;
        x |= (b[i + 1] & 0x0ff) << 16;
        x |= (b[i + 2] & 0x0ff) << 8;
        x |= (b[i + 3] & 0x0ff);
        return x;
    }

    //Unpack big-endian integer into bytes
    private static void unpackInt(int i, byte[] b, int j)
    {
        b[j] = (byte)(i >>> 24);
        b[j + 1] = (byte)(i >>> 16);
        b[j + 2] = (byte)(i >>> 8);
        b[j + 3] = (byte)(i);
    }

    //SHA-256 auxiliary functions
    private static int ch(int x, int y, int z)
    {
        // Takes y's bit where x's bit is 1 and z's bit where it is 0.
        return (x & y) ^ ((~x) & z);
    }

    private static int maj(int x, int y, int z)
    {
        return ((x & y) ^ (x & z) ^ (y & z));
    }

    private static int rotR(int x, int n)
    {
        // Callers pass only counts from 2 to 25, so both shift counts stay within 1 to 31.
        return (x >>> n)|(x << (32 - n));
    }

    private static int sigma0(int x)
    {
        // sigma0 and sigma1 are used in compression; sig0 and sig1 only in the message schedule.
        return rotR(x, 2) ^ rotR(x, 13) ^ rotR(x, 22);
    }

    private static int sigma1(int x)
    {
        return rotR(x, 6) ^ rotR(x, 11) ^ rotR(x, 25);
    }

    private static int sig0(int x)
    {
        // The last term is a plain shift, not a rotation, so the top bits become zero.
        return rotR(x, 7) ^ rotR(x, 18) ^ (x >>> 3);
    }

    private static int sig1(int x)
    {
        return rotR(x, 17) ^ rotR(x, 19) ^ (x >>> 10);
    }

    //Calculate the digest on the current block
    private void processBlock()
    {
        //Prepare message schedule
        for (int i = 16; i < 64; i++)
        {
            // Each word reads only earlier slots, so the loop must run in ascending order.
            mX[i] = sig1(mX[i - 2]) + mX[i - 7] + sig0(mX[i - 15]) + mX[i - 16];
        }
        //Initialize working variables
        int a = mH[0];
        int b = mH[1];
        int c = mH[2];
        int d = mH[3];
        int e = mH[4];
        int f = mH[5];
        int g = mH[6];
        int h = mH[7];
        //Compression
        for (int i = 0; i < 64; i++)
        {
            // All additions wrap modulo 2^32 as the algorithm requires.
            int T1 = h + sigma1(e) + ch(e, f, g) + K[i] + mX[i];
            int T2 = sigma0(a) + maj(a, b, c);
            h = g;
            g = f;
            f = e;
            e = d + T1;
            d = c;
            c = b;
            b = a;
            a = T1 + T2;
        }
        //Compute intermediate hash value
        mH[0] += a;
        mH[1] += b;
        mH[2] += c;
        mH[3] += d;
        mH[4] += e;
        mH[5] += f;
        mH[6] += g;
        mH[7] += h;
    }

    //Process the last block
    private void finish()
    {
        //Message length
        final long length = (mCount << 3); //In bits
        //Append padding
        update((byte)0x80);
        //Pad with zeros until we have room for message length
        while ((mCount & 63) != 56)
        {
            // Each update() advances mCount and hashes the block at byte 63, so padding that
            // passes byte 63 continues into a new block. For example, a 60-byte message puts 0x80
            // at 60, zeros at 61-63, then zeros at 0-55 of the next block.
            update((byte)0);
        }
        //Pack bytes into integer buffer
        for (int i = 0; i < 14; i++)
        {
            // Only bytes 0-55 are read, and padding has just written every one of them for this
            // block.
            mX[i] = packInt(mBuffer, (i * 4));
        }
        //Write length
        mX[14] = (int)(length >>> 32);
        mX[15] = (int)(length);
        //Process the last block
        processBlock();
    }

    //Process one byte of a message
    @Override
    protected void engineUpdate(byte input)
    {
        //Load data into buffer
        mBuffer[(int)mCount & 63] = input;
        //Ready to process new block?
        if ((mCount & 63) == 63)
        {
            //Iterate over current 32-bit block
            for (int i = 15; i >= 0; i--)
            {
                // Runs only when the 64th byte of a block has just been stored, before mCount is
                // incremented.
                mX[i] = packInt(mBuffer, i * 4);
            }
            processBlock();
        }
        //Update byte count
        mCount++;
    }

    //Update the current digest with input bytes
    @Override
    protected void engineUpdate(byte[] input, int offset, int len)
    {
        //Input buffer not empty?
        for (; len > 0 & (mCount & 63) != 0; len--)
        {
            // Feeds single bytes until the buffered block is complete or the input runs out;
            // neither condition has side effects.
            update(input[offset++]);
        }
        // Nothing is left, and the block loop must not run with a partly filled buffer.
        if (len == 0) return;
        //Process message, writing words directly into mX
        for (; len >= 64; len -= 64)
        {
            //Convert input block to 16 32-bit words
            for (int i = 0; i < 16; i++)
            {
                // Words are packed straight from input, bypassing mBuffer.
                mX[i] = packInt(input, offset);
                offset += 4;
            }
            //Process the block and update count
            processBlock();
            mCount += 64;
        }
        //Are there bytes left to be copied into the buffer?
        if (len > 0)
        {
            // mCount is a multiple of 64 here, so the tail of fewer than 64 bytes starts at
            // mBuffer[0].
            System.arraycopy(input, offset, mBuffer, 0, len);
            mCount += len;
        }
    }

    //Calculate digest of input message
    @Override
    protected byte[] engineDigest()
    {
        // finish changes mH, so it must run before the words are unpacked.
        byte[] digest = new byte[DIGEST_LENGTH];
        //Finish off last block(s)
        finish();
        //Write message digest
        for (int i = 0; i < mH.length; i++)
        {
            // Each word is written big-endian, 4 bytes at a time, filling all 32 bytes.
            unpackInt(mH[i], digest, i * 4);
        }
        //Reset the digest back to the initial state
        reset();
        // The engine contract requires the state to be reset after engineDigest, so the next
        // update starts a new message.
        return digest;
    }

    //Reset the digest back to the initial state
    @Override
    protected void engineReset()
    {
        //Clear input buffer
        for (int i = mBuffer.length - 1; i >= 0; i--)
        {
            // Clearing only resets contents; the position comes from mCount, which is zeroed
            // below.
            mBuffer[i] = 0;
        }
        //Clear message schedule
        for (int i = mX.length - 1; i >= 0; i--)
        {
            mX[i] = 0;
        }
        //Initial hash value
        mH[0] = 0x06a09e667;
        mH[1] = 0x0bb67ae85;
        mH[2] = 0x03c6ef372;
        mH[3] = 0x0a54ff53a;
        mH[4] = 0x0510e527f;
        mH[5] = 0x09b05688c;
        mH[6] = 0x01f83d9ab;
        mH[7] = 0x05be0cd19;
        //Reset input message length
        mCount = 0;
    }

    //Return the SHA-256 digest length in bytes
    @Override
    protected int engineGetDigestLength()
    {
        return DIGEST_LENGTH;
    }
}
