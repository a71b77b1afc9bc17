/*
 * Random helpers over one shared SecureRandom, used for the SRP secrets a and b and for salt
 * bytes.
 */
package com.renlador.security.auth.srp;

import com.renlador.annotation.NotNull;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class SRPUtils {
    private static final SecureRandom mSecureRandom = new SecureRandom();

    /**
     * <p>
     * Returns a random number not less than 2 and under the specified
     * number.
     * </p>
     *
     * @throws NullPointerException
     * @throws IllegalArgumentException
     */
    public static @NotNull BigInteger createRandomNumber(@NotNull BigInteger n) {
        if (null == n)
            throw new NullPointerException("n is a null reference.");

        BigInteger two = BigInteger.valueOf(2L);

        if (0 >= n.compareTo(two))
            throw new IllegalArgumentException("n is less than or equal to 2.");

        int bitLen = n.bitLength();

        // The buffer is about twice n's bit length, so reducing it modulo n - 2 gives a nearly
        // even spread; e.g. 2048 bits gives (2048 + 2047) / 8 = 511 bytes.
        byte[] rndData = new byte[(bitLen + (bitLen - 1)) / 8];

        mSecureRandom.nextBytes(rndData);

        BigInteger rnd = new BigInteger(1, rndData);
        BigInteger maxRnd = n.subtract(two);

        // rnd mod (n - 2) lies in [0, n - 3], so adding 2 gives [2, n - 1]; for n = 3 the buffer
        // is empty and the result is always 2.
        return rnd.mod(maxRnd).add(two);
    }

    /**
     * <p>
     * Returns random bytes.
     * </p>
     *
     * @throws IllegalArgumentException
     */
    public static @NotNull byte[] createRandomBytes(int count) {
        if (0 > count)
            throw new IllegalArgumentException("count is negative.");

        byte[] rndData = new byte[count];

        mSecureRandom.nextBytes(rndData);

        return rndData;
    }
}
