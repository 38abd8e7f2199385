/*
 * Stand-in for the Easemob chat SDK's chat manager (com.easemob.chat), written for this project.
 * Accounts, conversations and messages live in memory in this process: a message sent by one user
 * is stored in the sender's conversation, read, and in the receiver's, unread. Listeners hear of
 * messages that reach the signed-in user.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    /** Told of each message that reaches the signed-in user. */
    public interface MessageListener {
        void onNewMessage(EMMessage message);
    }

    private static final EMChatManager INSTANCE = new EMChatManager();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final List<MessageListener> messageListeners = new ArrayList<MessageListener>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** The first login of a name registers it with that password; later ones must match it. */
    public void login(String userName, String password, EMCallBack callBack) {
        synchronized (this) {
            if (password == null || password.isEmpty()
                    || (passwords.containsKey(userName) && !passwords.get(userName).equals(password))) {
                callBack.onError(-1005, "invalid user name or password");
                return;
            }
            passwords.put(userName, password);
            currentUser = userName;
        }
        callBack.onSuccess();
        for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
            listener.onConnected();
        }
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean isLoggedIn() {
        return currentUser != null;
    }

    public boolean updateCurrentUserNick(String nick) {
        return isLoggedIn();
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public synchronized void addMessageListener(MessageListener listener) {
        messageListeners.add(listener);
    }

    /** Tells the connection listeners that the connection dropped with this code. */
    public void disconnect(int error) {
        for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
            listener.onDisconnected(error);
        }
    }

    public void activityResumed() {
    }

    private synchronized EMConversation conversation(String owner, String peer) {
        Hashtable<String, EMConversation> mine = conversations.get(owner);
        if (mine == null) {
            mine = new Hashtable<String, EMConversation>();
            conversations.put(owner, mine);
        }
        EMConversation conversation = mine.get(peer);
        if (conversation == null) {
            conversation = new EMConversation();
            mine.put(peer, conversation);
        }
        return conversation;
    }

    /** The signed-in user's conversation with a chat name. */
    public EMConversation getConversation(String userName) {
        return conversation(String.valueOf(getCurrentUser()), userName);
    }

    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> mine = conversations.get(String.valueOf(currentUser));
        return mine == null ? new Hashtable<String, EMConversation>() : new Hashtable<String, EMConversation>(mine);
    }

    /** Unread messages over all of the signed-in user's conversations. */
    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Delivers a message: into the sender's conversation and, unread, into the receiver's. */
    public void sendMessage(EMMessage message) {
        conversation(message.getFrom(), message.getTo()).addMessage(message.copyFor(EMMessage.Direct.SEND));
        EMMessage received = message.copyFor(EMMessage.Direct.RECEIVE);
        conversation(message.getTo(), message.getFrom()).addMessage(received);
        if (message.getTo().equals(getCurrentUser())) {
            List<MessageListener> listeners;
            synchronized (this) {
                listeners = new ArrayList<MessageListener>(messageListeners);
            }
            for (MessageListener listener : listeners) {
                listener.onNewMessage(received);
            }
        }
    }
}
