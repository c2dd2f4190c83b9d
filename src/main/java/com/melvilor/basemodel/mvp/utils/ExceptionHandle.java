/*
 * Wraps a request failure together with a numeric code chosen by the caller.
 */
package com.melvilor.basemodel.mvp.utils;

/**
 * Request errors as a code plus a message.
 */
public class ExceptionHandle {

    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
            // The field holds only the cause's message, while getMessage() returns the cause's
            // toString() as set by super, or null when there is no cause.
            this.message = throwable == null ? null : throwable.getMessage();
        }
    }
}
