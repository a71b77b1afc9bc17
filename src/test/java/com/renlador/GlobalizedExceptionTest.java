package com.renlador;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class GlobalizedExceptionTest {

    @Test
    void messageIsFormattedFromTheBundleOfTheCurrentLocale() {
        GlobalizedResourceBundle bundle = new GlobalizedResourceBundle("com.renlador.Messages", Locale.ENGLISH);
        GlobalizedException exception = new GlobalizedException(bundle, "greeting", "World");
        assertEquals("Hello, World!", exception.getMessage());

        bundle.setLocale(Locale.GERMAN);
        assertEquals("Hallo, World!", exception.getMessage());

        assertEquals("missing", new GlobalizedException(bundle, "missing", "World").getMessage());
    }
}
