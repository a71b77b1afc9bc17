package com.renlador;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 *  Represents an exception that supports globalization.
 */
//{{beginManuallyMaintainedCustomCode}}
//{{endManuallyMaintainedCustomCode}}
public class GlobalizedException extends Exception {

    /**
     * Initializes a new instance of the GlobalizedException class with a specified localized resource
     * from a resource bundle.
     */
    //{{beginManuallyMaintainedCustomCode}}
    //{{endManuallyMaintainedCustomCode}}
    public GlobalizedException(ResourceBundle resources, String key) {
        // The key doubles as the base message, so getMessage falls back to it whenever there is no
        // bundle or the lookup cannot run.
        super(key);
        //{{beginManuallyMaintainedCustomCode}}
        mResources = resources;
        // Only the key is stored, not the text, so getMessage resolves it against the bundle each
        // time it is called.
        mResourceName = key;
        //{{endManuallyMaintainedCustomCode}}
    }

    /**
     * Initializes a new instance of the GlobalizedException class with a specified localized resource
     * from a resource bundle and formatted with the specified argument.
     */
    //{{beginManuallyMaintainedCustomCode}}
    //{{endManuallyMaintainedCustomCode}}
    public GlobalizedException(ResourceBundle resources, String key, Object arg) {
        super(key);
        //{{beginManuallyMaintainedCustomCode}}
        mResources = resources;
        mResourceName = key;
        // A single argument is wrapped so it always fills placeholder {0}. A null argument still
        // gives a one-element array holding null.
        mArguments = new Object[]{arg};
        //{{endManuallyMaintainedCustomCode}}
    }

    /**
     * Initializes a new instance of the GlobalizedException class with a specified localized resource
     * from a resource bundle and formatted with the specified arguments.
     */
    //{{beginManuallyMaintainedCustomCode}}
    //{{endManuallyMaintainedCustomCode}}
    public GlobalizedException(ResourceBundle resources, String key, Object... args) {
        super(key);
        //{{beginManuallyMaintainedCustomCode}}
        mResources = resources;
        mResourceName = key;
        // The varargs array is kept as passed. A null array leaves mArguments null, and getMessage
        // then skips formatting.
        mArguments = args;
        //{{endManuallyMaintainedCustomCode}}
    }

    /**
     * Initializes a new instance of the GlobalizedException class with a specified localized resource
     * from a resource bundle.
     */
    //{{beginManuallyMaintainedCustomCode}}
    //{{endManuallyMaintainedCustomCode}}
    public GlobalizedException(ResourceBundle resources, String key, Throwable cause) {
        // The cause is passed to the base class, so chaining works the same as for the
        // constructors without a cause.
        super(key, cause);
        //{{beginManuallyMaintainedCustomCode}}
        mResources = resources;
        mResourceName = key;
        //{{endManuallyMaintainedCustomCode}}
    }

    /**
     * Initializes a new instance of the GlobalizedException class with a specified localized resource
     * from a resource bundle and formatted with the specified argument.
     */
    //{{beginManuallyMaintainedCustomCode}}
    //{{endManuallyMaintainedCustomCode}}
    public GlobalizedException(ResourceBundle resources, String key, Throwable cause, Object arg) {
        super(key, cause);
        //{{beginManuallyMaintainedCustomCode}}
        mResources = resources;
        mResourceName = key;
        // The single argument is wrapped, as in the constructor without a cause.
        mArguments = new Object[]{arg};
        //{{endManuallyMaintainedCustomCode}}
    }

    /**
     * Initializes a new instance of the GlobalizedException class with a specified localized resource
     * from a resource bundle and formatted with the specified arguments.
     */
    //{{beginManuallyMaintainedCustomCode}}
    //{{endManuallyMaintainedCustomCode}}
    public GlobalizedException(ResourceBundle resources, String key, Throwable cause, Object... args) {
        super(key, cause);
        //{{beginManuallyMaintainedCustomCode}}
        mResources = resources;
        mResourceName = key;
        // The varargs array is kept as passed. A null array means no formatting.
        mArguments = args;
        //{{endManuallyMaintainedCustomCode}}
    }

    //{{beginManuallyMaintainedCustomCode}}

    /**
     * Resource name.
     */
    private String mResourceName;

    /**
     * Resource bundle.
     */
    private ResourceBundle mResources;

    /**
     * Exception formatting arguments.
     */
    private Object[] mArguments;

    /**
     * Serial version identifier.
     */
    private static final long serialVersionUID = -5463658064629504660L;

    /**
     * Gets a message that describes the current exception.
     *
     * @return  The error message that describes the current exception.
     */
    @Override
    public String getMessage() {
        // Default to the plain message passed to the base class.
        String message = super.getMessage();
        // A null bundle, null key or empty key skips the lookup, so the message stays the plain
        // base message.
        if (null != mResources && null != mResourceName && 0 != mResourceName.length()) {
            try {
                // Get message template from the resources.
                message = mResources.getString(mResourceName);
            } catch (Throwable ex) {}
            // If getString threw, message still holds the base message, which is the key. It is
            // null here only if the lookup returned null. A formatting failure is swallowed and
            // leaves the unformatted template.
            if (null != message) {
                // Getting exception message template succeeded.
                if (null != mArguments) {
                    // Arguments have been specified.
                    try {
                        // Format the exception message with the specified arguments.
                        message = MessageFormat.format(message, mArguments);
                    } catch (Throwable ex) {}
                }
            } else {
                // Getting the exception message template failed.
                message = mResourceName;
            }
        }
        // The result is never localized twice: each call starts again from the base message.
        return message;
    }

    //{{endManuallyMaintainedCustomCode}}
}
