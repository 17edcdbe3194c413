package org.ta.easy.instances;

/**
 * A message of the messages table.
 */
public class Message {

    private final String mTitle;
    private final String mMessage;
    private final long mTime;

    public Message(String title, String message, long time) {
        mTitle = title;
        mMessage = message;
        mTime = time;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public long getTime() {
        return mTime;
    }
}
