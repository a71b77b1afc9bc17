/*
 * Stores the initialization vector for the Square cipher's parameters object. It takes the IV
 * either from an IvParameterSpec or from raw bytes, and hands it back in the same two ways. Each
 * path in or out copies the array, so the stored IV and the caller's arrays do not share storage.
 */
package com.renlador.crypto;

import com.renlador.annotation.NotNull;

import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.HexFormat;

import javax.crypto.spec.IvParameterSpec;

/**
 * Holds the initialization vector of the "Square" algorithm. The encoded form is the plain IV
 * bytes, whatever format is asked for.
 */
public class SquareParameters extends AlgorithmParametersSpi {

    private byte[] mIV;    // initialization vector

    @Override
    protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException {
        if (!(paramSpec instanceof IvParameterSpec)) {
            throw new InvalidParameterSpecException("paramSpec is not supported.");
        }
        mIV = ((IvParameterSpec)paramSpec).getIV();    // getIV returns a copy.
    }

    @Override
    protected void engineInit(@NotNull byte[] params) {
        if (null == params) {
            throw new NullPointerException("params is a null reference.");
        }
        // No length check is made, so an array of any length, even zero, becomes the IV.
        mIV = params.clone();
    }

    @Override
    protected void engineInit(@NotNull byte[] params, String format) {
        engineInit(params);
    }

    @Override
    protected <T extends AlgorithmParameterSpec> T engineGetParameterSpec(Class<T> paramSpec) throws InvalidParameterSpecException {
        // The test passes for IvParameterSpec and for its supertypes, so a request for
        // AlgorithmParameterSpec.class also gets an IvParameterSpec.
        if (!paramSpec.isAssignableFrom(IvParameterSpec.class)) {
            throw new InvalidParameterSpecException("paramSpec is not supported.");
        }
        return paramSpec.cast(new IvParameterSpec(mIV));
    }

    @Override
    protected byte[] engineGetEncoded() {
        return mIV.clone();    // Returns a copy of the IV.
    }

    @Override
    protected byte[] engineGetEncoded(String format) {
        return engineGetEncoded();
    }

    @Override
    protected String engineToString() {
        // HexFormat.of() writes lowercase digits with no separator, so the bytes 0x0A, 0xFF print
        // as 0aff.
        return HexFormat.of().formatHex(mIV);
    }

}
