package com.ixletor.base.api.http;

/**
 * Carries the server's msg when an answer's errno is not 0.
 */
public class ApiException extends RuntimeException {
    public ApiException(String message) {
        super(message);
    }
}
