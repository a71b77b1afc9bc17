package com.renlador.crypto;

import com.renlador.annotation.NotNull;
import com.renlador.annotation.Nullable;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies the functionality of a symmetric block cipher algorithm.
 */
abstract class BlockCipher extends CipherSpi {

    /**
     * Provider.
     */
    private static final String PROVIDER = com.renlador.security.Provider.NAME;

    /**
     * Algorithm name.
     */
    private String mAlgorithm;

    /**
     * Block size.
     */
    private int mBlockSize;

    /**
     * Cipher mode.
     */
    private BlockCipherMode mCipherMode;

    /**
     * Padding mode.
     */
    private PaddingMode mPadding;

    /**
     * Last operation mode.
     */
    private int mOperationMode;

    /**
     * Initialization vector.
     */
    private byte[] mIV;

    /**
     * Set by the spec overload of engineInit just before it calls the key-only overload, so that
     * one keeps the IV it was given.
     */
    private boolean mIVGiven;

    /**
     * Data buffer.
     */
    private byte[] mBuffer;

    /**
     * Initializes a new instance of the BlockCipher class.
     *
     * @param algorithm     The name of the block cipher algorithm.
     * @param blockSize     The block size, in bytes, of the block cipher algorithm.
     */
    public BlockCipher(String algorithm, int blockSize) {
        // Save algorithm name and block size.
        mAlgorithm = algorithm;
        // Every buffer and IV size in this class is derived from this byte count.
        mBlockSize = blockSize;
        // Initialize local fields.
        mOperationMode = Cipher.ENCRYPT_MODE;
        mIV = null;
        // An empty array, rather than null, marks "no carried bytes". The update and final paths
        // test its length.
        mBuffer = new byte[] {};
        // Instantiate cipher mode object using ECB as default mode.
        try {
            // ECB is the default, so a cipher used without engineSetMode needs no IV. The checked
            // exception is wrapped because this fixed name is expected to resolve.
            mCipherMode = new BlockCipherMode("ECB", this);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // Instantiate padding mode object using None as default mode.
        try {
            // No padding by default. The padding object is sized to the block size given here.
            mPadding = new PaddingMode("None", blockSize);
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Generates random initialization vector using a secure random number generator.
     *
     * @return  A byte[] that contains a pseudo-random generated initialization vector.
     */
    private byte[] generateIV() {
        // Generate random initialization vector.
        byte[] result = new byte[mBlockSize];
        // A new generator is created per call. The IV length always equals the block size.
        SecureRandom random = new SecureRandom();
        random.nextBytes(result);
        // The caller owns the returned array. Nothing is stored here.
        return result;
    }

    /**
     * Returns the block size (in bytes) of the algorithm.
     *
     * @return  The block size (in bytes) of the algorithm.
     */
    @Override
    protected int engineGetBlockSize() {
        return mBlockSize;
    }

    /**
     * Returns the key size (in bits) of the algorithm.
     *
     * @param key   The key to examine.
     *
     * @return  An integer value that indicates the key size (in bits) of the specified key.
     *
     * @throws  NullPointerException    key is a null reference.
     * @throws  InvalidKeyException     The format of the key is invalid or the key material is missing.
     */
    @Override
    protected int engineGetKeySize(@NotNull Key key) throws InvalidKeyException {
        // Verify that key refers to a valid key.
        if (null == key) {
            throw new NullPointerException("key is a null reference.");
        }
        // Check if RAW encoding format is used.
        if (!key.getFormat().equalsIgnoreCase("RAW")) {
            throw new InvalidKeyException("key encoding format is invalid.");
        }
        // Get key material from the key object.
        byte[] keyMaterial = key.getEncoded();
        // The size is eight bits per key byte; for example, 16 bytes of key material give 128.
        if (null == keyMaterial) {
            throw new InvalidKeyException("key material is missing.");
        }
        // Return the key size.
        return 8 * keyMaterial.length;
    }

    /**
     * Returns the length in bytes that an output buffer would need to be in order to hold the result of the next update
     *  operation, given the input length inputLen (in bytes).
     *
     * @param inputLen  The input length (in bytes).
     *
     * @return  The length in bytes that an output buffer would need to be in order to hold the result of the
     *  next update operation, given the input length inputLen (in bytes).
     */
    @Override
    protected int engineGetOutputSize(int inputLen) {
        // Verify that the length of the input buffer is not negative.
        if (0 > inputLen) {
            throw new IllegalArgumentException("inputLen is negative.");
        }
        // The mode object decides the size, so it can account for bytes still held in mBuffer.
        return mCipherMode.getOutputSize(inputLen);
    }

    /**
     * Returns the initialization vector (IV) in a new buffer.
     *
     * @return  A byte[] that contains the initialization vector (IV) in a new buffer.
     */
    @Override @Nullable
    protected byte[] engineGetIV() {
        // A copy is returned so callers cannot alter the IV this cipher uses.
        if (null != mIV) {
            // Return clone of IV value.
            return mIV.clone();
        } else {
            return null;
        }
    }

    /**
     * Returns the parameters used with this cipher.
     *
     * @return  A AlgorithmParameters object that contains the parameters that are used with this cipher.
     */
    @Override @Nullable
    protected AlgorithmParameters engineGetParameters() {
        // This stays null for ECB, which uses no IV.
        AlgorithmParameters result = null;

        // Only modes other than ECB carry an IV parameter.
        if (BlockCipherMode.ECB != mCipherMode.getMode()) {
            // Create algorithm parameter specifications.
            AlgorithmParameterSpec paramSpec;
            if (mIV == null) {
                // When no IV is set, a new random IV is generated on each call and is not stored.
                // Two calls can therefore report different IVs.
                paramSpec = new IvParameterSpec(generateIV());
            } else {
                paramSpec = new IvParameterSpec(mIV);
            }

            // Initialize instance of algorithm parameter supplier.
            try {
                // The lookup is by the name the provider registers under, so it finds the provider
                // only once it is installed; otherwise this surfaces as IllegalStateException.
                result = AlgorithmParameters.getInstance(mAlgorithm, PROVIDER);
                result.init(paramSpec);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException("Algorithm not available in the environment.");
            } catch (NoSuchProviderException e) {
                throw new IllegalStateException("Security provider not available in the environment.");
            } catch (InvalidParameterSpecException e) {
                throw new IllegalStateException("Invalid parameter specifications.");
            }
        }
        return result;
    }

    /**
     * Sets the mode of this cipher.
     *
     * @param mode  The cipher mode.
     *
     * @throws  NoSuchAlgorithmException    The cipher does not support a mode named by mode.
     */
    @Override
    protected void engineSetMode(@NotNull String mode) throws NoSuchAlgorithmException {
        // The mode object is replaced together with its state, so the cipher must be initialized
        // again before use.
        mCipherMode = new BlockCipherMode(mode, this);
    }

    /**
     * Sets the padding mechanism of this cipher.
     *
     * @param padding   The padding mechanism.
     *
     * @throws  NoSuchPaddingException  The requested padding mechanism is not implemented by this cipher.
     */
    @Override
    protected void engineSetPadding(@NotNull String padding) throws NoSuchPaddingException {
        // Replacing the padding takes effect at the next final operation.
        mPadding = new PaddingMode(padding, mBlockSize);
    }

    /**
     * Initializes this cipher with a key, a set of algorithm parameters, and a source of randomness.
     *
     * @param opmode                                The operation mode to put this cipher in (encryption or decryption).
     * @param key                                   The encryption key.
     * @param params                                The algorithm parameters.
     * @param random                                a SecureRandom object.
     *
     * @throws  InvalidKeyException                 The given key is inappropriate for initializing this cipher
     *  or the encoding format of the key is unsupported.
     * @throws  InvalidAlgorithmParameterException  The given algorithm parameters are inappropriate for this cipher or required
     *  parameters are missing or paramSpec is unsupported.
     * @throws  UnsupportedOperationException       An operation mode is not supported by this transformation.
     * @throws  NullPointerException                key is null reference.
     * @throws  IllegalArgumentException            The given opmode is invalid.
     */
    @Override
    protected void engineInit(int opmode, @NotNull Key key, AlgorithmParameters params, @Nullable SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
        // Initialize algorithm parameter value.
        AlgorithmParameterSpec paramSpec = null;
        // A null params object, or one without an IV spec, is passed on as a null spec.
        if (params != null) {
            try {
                paramSpec = params.getParameterSpec(IvParameterSpec.class);
            } catch (InvalidParameterSpecException e) {}
        }
        // All validation happens in the spec overload, so both entry points share the same rules.
        engineInit(opmode, key, paramSpec, random);
    }

    /**
     * Initializes this cipher with a key, a set of algorithm parameters, and a source of randomness
     *
     * @param opmode                                The operation mode to put this cipher in (encryption or decryption).
     * @param key                                   The encryption key.
     * @param paramSpec                             The algorithm parameters.
     * @param random                                A SecureRandom object.
     *
     * @throws  InvalidKeyException                 The given key is inappropriate for initializing this cipher
     *  or the encoding format of the key is unsupported.
     * @throws  InvalidAlgorithmParameterException  The given algorithm parameters are inappropriate for this cipher or required
     *  parameters are missing or paramSpec is unsupported.
     * @throws  UnsupportedOperationException       An operation mode is not supported by this transformation.
     * @throws  NullPointerException                key is null reference.
     * @throws  IllegalArgumentException            The given opmode is invalid.
     */
    @Override
    protected void engineInit(int opmode, @NotNull Key key, AlgorithmParameterSpec paramSpec, @Nullable SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
        // Verify that key refers to a valid key object.
        if (null == key) {
            throw new NullPointerException("key is a null reference.");
        }
        // Check if key type is supported.
        if (!(key instanceof SecretKey)) {
            throw new InvalidKeyException("key type is unsupported.");
        }
        // Check if RAW encoding format is used.
        if (!key.getFormat().equalsIgnoreCase("RAW")) {
            throw new InvalidKeyException("key encoding format is invalid.");
        }

        // Check if the selected cipher mode needs an initialization vector.
        if (BlockCipherMode.ECB != mCipherMode.getMode()) {
            if (null == paramSpec) {
                // A cipher mode requiring an initialization vector was specified with a missing algorithm parameter object.
                if (Cipher.DECRYPT_MODE == opmode) {
                    throw new InvalidAlgorithmParameterException("Decryption requires parameters.");
                }
                // Initialization vector is required, so use the supplied secure random instance or generate a random initialization vector.
                if (null != random) {
                    mIV = new byte[mBlockSize];
                    random.nextBytes(mIV);
                } else {
                    mIV = generateIV();
                }
            } else {
                // IvParameterSpec is the only spec type accepted.
                if (!(paramSpec instanceof IvParameterSpec)) {
                    throw new InvalidAlgorithmParameterException("paramSpec is not supported.");
                }
                // The IV array is taken as returned by the spec.
                mIV = ((IvParameterSpec)paramSpec).getIV();
            }
        }
        // The three-argument overload checks the key again and handles mOperationMode and the mode
        // object.
        mIVGiven = true;
        engineInit(opmode, key, random);
    }

    /**
     * Initializes this cipher with a key and a source of randomness
     *
     * @param opmode            The operation mode to put this cipher in (encryption or decryption).
     * @param key               The encryption key.
     * @param random            A SecureRandom object.
     *
     * @throws  InvalidKeyException             The given key is inappropriate for initializing this cipher, required
     *  parameters are missing or the encoding format of the key is unsupported.
     * @throws  UnsupportedOperationException   An operation mode is not supported by this transformation.
     */
    @Override
    protected void engineInit(int opmode, @NotNull Key key, @Nullable SecureRandom random) throws InvalidKeyException {
        final boolean ivGiven = mIVGiven;
        mIVGiven = false;
        // Check if operation mode is supported.
        switch (opmode) {
            // The opmode is recorded before the key checks, so a rejected key still leaves the new
            // operation mode set.
            case Cipher.ENCRYPT_MODE:
            case Cipher.DECRYPT_MODE:
                mOperationMode = opmode;
                break;

            case Cipher.WRAP_MODE:
            case Cipher.UNWRAP_MODE:
                throw new UnsupportedOperationException("opmode is not supported.");

            default:
                throw new IllegalArgumentException("opmode is invalid.");
        }
        // Verify that key refers to a valid key object.
        if (null == key) {
            throw new NullPointerException("key is a null reference.");
        }
        // Check if key type is supported.
        if (!(key instanceof SecretKey)) {
            throw new InvalidKeyException("Key type is unsupported.");
        }
        // Check if RAW encoding format is used.
        if (!key.getFormat().equalsIgnoreCase("RAW")) {
            throw new InvalidKeyException("Key encoding format is invalid.");
        }
        // Get key material from the key object.
        byte[] keyMaterial = key.getEncoded();
        if (null == keyMaterial) {
            throw new InvalidKeyException("Key material is missing.");
        }
        // The key schedule must be prepared before the mode is initialized below, because CTS
        // runs encryptBlock on the IV.
        initialize(mOperationMode, keyMaterial);

        // When this is reached through the spec overload, mIV is already set. Otherwise an IV
        // from an earlier init is dropped.
        if (BlockCipherMode.ECB != mCipherMode.getMode()) {
            if (!ivGiven) {
                mIV = null;
            }
            // Check if an initialization vector was specified.
            if (null == mIV) {
                // We did not get a initialization vector from the parameter specification object.
                if (Cipher.DECRYPT_MODE == mOperationMode) {
                    throw new InvalidKeyException("Decryption requires parameters.");
                }
                // A caller-supplied random source is preferred. Otherwise a fresh SecureRandom is
                // used.
                if (null != random) {
                    mIV = new byte[mBlockSize];
                    random.nextBytes(mIV);
                } else {
                    mIV = generateIV();
                }
            }
        } else {
            // The IV is cleared for ECB, so engineGetIV and engineGetParameters report no IV.
            mIV = null;
        }
        // Initialize data buffer.
        mBuffer = new byte[] {};
        // Initialize cipher mode.
        mCipherMode.init(mOperationMode);
    }

    /**
     * Continues a multiple-part encryption or decryption operation (depending on how this cipher was initialized).
     *
     * @param input         The input buffer.
     * @param inputOffset   The offset in input where the input starts.
     * @param inputLen      The input length.
     *
     * @return  A byte[] that contains the new encrypted or decrypted data.
     */
    @Override @NotNull
    protected byte[] engineUpdate(@NotNull byte[] input, int inputOffset, int inputLen) {
        // Verify input data stream.
        if (null == input) {
            throw new NullPointerException("input is a null reference.");
        }
        // Verify the input buffer offset.
        if (0 > inputOffset) {
            throw new IndexOutOfBoundsException("inputOffset is negative.");
        }
        // Verify the length of the input buffer.
        if (0 > inputLen) {
            throw new IndexOutOfBoundsException("inputLen is negative.");
        }
        // Verify that the sum of the input buffer offset and length is not larger than the input data stream length.
        if (inputOffset + inputLen > input.length) {
            throw new IndexOutOfBoundsException("The sum of inputOffset and inputLen is larger than the input length.");
        }

        // Allocate output buffer.
        byte[] result = new byte[engineGetOutputSize(inputLen)];
        // The output is sized by engineGetOutputSize, so the ShortBufferException below is not
        // expected.
        try {
            // Perform encryption or decryption.
            int len = engineUpdate(input, inputOffset, inputLen, result, 0);
            // Remove trailing data if necessary.
            if (len != result.length) {
                // The output is trimmed to the bytes actually written. The estimate may exceed
                // them, for example when bytes are held back for the next call.
                byte[] buffer = new byte[len];
                System.arraycopy(result, 0, buffer, 0, len);
                result = buffer;
            }
        } catch (ShortBufferException e) {
            // Since the output buffer size was set by using engineGetOutputSize this situation should not occur.
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Continues a multiple-part encryption or decryption operation (depending on how this cipher was initialized).
     *
     * @param input         The input buffer.
     * @param inputOffset   The offset in input where the input starts.
     * @param inputLen      The input length.
     * @param output        The buffer for the result.
     * @param outputOffset  The offset in output where the result is stored.
     *
     * @return  The number of bytes stored in output.
     *
     * @throws  ShortBufferException   The given output buffer is too small to hold the result.
     */
    @Override
    protected int engineUpdate(@NotNull byte[] input, int inputOffset, int inputLen, @NotNull byte[] output, int outputOffset) throws ShortBufferException {
        // Verify input data stream.
        if (null == input) {
            throw new NullPointerException("input is a null reference.");
        }
        // Verify the input buffer offset.
        if (0 > inputOffset) {
            throw new IndexOutOfBoundsException("inputOffset is negative.");
        }
        // Verify the length of the input buffer.
        if (0 > inputLen) {
            throw new IndexOutOfBoundsException("inputLen is negative.");
        }
        // Verify that the sum of the input buffer offset and length is not larger than the input buffer length.
        if (inputOffset + inputLen > input.length) {
            throw new IndexOutOfBoundsException("The sum of inputOffset and inputLen is larger than the input length.");
        }
        // Verify output data stream.
        if (null == output) {
            throw new NullPointerException("output is a null reference.");
        }
        // Verify the output buffer offset.
        if (0 > outputOffset) {
            throw new IndexOutOfBoundsException("outputOffset is negative.");
        }
        // Verify that the output buffer is large enough.
        if (outputOffset + engineGetOutputSize(inputLen) > output.length) {
            // The same size estimate is used in the one-shot path, so both entry points accept the
            // same buffers.
            throw new ShortBufferException("output is too small to hold the result");
        }

        byte[] data;
        int dataOff;
        int dataLen;
        int remaining;
        // Bytes carried from the previous call go first. The original input array is never written
        // to.
        if (0 < mBuffer.length) {
            // Input data has to be combined with the data in the buffer.
            dataOff = 0;
            dataLen = mBuffer.length + inputLen;
            data = new byte[dataLen];
            // Copy old buffer data to new buffer.
            System.arraycopy(mBuffer, 0, data, 0, mBuffer.length);
            // Copy new data from the specified input buffer portion.
            System.arraycopy(input, inputOffset, data, mBuffer.length, inputLen);
        } else {
            // With no carried bytes, the caller's array is used directly. When it is also the
            // output array a copy is taken, because the mode reads input it has already overwritten.
            dataOff = inputOffset;
            dataLen = inputLen;
            data = (input == output) ? input.clone() : input;
        }
        // Perform encryption or decryption.
        int result = mCipherMode.update(data, dataOff, dataLen, output, outputOffset);

        // Store remaining data in the buffer.
        remaining = dataLen - result;
        // The remainder is the bytes the mode did not process. For example, dataLen 37 with a
        // 16-byte block leaves the last 5 in ECB and CBC, and none in CFB and OFB.
        if (0 < remaining) {
            mBuffer = new byte[remaining];
            System.arraycopy(data, dataOff + result, mBuffer, 0, mBuffer.length);
        } else {
            mBuffer = new byte[] {};
        }
        return result;
    }

    /**
     * Finishes a multiple-part encryption or decryption operation (depending on how this cipher was initialized).
     *
     * @param input         The input buffer.
     * @param inputOffset   The offset in input where the input starts.
     * @param inputLen      The input length.
     *
     * @return  A byte[] that contains the new encrypted or decrypted data.
     *
     * @throws  IllegalBlockSizeException   the input length (inputLen) is smaller than the block size and no padding is requested.
     * @throws  BadPaddingException         data should have but do not have proper padding.
     */
    @Override @NotNull
    protected byte[] engineDoFinal(@NotNull byte[] input, int inputOffset, int inputLen) throws IllegalBlockSizeException, BadPaddingException {
        // Verify input data stream.
        if (null == input) {
            throw new NullPointerException("input is a null reference.");
        }
        // Verify the input buffer offset.
        if (0 > inputOffset) {
            throw new IndexOutOfBoundsException("inputOffset is negative.");
        }
        // Verify the length of the input buffer.
        if (0 > inputLen) {
            throw new IndexOutOfBoundsException("inputLen is negative.");
        }
        // Verify that the sum of the input buffer offset and length is not larger than the input data stream length.
        if (inputOffset + inputLen > input.length) {
            throw new IndexOutOfBoundsException("The sum of inputOffset and inputLen is larger than the input length.");
        }
        // Allocate output buffer.
        byte[] result;
        try {
            // The output is sized from inputLen only, before the carried bytes are merged.
            result = new byte[engineGetOutputSize(inputLen)];
            // Perform encryption or decryption.
            int len = engineDoFinal(input, inputOffset, inputLen, result, 0);
            // Remove trailing data if necessary.
            if (len != result.length) {
                // The output is trimmed to the length actually produced, which can be shorter
                // after unpadding.
                byte[] buffer = new byte[len];
                System.arraycopy(result, 0, buffer, 0, len);
                result = buffer;
            }
        } catch (ShortBufferException e) {
            // Since the output buffer size was set by using engineGetOutputSize this situation should not occur.
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Finishes a multiple-part encryption or decryption operation (depending on how this cipher was initialized).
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
     * @throws  IllegalBlockSizeException   the input length (inputLen) is smaller than the block size and no padding is requested.
     * @throws  BadPaddingException         data should have but do not have proper padding.
     */
    @Override
    protected int engineDoFinal(@NotNull byte[] input, int inputOffset, int inputLen, @NotNull byte[] output, int outputOffset) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        // Verify input data stream.
        if (null == input) {
            throw new NullPointerException("input is a null reference.");
        }
        // Verify the input buffer offset.
        if (0 > inputOffset) {
            throw new IndexOutOfBoundsException("inputOffset is negative.");
        }
        // Verify the length of the input buffer.
        if (0 > inputLen) {
            throw new IndexOutOfBoundsException("inputLen is negative.");
        }
        // Verify that the sum of the input buffer offset and length is not larger than the input buffer length.
        if (inputOffset + inputLen > input.length) {
            throw new IndexOutOfBoundsException("The sum of inputOffset and inputLen is larger than the input length.");
        }
        // Verify output data stream.
        if (null == output) {
            throw new NullPointerException("output is a null reference.");
        }
        // Verify the output buffer offset.
        if (0 > outputOffset) {
            throw new IndexOutOfBoundsException("outputOffset is negative.");
        }
        // Verify that the output buffer is large enough.
        if (outputOffset + engineGetOutputSize(inputLen) > output.length) {
            throw new ShortBufferException("The output buffer is too short");
        }

        byte[] data;
        int dataOff;
        int dataLen;
        // Carried bytes are merged exactly as in the update path.
        if (0 < mBuffer.length) {
            // Input data has to be combined with the data in the buffer.
            dataOff = 0;
            dataLen = mBuffer.length + inputLen;
            data = new byte[dataLen];
            // Copy old buffer data to new buffer.
            System.arraycopy(mBuffer, 0, data, 0, mBuffer.length);
            // Copy new data from the specified input buffer portion.
            System.arraycopy(input, inputOffset, data, mBuffer.length, inputLen);
        } else {
            dataOff = inputOffset;
            dataLen = inputLen;
            // A copy is taken when the input is also the output array, as in the update path.
            data = (input == output) ? input.clone() : input;
        }
        // Padding applies only when encrypting. ECB and CBC are always padded, and other modes
        // only when the padding mode is not NONE.
        if (Cipher.ENCRYPT_MODE == mOperationMode) {
            // Pad data before encryption if necessary.
            if (BlockCipherMode.ECB == mCipherMode.getMode() || BlockCipherMode.CBC == mCipherMode.getMode() || PaddingMode.NONE != mPadding.getMode()) {
                mPadding.pad(data, dataOff, dataLen);
            }
        }
        // Perform encryption or decryption.
        int result = mCipherMode.update(data, dataOff, dataLen, output, outputOffset);
        // This uses the same condition as padding, so data padded on encryption is unpadded on
        // decryption.
        if (Cipher.DECRYPT_MODE == mOperationMode) {
            if (BlockCipherMode.ECB == mCipherMode.getMode() || BlockCipherMode.CBC == mCipherMode.getMode() || PaddingMode.NONE != mPadding.getMode()) {
                // Remove padding from data after decryption if necessary.
                result = mPadding.unpad(inputLen, result);
            }
        }

        // Initialize data buffer.
        mBuffer = new byte[] {};
        // Reset cipher mode.
        mCipherMode.init(mOperationMode);
        // The buffer is emptied and the mode is reset, so the cipher can be used again with the
        // same key and IV without calling engineInit.
        return result;
    }

    /**
     * Initializes the cipher algorithm.
     *
     * @param operationMode Transform operation.
     * @param keyMaterial   Key data.
     */
    protected abstract void initialize(int operationMode, @NotNull byte[] keyMaterial);

    /**
     * Encrypts a block.
     *
     * @param input         The block to be encrypted.
     * @param inputOffset   The offset into the input block where the data to be encrypted is located.
     * @param output        The destination buffer.
     * @param outputOffset  The offset into the output buffer where the encrypted data is placed.
     */
    protected abstract void encryptBlock(@NotNull byte[] input, int inputOffset, @NotNull byte[] output, int outputOffset);

    /**
     * Decrypts a block.
     *
     * @param input         The block to be decrypted.
     * @param inputOffset   The offset into the input block where the data to be decrypted is located.
     * @param output        The destination buffer.
     * @param outputOffset  The offset into the output buffer where the decrypted data is placed.
     */
    protected abstract void decryptBlock(@NotNull byte[] input, int inputOffset, @NotNull byte[] output, int outputOffset);
}
