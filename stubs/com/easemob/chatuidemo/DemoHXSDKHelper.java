/*
 * Stand-in for the Easemob chat demo's SDK helper (com.easemob.chatuidemo), written for this
 * project: it keeps the signed-in chat id, the friend list and the screens that are showing, and
 * on each message that reaches the signed-in user plays the new-message sound and refreshes the
 * main screen's unread badges and the open chat.
 */
package com.easemob.chatuidemo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.raldetix.mechat.Application;
import com.raldetix.mechat.activity.ChatActivity;
import com.raldetix.mechat.activity.MainActivity;

import de.greenrobot.model.Friend;

import java.util.ArrayList;
import java.util.List;

public class DemoHXSDKHelper {

    private static DemoHXSDKHelper instance;
    private String hxId;
    private String password;
    private final List<Friend> friendList = new ArrayList<Friend>();
    private final List<Activity> activityList = new ArrayList<Activity>();

    public DemoHXSDKHelper() {
        instance = this;
    }

    public static DemoHXSDKHelper getInstance() {
        return instance;
    }

    /**
     * The context is never used, and the result is always true. The demo's own helper initialises
     * the chat SDK with this context.
     */
    public boolean onInit(Context context) {
        final Handler handler = new Handler(Looper.getMainLooper());
        EMChatManager.getInstance().addMessageListener(new EMChatManager.MessageListener() {
            @Override
            public void onNewMessage(EMMessage message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Application.getInstance().getSoundManager().playNewMsgVoice();
                        for (Activity activity : new ArrayList<Activity>(activityList)) {
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).refreshUI();
                            } else if (activity instanceof ChatActivity) {
                                ((ChatActivity) activity).refreshMessages();
                            }
                        }
                    }
                });
            }
        });
        return true;
    }

    public boolean isLogined() {
        return EMChatManager.getInstance().isLoggedIn();
    }

    public void logout(EMCallBack callBack) {
        EMChatManager.getInstance().logout();
        hxId = null;
        password = null;
        friendList.clear();
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<Friend> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<Friend> friends) {
        friendList.clear();
        friendList.addAll(friends);
    }

    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }
}
