/*
 * Client side of one SRP login. The constructor draws the secret a and publishes A = g^a mod N.
 * The caller then supplies the salt and the server's B, calls generateEvidence to obtain M1 for
 * the server, and finally checks the server's M2 with validate. Each step checks that its
 * predecessor ran and throws SRPAuthException otherwise, and the session key is available only
 * after generateEvidence.
 */
package com.renlador.security.auth.srp;

import com.renlador.annotation.NotNull;
import com.renlador.annotation.Nullable;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

public class SRPClientContext {
    private SRPContext mContext;
    private byte[] mUserName;
    private byte[] mPassword;
    private BigInteger mRandomKeyA;
    private BigInteger mScramblingParamU;

    SRPClientContext(@NotNull MessageDigest md, @NotNull BigInteger prime,
                     @NotNull BigInteger generator, @NotNull BigInteger multiplier, byte[] userName, byte[] password) {
        mContext = new SRPContext(md, prime, generator, multiplier);
        mUserName = userName;
        mPassword = password;
        // a lies between 2 and N - 1 inclusive.
        mRandomKeyA = SRPUtils.createRandomNumber(mContext.getPrime());
        mScramblingParamU = null;
        mContext.setPublicKeyA(mContext.getGenerator().modPow(mRandomKeyA, mContext.getPrime()));
    }

    public @NotNull byte[] getPublicKey() {
        return mContext.getPublicKeyA().toByteArray();
    }

    public @NotNull byte[] getSessionKey() throws SRPAuthException {
        byte[] sessionKey = mContext.getSessionKey();

        if (null == sessionKey)
            throw new SRPAuthException("Evidence not generated.");

        return sessionKey;
    }

    public void setSalt(@NotNull byte[] salt) {
        if (null == salt)
            throw new NullPointerException("salt is a null reference.");

        mContext.setSalt(salt);
    }

    public void setServerPublicKey(@NotNull byte[] key) throws SRPAuthException {
        if (null == key)
            throw new NullPointerException("key is a null reference.");

        BigInteger publicKeyB = new BigInteger(1, key);

        // A B that is a multiple of N, such as N itself, reduces to zero mod N and is refused
        // before any state changes.
        if (publicKeyB.mod(mContext.getPrime()).equals(BigInteger.ZERO))
            throw new SRPAuthException("Invalid server public key (B % N == 0).");

        // u must come from the same toByteArray encodings of A and B that the server hashes, or
        // the two session keys differ.
        BigInteger scramblingParamU = mContext.computeScramblingParameter(
                mContext.getPublicKeyA().toByteArray(),
                publicKeyB.toByteArray());

        if (scramblingParamU.mod(mContext.getPrime()).equals(BigInteger.ZERO))
            throw new SRPAuthException("Invalid server public key (u % N == 0).");

        // B and u are stored only after both checks pass, so a rejected key leaves the context as
        // it was.
        mContext.setPublicKeyB(publicKeyB);
        mScramblingParamU = scramblingParamU;
    }

    public @Nullable byte[] generateEvidence() throws SRPAuthException {
        if (null == mContext.getPublicKeyB())
            throw new SRPAuthException("Server public key not set.");

        if (null == mContext.getSalt())
            throw new SRPAuthException("User's salt not set.");

        BigInteger privateKeyX = mContext.computePrivateKey(
                mPassword);

        // u is non-null here because it is set together with B, which was checked above.
        mContext.generateClientSessionKey(
                privateKeyX,
                mRandomKeyA,
                mScramblingParamU);

        mContext.generateEvidence(mUserName);

        return mContext.getEvidenceM1();
    }

    public boolean validate(@NotNull byte[] serverEvidence) throws SRPAuthException {
        if (null == serverEvidence)
            throw new NullPointerException("serverEvidence is a null reference.");

        if (null == mContext.getSessionKey())
            throw new SRPAuthException("Evidence not generated.");

        return Arrays.equals(mContext.getEvidenceM2(), serverEvidence);
    }
}
