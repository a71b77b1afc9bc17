/*
 * Tests that a GlobalizedException takes its text from its bundle when getMessage is called, so a
 * locale change after construction shows up in the message. The second test loads properties files
 * written to a temporary directory through a separate class loader.
 */
package com.renlador;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GlobalizedExceptionTest {

    @Test
    void messageIsFormattedFromTheBundleOfTheCurrentLocale() {
        GlobalizedResourceBundle bundle = new GlobalizedResourceBundle("com.renlador.Messages", Locale.ENGLISH);
        GlobalizedException exception = new GlobalizedException(bundle, "greeting", "World");
        assertEquals("Hello, World!", exception.getMessage());

        // The same exception object is read again, so the German text can appear only if the
        // lookup happens when getMessage is called.
        bundle.setLocale(Locale.GERMAN);
        assertEquals("Hallo, World!", exception.getMessage());

        assertEquals("missing", new GlobalizedException(bundle, "missing", "World").getMessage());
    }

    @Test
    void bundleFromAClassLoaderReloadsFromItForAnotherLocale(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("Loaded_en.properties"), "greeting=Hello, {0}!");
        Files.writeString(dir.resolve("Loaded_de.properties"), "greeting=Hallo, {0}!");
        // With a null parent, the Loaded files can be found only in the temporary directory, and
        // try-with-resources closes the loader afterward.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()}, null)) {
            GlobalizedResourceBundle bundle = new GlobalizedResourceBundle("Loaded", Locale.ENGLISH, loader);
            bundle.setLocale(Locale.GERMAN);
            assertEquals("Hallo, World!", new GlobalizedException(bundle, "greeting", "World").getMessage());
        }
    }
}
