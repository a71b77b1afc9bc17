package com.renlador;

import com.renlador.annotation.NotNull;
import com.renlador.annotation.Nullable;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resource bundle supporting globalization.
 */
//{{beginManuallyMaintainedCustomCode}}
//{{endManuallyMaintainedCustomCode}}
public class GlobalizedResourceBundle extends ResourceBundle {

    /**
     * Creates a resource bundle for the specified base name and current default locale.
     *
     * @param baseName  The base name of the resource bundle, a fully qualified class name.
     */
    //{{beginManuallyMaintainedCustomCode}}
    //{{endManuallyMaintainedCustomCode}}
    public GlobalizedResourceBundle(@NotNull String baseName) {
        //{{beginManuallyMaintainedCustomCode}}
        mResources = ResourceBundle.getBundle(baseName);
        // The base name is kept so setLocale can reload the same family of bundles for another
        // locale.
        mBaseName = baseName;
        //{{endManuallyMaintainedCustomCode}}
    }

    /**
     * Creates a resource bundle for the specified base name and locale.
     *
     * @param baseName  The base name of the resource bundle, a fully qualified class name.
     * @param locale    The locale for which a resource bundle is desired.
     */
    //{{beginManuallyMaintainedCustomCode}}
    //{{endManuallyMaintainedCustomCode}}
    public GlobalizedResourceBundle(@NotNull String baseName, @NotNull Locale locale) {
        //{{beginManuallyMaintainedCustomCode}}
        mResources = ResourceBundle.getBundle(baseName, locale);
        // The base name is kept for later reloads by setLocale.
        mBaseName = baseName;
        //{{endManuallyMaintainedCustomCode}}
    }

    /**
     * Creates a resource bundle for the specified base name and locale against the given class loader.
     *
     * @param baseName      The base name of the resource bundle, a fully qualified class name.
     * @param locale        The locale for which a resource bundle is desired.
     * @param classLoader   The class loader from which to load the resource bundle.
     */
    //{{beginManuallyMaintainedCustomCode}}
    //{{endManuallyMaintainedCustomCode}}
    public GlobalizedResourceBundle(@NotNull String baseName, @NotNull Locale locale, @NotNull ClassLoader classLoader) {
        //{{beginManuallyMaintainedCustomCode}}
        mResources = ResourceBundle.getBundle(baseName, locale, classLoader);
        // The class loader is kept so setLocale reloads from it.
        mBaseName = baseName;
        mClassLoader = classLoader;
        //{{endManuallyMaintainedCustomCode}}
    }

    /**
     * Gets the locale for this resource bundle.
     *
     * @return  The locale for which the resource bundle was constructed.
     */
    //{{beginManuallyMaintainedCustomCode}}
    //{{endManuallyMaintainedCustomCode}}
    @Override @NotNull
    public Locale getLocale() {
        // This is the locale of the bundle that was actually loaded. It can differ from the
        // requested locale when a fallback was used.
        return mResources.getLocale();
    }

    /**
     * Sets the locale for this resource bundle.
     *
     * @param locale    The locale for which the resource bundle should be constructed.
     */
    public void setLocale(@NotNull Locale locale) {
        //{{beginManuallyMaintainedCustomCode}}
        if (!mResources.getLocale().equals(locale)) {
            // The new locale is not equal to the current locale.
            mResources = (null == mClassLoader) ? ResourceBundle.getBundle(mBaseName, locale)
                                                : ResourceBundle.getBundle(mBaseName, locale, mClassLoader);
        }
        //{{endManuallyMaintainedCustomCode}}
    }

    /**
     * Gets an enumeration of the keys.
     *
     * @return  An enumeration of the resource bundle keys.
     */
    //{{beginManuallyMaintainedCustomCode}}
    //{{endManuallyMaintainedCustomCode}}
    @Override @NotNull
    public Enumeration<String> getKeys() {
        // The keys come from the wrapped bundle, including any keys inherited from its parents.
        return mResources.getKeys();
    }

    /**
     * Gets a resource bundle object for the given key, or null if no resource with the given key exists.
     *
     * @param key   The key used to retrieve the object.
     *
     * @return  The resource object, or null if no object is found for the given key.
     */
    @Override @Nullable
    protected Object handleGetObject(@NotNull String key) {
        //{{beginManuallyMaintainedCustomCode}}
        Enumeration<String> e = mResources.getKeys();
        // This is a linear scan over all keys for each lookup. It returns null when the key is
        // absent, so ResourceBundle can go on to its own parent or throw MissingResourceException.
        while (e.hasMoreElements()) {
            if (key.equals(e.nextElement())) {
                // Specified key found.
                return mResources.getObject(key);
            }
        }
        //{{endManuallyMaintainedCustomCode}}
        return null;
    }

    //{{beginManuallyMaintainedCustomCode}}

    /**
     * Resource bundle.
     */
    private ResourceBundle mResources;

    /**
     * Resource bundle base name.
     */
    private String mBaseName;

    /**
     * Class loader the bundle was loaded from, or null for the default lookup.
     */
    private ClassLoader mClassLoader;

    //{{endManuallyMaintainedCustomCode}}
}
