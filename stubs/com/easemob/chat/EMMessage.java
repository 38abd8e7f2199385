/* Stand-in for the Easemob chat SDK (com.easemob.chat), written for this project: one message. */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    public enum Direct {SEND, RECEIVE}

    public Direct direct = Direct.SEND;
    private final Type type;
    private final String from;
    private final String to;
    private final TextMessageBody body;
    private final long msgTime;
    private final Map<String, Boolean> attributes = new HashMap<String, Boolean>();
    boolean unread;

    public EMMessage(Type type, String from, String to, TextMessageBody body, long msgTime) {
        this.type = type;
        this.from = from;
        this.to = to;
        this.body = body;
        this.msgTime = msgTime;
    }

    /** A text message from the signed-in user to a chat name. */
    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(Type.TXT, EMChatManager.getInstance().getCurrentUser(), to, new TextMessageBody(text),
                System.currentTimeMillis());
    }

    EMMessage copyFor(Direct direct) {
        EMMessage copy = new EMMessage(type, from, to, body, msgTime);
        copy.direct = direct;
        copy.unread = direct == Direct.RECEIVE;
        copy.attributes.putAll(attributes);
        return copy;
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public TextMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /**
     * Nothing in this stub ever fills attributes, so this always returns defaultValue. The SDK's
     * EMMessage instead returns whatever setAttribute stored under that name.
     */
    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Boolean value = attributes.get(name);
        return value == null ? defaultValue : value;
    }
}
