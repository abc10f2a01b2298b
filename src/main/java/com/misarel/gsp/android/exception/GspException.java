package com.misarel.gsp.android.exception;

/**
 * A GSP call that could not be carried out.
 */
public class GspException extends Exception {
    private static final long serialVersionUID = 1L;

    public GspException(String message) {
        super(message);
    }

    public GspException(String message, Throwable cause) {
        super(message, cause);
    }
}
