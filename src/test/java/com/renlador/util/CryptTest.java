/*
 * Checks that Crypt.decrypt undoes Crypt.encrypt for a short ASCII value and for a longer one with
 * non-ASCII letters. It also checks that decrypt refuses a one-character input.
 */
package com.renlador.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CryptTest {

    private static final byte[] KEY = "0123456789abcdef".getBytes();
    private static final byte[] RADIX = {62};

    @Test
    void encryptThenDecryptGivesTheOriginal() {
        String[] values = {"short", "Grüße aus Köln, Ærø und Łódź — 50 Zeichen lang!!!!"};
        for (String value : values) {
            String encrypted = Crypt.encrypt(value, KEY, RADIX);
            // The encrypted text must differ from the input, so the round trip is more than an
            // identity.
            assertNotEquals(value, encrypted);
            assertEquals(value, Crypt.decrypt(encrypted, KEY, RADIX));
        }
    }

    @Test
    void decryptRefusesStringWithoutFormatByte() {
        assertThrows(NumberFormatException.class, () -> Crypt.decrypt("0", KEY, RADIX));
    }
}
