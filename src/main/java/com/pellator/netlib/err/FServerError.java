/*
 * Server-side variant of FError; each constructor passes its arguments unchanged to the matching
 * FError constructor.
 */
package com.pellator.netlib.err;

public class FServerError extends FError {

    public FServerError() {
        super();
    }

    public FServerError(String detailMessage) {
        super(detailMessage);
    }

    public FServerError( Throwable throwable) {
        super(throwable);
    }

    public FServerError( String message, Throwable cause) {
        super(message, cause);
    }
}
