/*
 * Holds the title and text of one message, both fixed at construction and stored as given, null
 * included.
 */
package org.ta.easy.instances;

/**
 * A message of the messages table.
 */
public class Message {

    private final String mTitle;
    private final String mMessage;

    public Message(String title, String message) {
        mTitle = title;
        mMessage = message;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }
}
