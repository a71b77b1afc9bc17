/*
 * Holds one hash function and the group parameters, the prime N and generator g, and hands them to
 * per-login client and server contexts. The multiplier k is derived once at construction and
 * shared by every context this instance creates. generateVerifier is the registration step: it
 * draws a salt and computes the verifier, and a server stores both and later passes them to
 * createServerContext.
 */
package com.renlador.security.auth.srp;

import com.renlador.annotation.NotNull;
import com.renlador.util.Arrays;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SRPAuthenticator {
    private MessageDigest mMD;
    private BigInteger mPrimeInt;
    private BigInteger mGeneratorInt;
    private BigInteger mMultiplierInt;

    public SRPAuthenticator(@NotNull MessageDigest md, @NotNull byte[] prime, @NotNull byte[] generator) {
        if (null == md)
            throw new NullPointerException("md is a null reference.");

        if (null == prime)
            throw new NullPointerException("prime is a null reference.");

        if (null == generator)
            throw new NullPointerException("generator is a null reference.");

        mMD = md;
        // Signum 1 reads the bytes as an unsigned big-endian magnitude, so a leading 0xFF byte
        // still gives a positive N.
        mPrimeInt = new BigInteger(1, prime);
        mGeneratorInt = new BigInteger(1, generator);
        // k = H(N || g) hashes the toByteArray forms, which carry an extra leading zero byte when
        // the top bit is set; client and server agree because both use this same value.
        mMultiplierInt = new BigInteger(1, mMD.digest(Arrays.concat(mPrimeInt.toByteArray(), mGeneratorInt.toByteArray())));
    }

    public SRPClientContext createClientContext(@NotNull byte[] userName, @NotNull byte[] password) {
        if (null == userName)
            throw new NullPointerException("userName is a null reference.");

        if (null == password)
            throw new NullPointerException("password is a null reference.");

        return new SRPClientContext(
                mMD,
                mPrimeInt,
                mGeneratorInt,
                mMultiplierInt,
                userName,
                password);
    }

    public SRPServerContext createServerContext(@NotNull byte[] userName, @NotNull byte[] salt, @NotNull byte[] verifier) throws Exception {
        if (null == userName)
            throw new NullPointerException("userName is a null reference.");

        if (null == salt)
            throw new NullPointerException("salt is a null reference.");

        if (null == verifier)
            throw new NullPointerException("verifier is a null reference.");

        return new SRPServerContext(
                mMD,
                mPrimeInt,
                mGeneratorInt,
                mMultiplierInt,
                userName,
                salt,
                verifier);
    }

    public SRPVerifier generateVerifier(@NotNull byte[] password, int maxSalt) throws SRPAuthException {
        if (null == password)
            throw new NullPointerException("password is a null reference.");

        // maxSalt counts bits and is divided by 8 with truncation, e.g. 128 gives 16 salt bytes
        // and 130 also gives 16; the floor of 8 guarantees at least one byte.
        if (8 > maxSalt)
            throw new IllegalArgumentException("maxSalt is less than 8.");

        SRPContext context = new SRPContext(
                mMD,
                mPrimeInt,
                mGeneratorInt,
                mMultiplierInt);

        // maxSalt is given in bits
        context.setSalt(SRPUtils.createRandomBytes(maxSalt / 8));

        if (null == context.getSalt())
            throw new SRPAuthException("Salt not set.");

        return new SRPVerifier(context.computeVerifier(password), context.getSalt());
    }
}
