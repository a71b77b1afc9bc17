package com.renlador.crypto;

import com.renlador.annotation.NotNull;
import com.renlador.annotation.Nullable;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * Gives access to the block ciphers registered by com.renlador.security.Provider.
 */
public final class Cipher {

    /**
     * Block cipher implementation.
     */
    private BlockCipher mCipher;

    /**
     * Initializes a new instance of the Cipher class.
     *
     * @param cipher    The block cipher implementation.
     */
    private Cipher(@NotNull BlockCipher cipher) {
        mCipher = cipher;
    }

    /**
     * Returns a Cipher object that implements the specified transformation.
     *
     * @param transformation    The name of the transformation, in the form "algorithm[/mode[/padding]]".
     *
     * @return  A Cipher object that implements the specified transformation.
     *
     * @throws  NoSuchAlgorithmException    The algorithm is not registered by the provider or the mode does not exist.
     * @throws  NoSuchPaddingException      The padding mechanism does not exist.
     * @throws  NullPointerException        transformation is a null reference.
     */
    @NotNull
    public static Cipher getInstance(@NotNull String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Verify that transformation refers to a valid string.
        if (null == transformation) {
            throw new NullPointerException("transformation is a null reference.");
        }
        // Split the transformation into algorithm, mode and padding.
        String[] parts = transformation.split("/");
        // Look the implementation class up in the project's own provider.
        java.security.Provider.Service service = new com.renlador.security.Provider().getService("Cipher", parts[0]);
        // getService gives null when no Cipher of that name is registered; an empty algorithm part
        // ends here too.
        if (null == service) {
            throw new NoSuchAlgorithmException("Cipher (" + parts[0] + ") does not exist.");
        }
        // Create the implementation.
        BlockCipher cipher;
        try {
            // Each call creates a fresh instance through the public no-argument constructor, so
            // Cipher objects never share state.
            cipher = (BlockCipher)Class.forName(service.getClassName()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            // A missing or failing constructor, or a class that is not a BlockCipher, is reported
            // as an unknown algorithm; the cause is kept.
            throw new NoSuchAlgorithmException("Cipher (" + parts[0] + ") is not available.", e);
        }
        // Pass mode and padding on, when given.
        if (1 < parts.length) {
            // The mode is set before the padding, and both are set before any init.
            cipher.engineSetMode(parts[1]);
        }
        if (2 < parts.length) {
            cipher.engineSetPadding(parts[2]);
        }
        return new Cipher(cipher);
    }

    /**
     * Returns the block size (in bytes).
     *
     * @return  The block size (in bytes).
     */
    public int getBlockSize() {
        return mCipher.engineGetBlockSize();
    }

    /**
     * Initializes this cipher with a key and a set of algorithm parameters.
     *
     * @param opmode        The operation mode of this cipher (encryption or decryption).
     * @param key           The encryption key.
     * @param params        The algorithm parameters.
     *
     * @throws  InvalidKeyException                 The given key is inappropriate for initializing this cipher.
     * @throws  InvalidAlgorithmParameterException  The given algorithm parameters are inappropriate for this cipher.
     */
    public void init(int opmode, @NotNull Key key, @Nullable AlgorithmParameterSpec params) throws InvalidKeyException, InvalidAlgorithmParameterException {
        // No SecureRandom is passed on; the implementation receives null for it.
        mCipher.engineInit(opmode, key, params, null);
    }

    /**
     * Encrypts or decrypts data in a single-part operation, or finishes a multiple-part operation.
     *
     * @param input         The input buffer.
     * @param inputOffset   The offset in input where the input starts.
     * @param inputLen      The input length.
     * @param output        The buffer for the result.
     * @param outputOffset  The offset in output where the result is stored.
     *
     * @return  The number of bytes stored in output.
     *
     * @throws  ShortBufferException        The given output buffer is too small to hold the result.
     * @throws  IllegalBlockSizeException   The input length is not a multiple of the block size and no padding is requested.
     * @throws  BadPaddingException         The data do not have proper padding.
     */
    public int doFinal(@NotNull byte[] input, int inputOffset, int inputLen, @NotNull byte[] output, int outputOffset) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        return mCipher.engineDoFinal(input, inputOffset, inputLen, output, outputOffset);
    }
}
