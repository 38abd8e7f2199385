/* Stand-in for the Easemob chat SDK (com.easemob.chat), written for this project: a text body. */
package com.easemob.chat;

public class TextMessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
