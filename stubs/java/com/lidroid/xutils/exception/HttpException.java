// Stand-in for xUtils (lidroid) HttpException: an HTTP call that failed (no answer, or an error status).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    /**
     * No error code is kept here, unlike xUtils' HttpException, which also has getExceptionCode().
     */
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
