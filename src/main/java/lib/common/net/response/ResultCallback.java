/*
 * Declares a single callback that receives a request's result as an untyped Object.
 */
package lib.common.net.response;

/**
 * Receives the result of a request.
 */
public interface ResultCallback {

    void onResult(Object result);
}
