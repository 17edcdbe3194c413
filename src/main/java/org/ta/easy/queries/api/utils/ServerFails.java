package org.ta.easy.queries.api.utils;

/**
 * Why a request to the server failed: the server's answer, or the connection error.
 */
public class ServerFails {

    private final String mMessage;

    public ServerFails(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
