/*
 * Checks the Square block cipher three ways: through the project's own Cipher factory, directly
 * through its Square engine, and through the JDK javax.crypto.Cipher with the project Provider.
 * Known-answer vectors fix the ECB, CBC, CFB and OFB output for one key and a zero IV. Round trips
 * cover CTS on lengths that are not whole blocks. Further tests check that split update calls
 * match a single doFinal and that a generated IV reaches the decrypting side through getIV or
 * getParameters. They also check how init treats a missing IV and a key that is not secret.
 */
package com.renlador.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.HexFormat;

import javax.crypto.spec.IvParameterSpec;

import org.junit.jupiter.api.Test;

class CipherTest {

    /**
     * One 16-byte block that serves as the key for every cipher here and as each half of the
     * plaintext.
     */
    private static final byte[] BLOCK = HexFormat.of().parseHex("000102030405060708090a0b0c0d0e0f");
    /**
     * Two copies of BLOCK, 32 bytes, so the vectors also cover a second block whose result depends
     * on how each mode chains.
     */
    private static final byte[] PLAIN = com.renlador.util.Arrays.concat(BLOCK, BLOCK);

    /**
     * Builds a fresh cipher, initialises it and encrypts or decrypts the whole input in one
     * doFinal; a null iv passes a null parameter spec instead of an IvParameterSpec.
     */
    private static byte[] run(String transformation, int opmode, byte[] input, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(opmode, new SquareKey(BLOCK), null == iv ? null : new IvParameterSpec(iv));
        byte[] output = new byte[input.length];
        // The output buffer is exactly input-sized, so this checks that none of the modes used
        // here pads or shortens the data.
        assertEquals(input.length, cipher.doFinal(input, 0, input.length, output, 0));
        return output;
    }

    @Test
    void getInstanceRefusesAlgorithmTheProviderDoesNotList() {
        assertThrows(NoSuchAlgorithmException.class, () -> Cipher.getInstance("Nope/CBC"));
    }

    @Test
    void modesGiveReferenceVectorsAndDecryptBack() throws Exception {
        // ECB repeats its first 16 bytes because both plaintext blocks are equal. CBC shares that
        // first block because XOR with the zero IV leaves the plaintext unchanged. CFB and OFB
        // share their first block because both encrypt the IV first and XOR the result with the
        // first plaintext block.
        String[][] vectors = {
            {"ECB", "7c3491d94994e70f0ec2e7a5ccb5a14f7c3491d94994e70f0ec2e7a5ccb5a14f"},
            {"CBC", "7c3491d94994e70f0ec2e7a5ccb5a14f41d2f19d7e878db56c7446d424c3adfc"},
            {"CFB", "ff586da56cbac5064a09a40aeeb6aeafd5cb538eea28974f7c75e79bcb0d4d0e"},
            {"OFB", "ff586da56cbac5064a09a40aeeb6aeaf35c833d35c29443735d225bc9528c3c8"},
        };
        for (String[] vector : vectors) {
            // Opmode 1 encrypts and 2 decrypts, each with a zero 16-byte IV; the mode name goes
            // along as the assertion message.
            byte[] encrypted = run("Square/" + vector[0], 1, PLAIN, new byte[16]);
            assertEquals(vector[1], HexFormat.of().formatHex(encrypted), vector[0]);
            assertArrayEquals(PLAIN, run("Square/" + vector[0], 2, encrypted, new byte[16]), vector[0]);
        }
    }

    @Test
    void ctsEncryptsAndDecryptsMessagesThatAreNotWholeBlocks() throws Exception {
        // 16 is one whole block, while 20 and 45 end in a partial block; run also checks that the
        // ciphertext keeps the message length.
        for (int length : new int[] {16, 20, 45}) {
            byte[] message = new byte[length];
            for (int i = 0; i < length; i++) {
                message[i] = (byte)(7 * i + 1);
            }
            byte[] iv = HexFormat.of().parseHex("0f0e0d0c0b0a09080706050403020100");
            byte[] encrypted = run("Square/CTS", 1, message, iv);
            assertArrayEquals(message, run("Square/CTS", 2, encrypted, iv), "length " + length);
        }
    }

    @Test
    void jdkCipherEncryptsAndDecryptsThroughTheProvider() throws Exception {
        // The provider is handed straight to getInstance, so it need not be registered with
        // Security.
        java.security.Provider provider = new com.renlador.security.Provider();
        IvParameterSpec iv = new IvParameterSpec(HexFormat.of().parseHex("00112233445566778899aabbccddeeff"));
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("Square/CBC/None", provider);
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new SquareKey(BLOCK), iv);
        byte[] encrypted = cipher.doFinal(PLAIN);
        cipher = javax.crypto.Cipher.getInstance("Square/CBC/None", provider);
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new SquareKey(BLOCK), iv);
        assertArrayEquals(PLAIN, cipher.doFinal(encrypted));
    }

    /**
     * Feeds the input to the cipher in three calls. The first 5 bytes go through the
     * array-returning update, the next 20 through update into output at the offset reached so far,
     * and the rest through doFinal. For the 48-byte message these are 5, 20 and 23 bytes, and the
     * returned lengths must add up to the input length.
     */
    private static byte[] inPieces(javax.crypto.Cipher cipher, byte[] input) throws Exception {
        byte[] output = new byte[input.length];
        byte[] first = cipher.update(java.util.Arrays.copyOf(input, 5));
        System.arraycopy(first, 0, output, 0, first.length);
        int length = first.length + cipher.update(input, 5, 20, output, first.length);
        length += cipher.doFinal(input, 25, input.length - 25, output, length);
        assertEquals(input.length, length);
        return output;
    }

    @Test
    void jdkCipherInPiecesGivesTheSameBytesAsOneDoFinal() throws Exception {
        java.security.Provider provider = new com.renlador.security.Provider();
        byte[] message = new byte[48];
        for (int i = 0; i < message.length; i++) {
            message[i] = (byte)(7 * i + 1);
        }
        for (String mode : new String[] {"ECB", "CBC", "CFB", "OFB"}) {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("Square/" + mode + "/None", provider);
            // ECB takes no IV, so it is initialised with a null spec.
            IvParameterSpec iv = "ECB".equals(mode) ? null : new IvParameterSpec(new byte[16]);
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new SquareKey(BLOCK), iv);
            // doFinal resets the JDK cipher to the state of its last init, so inPieces below
            // starts again from the same key and IV.
            byte[] encrypted = cipher.doFinal(message);
            assertArrayEquals(encrypted, inPieces(cipher, message), mode);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new SquareKey(BLOCK), iv);
            assertArrayEquals(message, inPieces(cipher, encrypted), mode);
        }
    }

    @Test
    void getParametersHandsTheGeneratedIvToTheDecryptingCipher() throws Exception {
        // Registering the provider lets getInstance find it by name; the finally block removes it
        // so other tests see the global provider list unchanged.
        Security.addProvider(new com.renlador.security.Provider());
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("Square/CBC/None", com.renlador.security.Provider.NAME);
            // No IV is given, so the encrypting side creates one itself.
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new SquareKey(BLOCK));
            byte[] encrypted = cipher.doFinal(PLAIN);
            // The parameters must carry exactly the IV the cipher reports, and they alone bring
            // that IV to the decrypting cipher.
            AlgorithmParameters parameters = cipher.getParameters();
            assertArrayEquals(cipher.getIV(), parameters.getParameterSpec(IvParameterSpec.class).getIV());
            cipher = javax.crypto.Cipher.getInstance("Square/CBC/None", com.renlador.security.Provider.NAME);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new SquareKey(BLOCK), parameters);
            assertArrayEquals(PLAIN, cipher.doFinal(encrypted));
        } finally {
            Security.removeProvider(com.renlador.security.Provider.NAME);
        }
    }

    @Test
    void chainedModeNeedsAnIvOnlyToDecryptAndKeyMustBeSecret() throws Exception {
        // The engine is driven directly, with opmodes 1 and 2 and null as the last argument.
        Square square = new Square();
        square.engineSetMode("CBC");
        // CBC decryption cannot choose its own IV, so a null spec is refused.
        assertThrows(InvalidAlgorithmParameterException.class,
                () -> square.engineInit(2, new SquareKey(BLOCK), (IvParameterSpec)null, null));
        // For encryption a null spec is accepted, and a 16-byte IV is made instead.
        square.engineInit(1, new SquareKey(BLOCK), (IvParameterSpec)null, null);
        assertNotNull(square.engineGetIV());
        assertEquals(16, square.engineGetIV().length);

        // A PublicKey is refused even though its algorithm name and bytes match those of the
        // SquareKey.
        java.security.Key publicKey = new java.security.PublicKey() {
            public String getAlgorithm() { return "Square"; }
            public String getFormat() { return "RAW"; }
            public byte[] getEncoded() { return BLOCK.clone(); }
        };
        assertThrows(InvalidKeyException.class,
                () -> square.engineInit(1, publicKey, new IvParameterSpec(new byte[16]), null));
    }

    @Test
    void keyOnlyInitTakesNoIvFromAnEarlierInit() throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("Square/CBC/None", new com.renlador.security.Provider());
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new SquareKey(BLOCK), new IvParameterSpec(new byte[16]));
        // A key-only init must not reuse the IV from the init before, so CBC decryption without an
        // IV fails.
        assertThrows(InvalidKeyException.class, () -> cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new SquareKey(BLOCK)));
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new SquareKey(BLOCK), new IvParameterSpec(new byte[16]));
        // For encryption the key-only init makes a new IV, which the assertion checks is not the
        // all-zero IV given to the previous init.
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new SquareKey(BLOCK));
        assertFalse(java.util.Arrays.equals(new byte[16], cipher.getIV()));
    }

    @Test
    void ctsReportsTheIvThatDecryptsItsOutput() throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("Square/CTS/None", new com.renlador.security.Provider());
        // 20 bytes: one whole block and a 4-byte partial one.
        byte[] message = java.util.Arrays.copyOf(PLAIN, 20);
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new SquareKey(BLOCK));
        byte[] encrypted = cipher.doFinal(message);
        // The IV is read after doFinal, so the IV reported at that point must be the one that
        // decrypts this output.
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new SquareKey(BLOCK), new IvParameterSpec(cipher.getIV()));
        assertArrayEquals(message, cipher.doFinal(encrypted));
    }
}
