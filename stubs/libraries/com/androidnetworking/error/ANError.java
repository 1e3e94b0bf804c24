/* Stand-in for the Fast Android Networking library (com.androidnetworking): only the members this app calls. */
package com.androidnetworking.error;

/**
 * A failed request: an HTTP status outside 2xx, an I/O failure, or a body that is not the
 * expected JSON. The message says which; the cause, if any, is kept.
 */
public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
