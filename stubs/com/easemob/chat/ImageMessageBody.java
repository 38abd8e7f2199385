/* Stand-in for the Easemob chat SDK (com.easemob.chat), written for this project: an image body. */
package com.easemob.chat;

public class ImageMessageBody extends TextMessageBody {
    public ImageMessageBody(String fileName) {
        super(fileName);
    }

    public String getFileName() {
        return getMessage();
    }
}
