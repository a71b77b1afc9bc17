/*
 * Pairs a verifier with the salt it was computed from, as returned by registration; the getters
 * return the stored arrays themselves, so a caller's changes to them show through.
 */
package com.renlador.security.auth.srp;

import com.renlador.annotation.NotNull;

public class SRPVerifier {
    private byte[] mVerifier;
    private byte[] mSalt;

    SRPVerifier(@NotNull byte[] verifier, @NotNull byte[] salt) {
        if (null == verifier)
            throw new NullPointerException("verifier is a null reference.");

        if (null == salt)
            throw new NullPointerException("salt is a null reference.");

        mVerifier = verifier;
        mSalt = salt;
    }

    public @NotNull byte[] getVerifier() {
        return mVerifier;
    }

    public @NotNull byte[] getSalt() {
        return mSalt;
    }
}
