/*
 * Checks the digests of the project Provider against fixed hex results and, for SHA-1, SHA-256 and
 * some MD2 lengths, against the JDK's SUN provider. Other tests feed the same data byte by byte or
 * in uneven pieces, and pick lengths at which padding needs an extra block. The last test checks
 * that digest() leaves the object ready for a new message.
 */
package com.renlador.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class MessageDigestTest {

    private static final String[] ALGORITHMS = {"MD2", "MD4", "SHA-0", "SHA-1", "SHA-256", "Tiger"};
    private static final String Q56 = "abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq";

    private static String hex(String algorithm, byte[] data) throws Exception {
        // A new Provider instance is passed to each lookup, so nothing is registered globally.
        return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm, new Provider()).digest(data));
    }

    private static String jdk(String algorithm, byte[] data) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm, "SUN").digest(data));
    }

    /**
     * Byte i is 31 * i + 7 cut to 8 bits, so the data is not a simple counting pattern.
     */
    private static byte[] bytes(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte)(31 * i + 7);
        }
        return data;
    }

    @Test
    void everyRegisteredDigestHashesAbc() throws Exception {
        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        assertEquals("da853b0d3f88d99b30283a69e6ded6bb", hex("MD2", abc));
        assertEquals("a448017aaf21d8525fc10ae87aa6729d", hex("MD4", abc));
        assertEquals("0164b8a914cd2a5e74c4f7ff082c4d97f1edf880", hex("SHA-0", abc));
        assertEquals(jdk("SHA-1", abc), hex("SHA-1", abc));
        assertEquals(jdk("SHA-256", abc), hex("SHA-256", abc));
        assertEquals("2aab1484e8c158f2bfb8c5ff41b57a525129131c957b5f93", hex("Tiger", abc));
    }

    @Test
    void dataInPiecesGivesTheDigestOfOneCall() throws Exception {
        byte[] data = bytes(300);
        for (String algorithm : ALGORITHMS) {
            MessageDigest md = MessageDigest.getInstance(algorithm, new Provider());
            // digest(data) also resets, so the byte-by-byte pass below starts from an empty state.
            byte[] whole = md.digest(data);
            for (byte b : data) {
                md.update(b);
            }
            assertArrayEquals(whole, md.digest(), algorithm + " byte by byte");
            // These pieces add up to 300 bytes, so the final update has length 0; the sizes 63, 64
            // and 65 sit around the 64-byte block size.
            int[] pieces = {1, 3, 5, 17, 63, 64, 65, 2, 80};
            int offset = 0;
            for (int piece : pieces) {
                md.update(data, offset, piece);
                offset += piece;
            }
            md.update(data, offset, data.length - offset);
            assertArrayEquals(whole, md.digest(), algorithm + " in pieces");
        }
    }

    @Test
    void paddingThatSpillsIntoAnExtraBlockGivesTheRightDigest() throws Exception {
        // MD2 pads to a multiple of 16 with 1 to 16 bytes, so 15 and 31 take one byte and 16 takes
        // a whole extra block.
        for (int length : new int[] {15, 16, 31}) {
            assertEquals(jdk("MD2", bytes(length)), hex("MD2", bytes(length)), "MD2 " + length);
        }
        // SHA-1 and SHA-256 need 9 bytes after the data in a 64-byte block: 55 still fits, 56 and
        // 63 spill into a second block, and 119 is one block plus 55.
        for (int length : new int[] {55, 56, 63, 64, 119}) {
            assertEquals(jdk("SHA-1", bytes(length)), hex("SHA-1", bytes(length)), "SHA-1 " + length);
            assertEquals(jdk("SHA-256", bytes(length)), hex("SHA-256", bytes(length)), "SHA-256 " + length);
        }
        // Messages of 56, 62, 80 and 26 bytes are checked against fixed hex results.
        byte[] q56 = Q56.getBytes(StandardCharsets.US_ASCII);
        byte[] alnum62 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".getBytes(StandardCharsets.US_ASCII);
        byte[] digits80 = "1234567890".repeat(8).getBytes(StandardCharsets.US_ASCII);
        byte[] az = "abcdefghijklmnopqrstuvwxyz".getBytes(StandardCharsets.US_ASCII);
        assertEquals("4e8ddff3650292ab5a4108c3aa47940b", hex("MD2", az));
        assertEquals("d5976f79d83d3a0dc9806c3c66f3efd8", hex("MD2", digits80));
        assertEquals("4691a9ec81b1a6bd1ab8557240b245c5", hex("MD4", q56));
        assertEquals("043f8582f241db351ce627e153e7f0e4", hex("MD4", alnum62));
        assertEquals("e33b4ddc9c38f2199c3e7b164fcc0536", hex("MD4", digits80));
        assertEquals("d2516ee1acfa5baf33dfc1c471e438449ef134c8", hex("SHA-0", q56));
        assertEquals("0f7bf9a19b9c58f2b7610df7e84f0ac3a71c631e7b53f78e", hex("Tiger", q56));
        assertEquals("1c14795529fd9f207a958f84c52f11e887fa0cabdfd91bfd", hex("Tiger", digits80));
    }

    @Test
    void digestResetsTheObject() throws Exception {
        byte[] data = bytes(70);
        for (String algorithm : ALGORITHMS) {
            MessageDigest md = MessageDigest.getInstance(algorithm, new Provider());
            // Digesting the same 70 bytes twice must give equal results, which holds only if
            // digest() cleared the first message.
            md.update(data);
            byte[] first = md.digest();
            md.update(data);
            assertArrayEquals(first, md.digest(), algorithm);
        }
    }
}
