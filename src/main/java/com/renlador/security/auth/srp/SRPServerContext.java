/*
 * Server side of one SRP login, built from the stored salt and verifier for a user. The
 * constructor draws the secret b and publishes B = (k*v + g^b) mod N. The caller sends the salt
 * and B to the client, passes the client's A to setClientPublicKey, calls generateEvidence, and
 * then checks the client's M1 with validate, which returns M2 to send back. B is fixed per
 * instance, so each login needs a new context.
 */
package com.renlador.security.auth.srp;

import com.renlador.annotation.NotNull;
import com.renlador.annotation.Nullable;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

public class SRPServerContext {
    private SRPContext mContext;
    private byte[] mUserName;
    private BigInteger mVerifier;
    private BigInteger mRandomKeyB;
    private BigInteger mScramblingParamU;

    SRPServerContext(@NotNull MessageDigest md, @NotNull BigInteger prime,
                     @NotNull BigInteger generator, @NotNull BigInteger multiplier,
                     byte[] userName, byte[] salt, byte[] verifier) {
        mContext = new SRPContext(md, prime, generator, multiplier);
        mContext.setSalt(salt);
        mUserName = userName;
        // The stored verifier bytes are read as an unsigned number, matching how generateVerifier
        // produced them from a non-negative value.
        mVerifier = new BigInteger(1, verifier);
        mRandomKeyB = SRPUtils.createRandomNumber(mContext.getPrime());
        mScramblingParamU = null;
        // B = (k * v + g^b) % N
        mContext.setPublicKeyB(
                (mContext.getMultiplier().multiply(mVerifier))
                        .add(mContext.getGenerator().modPow(mRandomKeyB, mContext.getPrime()))
                        .mod(mContext.getPrime()));
    }

    public @NotNull byte[] getPublicKey() {
        return mContext.getPublicKeyB().toByteArray();
    }

    public @Nullable byte[] getSalt() {
        return mContext.getSalt();
    }

    public @NotNull byte[] getSessionKey() throws SRPAuthException {
        byte[] sessionKey = mContext.getSessionKey();

        if (null == sessionKey)
            throw new SRPAuthException("Evidence not generated.");

        return mContext.getSessionKey();
    }

    public void setClientPublicKey(@NotNull byte[] key) throws SRPAuthException {
        if (null == key)
            throw new NullPointerException("key is a null reference.");

        BigInteger publicKeyA = new BigInteger(1, key);

        // A multiple of N, such as A = 2N, reduces to zero and is refused before any state
        // changes.
        if (publicKeyA.mod(mContext.getPrime()).equals(BigInteger.ZERO))
            throw new SRPAuthException("Invalid client public key (A % N == 0).");

        // A comes before B in the hash, the same order the client uses, so both sides get the same
        // u.
        BigInteger scramblingParamU = mContext.computeScramblingParameter(
                publicKeyA.toByteArray(),
                mContext.getPublicKeyB().toByteArray());

        if (scramblingParamU.mod(mContext.getPrime()).equals(BigInteger.ZERO))
            throw new SRPAuthException("Invalid client public key (u % N == 0).");

        mContext.setPublicKeyA(publicKeyA);
        mScramblingParamU = scramblingParamU;
    }

    public void generateEvidence() throws SRPAuthException {
        if (null == mContext.getPublicKeyA())
            throw new SRPAuthException("Client public key not set.");

        // The salt needs no check here because the constructor always sets it.
        mContext.generateServerSessionKey(
                mVerifier,
                mRandomKeyB,
                mScramblingParamU);

        mContext.generateEvidence(mUserName);
    }

    public @Nullable byte[] validate(@NotNull byte[] clientEvidence) throws SRPAuthException {
        if (null == clientEvidence)
            throw new NullPointerException("clientEvidence is a null reference.");

        if (null == mContext.getSessionKey())
            throw new SRPAuthException("Evidence not generated.");

        // A mismatch throws instead of returning, so a caller never receives M2 for wrong client
        // evidence.
        if (!Arrays.equals(mContext.getEvidenceM1(), clientEvidence))
            throw new SRPAuthException("Server and client evidence do not match.");

        return mContext.getEvidenceM2();
    }
}
