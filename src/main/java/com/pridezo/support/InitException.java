/*
 * Unchecked, so getters that throw it need not declare it; the message and cause are passed to
 * RuntimeException.
 */
package com.pridezo.support;

/** Thrown when a component is asked for after its setup failed; carries the failure as its cause. */
public class InitException extends RuntimeException {
    public InitException(String message, Throwable cause) {
        super(message, cause);
    }
}
