/*
 * Checked exception for SRP handshake failures; the overloads optionally fill MessageFormat
 * placeholders such as {0} from arguments and optionally chain a cause.
 */
package com.renlador.security.auth.srp;

import java.text.MessageFormat;

public class SRPAuthException extends Exception {
    private static final long serialVersionUID = -3600154349159841343L;

    public SRPAuthException(String message) {
        super(message);
    }

    /**
     * A single argument picks this overload over the varargs one; either way MessageFormat treats
     * single quotes as escapes.
     */
    public SRPAuthException(String message, Object arg0) {
        super(MessageFormat.format(message, arg0));
    }

    public SRPAuthException(String message, Object... args) {
        super(MessageFormat.format(message, args));
    }

    public SRPAuthException(String message, Throwable cause) {
        super(message, cause);
    }

    public SRPAuthException(String message, Throwable cause, Object arg0) {
        super(MessageFormat.format(message, arg0), cause);
    }

    public SRPAuthException(String message, Throwable cause, Object... args) {
        super(MessageFormat.format(message, args), cause);
    }
}
