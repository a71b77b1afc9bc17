/*
 * Shared state and arithmetic for one side of an SRP exchange, owned by either a client or a
 * server context. It keeps the group parameters and hash, plus the salt, both public keys, the
 * session key K and the evidence values M1 and M2, each null until set. Public keys are stored as
 * toByteArray bytes and turned back into non-negative BigIntegers on read. The calls must come in
 * order: the salt and both public keys before a session key, and the session key before
 * generateEvidence, which derives M1 and then M2 from it.
 */
package com.renlador.security.auth.srp;

import com.renlador.annotation.NotNull;
import com.renlador.annotation.Nullable;
import com.renlador.util.Arrays;

import java.math.BigInteger;
import java.security.MessageDigest;

class SRPContext {
    private MessageDigest mMD;
    private BigInteger mPrimeInt;
    private BigInteger mGeneratorInt;
    private BigInteger mMultiplierInt;
    private byte[] mSalt;
    private byte[] mPublicKeyA;
    private byte[] mPublicKeyB;
    private byte[] mSessionKey;
    private byte[] mEvidenceM1;
    private byte[] mEvidenceM2;

    public SRPContext(@NotNull MessageDigest md, @NotNull BigInteger prime,
                      @NotNull BigInteger generator, @NotNull BigInteger multiplier) {
        if (null == md)
            throw new NullPointerException("md is a null reference.");

        if (null == prime)
            throw new NullPointerException("prime is a null reference.");

        if (null == generator)
            throw new NullPointerException("generator is a null reference.");

        if (null == multiplier)
            throw new NullPointerException("multiplier is a null reference.");

        mMD = md;
        mPrimeInt = prime;
        mGeneratorInt = generator;
        mMultiplierInt = multiplier;
        mSalt = null;
        mPublicKeyA = null;
        mPublicKeyB = null;
        mSessionKey = null;
        mEvidenceM1 = null;
        mEvidenceM2 = null;
    }

    public @NotNull BigInteger getPrime() {
        return mPrimeInt;
    }

    public @NotNull BigInteger getGenerator() {
        return mGeneratorInt;
    }

    public @NotNull BigInteger getMultiplier() {
        return mMultiplierInt;
    }

    public @Nullable byte[] getSalt() {
        return mSalt;
    }

    public void setSalt(@NotNull byte[] salt) {
        if (null == salt)
            throw new NullPointerException("salt is a null reference.");

        mSalt = salt;
    }

    /**
     * Reading the stored bytes as unsigned returns the value that was set for any non-negative
     * key; a leading sign byte of zero is ignored.
     */
    public @Nullable BigInteger getPublicKeyA() {
        // null until the key has been set
        return null == mPublicKeyA ? null : new BigInteger(1, mPublicKeyA);
    }

    public void setPublicKeyA(@NotNull BigInteger publicKeyA) {
        if (null == publicKeyA)
            throw new NullPointerException("publicKeyA is a null reference.");

        mPublicKeyA = publicKeyA.toByteArray();
    }

    public @Nullable BigInteger getPublicKeyB() {
        // null until the key has been set
        return null == mPublicKeyB ? null : new BigInteger(1, mPublicKeyB);
    }

    public void setPublicKeyB(@NotNull BigInteger publicKeyB) {
        if (null == publicKeyB)
            throw new NullPointerException("publicKeyB is a null reference.");

        mPublicKeyB = publicKeyB.toByteArray();
    }

    public @Nullable byte[] getSessionKey() {
        return mSessionKey;
    }

    public @Nullable byte[] getEvidenceM1() {
        return mEvidenceM1;
    }

    public @Nullable byte[] getEvidenceM2() {
        return mEvidenceM2;
    }

    // x = H(s, p)
    public @NotNull BigInteger computePrivateKey(@NotNull byte[] password) {
        // Requires the salt to be set; the digest is read as unsigned, so x is never negative and
        // can serve as a modPow exponent.
        return new BigInteger(1, mMD.digest(Arrays.concat(mSalt, password)));
    }

    // u = H(A, B)
    public @NotNull BigInteger computeScramblingParameter(@NotNull byte[] publicKeyA, @NotNull byte[] publicKeyB) {
        // MessageDigest.digest resets the hash after each call, so the shared instance carries
        // nothing from one computation to the next.
        return new BigInteger(1, mMD.digest(Arrays.concat(publicKeyA, publicKeyB)));
    }

    // v = g^x % N
    public @NotNull byte[] computeVerifier(@NotNull byte[] password) {
        BigInteger privateKeyX = computePrivateKey(password);

        return mGeneratorInt.modPow(privateKeyX, mPrimeInt).toByteArray();
    }

    /**
     * Requires B to be set. B - k*g^x may be negative, but modPow with modulus N still returns a
     * value in [0, N).
     */
    public void generateClientSessionKey(@NotNull BigInteger privateKeyX,
                                         @NotNull BigInteger randomKeyA, @NotNull BigInteger scramblingParamU) {
        // S = (B - (k * g^x)) ^ (a + (u * x)) % N
        byte[] sessionKey = getPublicKeyB().subtract(
                mMultiplierInt.multiply(mGeneratorInt.modPow(privateKeyX, mPrimeInt)))
                .modPow(
                        randomKeyA.add(scramblingParamU.multiply(privateKeyX)),
                        mPrimeInt)
                .toByteArray();

        // K is the hash of S's bytes, so its length is the digest's, e.g. 32 bytes for SHA-256,
        // whatever the size of N.
        mSessionKey = mMD.digest(sessionKey);
    }

    /**
     * Requires A to be set; A * v^u is left unreduced because modPow reduces its base modulo N.
     */
    public void generateServerSessionKey(@NotNull BigInteger verifier,
                                         @NotNull BigInteger randomKeyB, @NotNull BigInteger scramblingParamU) {
        // S = (A * v^u) ^ b % N
        byte[] sessionKey = getPublicKeyA().multiply(
                verifier.modPow(scramblingParamU, mPrimeInt))
                .modPow(
                        randomKeyB,
                        mPrimeInt)
                .toByteArray();

        mSessionKey = mMD.digest(sessionKey);
    }

    /**
     * Requires the salt, A, B and K to be set. H(N) and H(g) are both digests, so the xor combines
     * two arrays of equal length; M2 is computed from M1, so it must follow it.
     */
    public void generateEvidence(@NotNull byte[] userName) {
        // M1 = H((H(N) xor H(g)), H(I), s, A, B, K)
        mEvidenceM1 = mMD.digest(Arrays.concat(Arrays.concat(Arrays.concat(Arrays.concat(Arrays.concat(
                Arrays.xor(
                        mMD.digest(mPrimeInt.toByteArray()),
                        mMD.digest(mGeneratorInt.toByteArray())),
                mMD.digest(userName)),
                mSalt),
                mPublicKeyA),
                mPublicKeyB),
                mSessionKey));

        // M2 = H (A, M1, K)
        mEvidenceM2 = mMD.digest(Arrays.concat(Arrays.concat(mPublicKeyA, mEvidenceM1), mSessionKey));
    }
}
