/*
 * Robolectric tests drive the chat features against the shared test server and chat manager: the
 * contacts page listing and deleting friends, a failed chat login, the chat screen, and reporting
 * a user. Each test signs in, then seeds users, likes and messages through the server and the say
 * helper. It then opens a screen and waits with idleUntil for asynchronous loading before checking
 * views, started intents, toasts or server state. Chat accounts are always "mechat_" followed by
 * the server user id, both when sending and when looking up conversations.
 */
package com.raldetix.mechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.raldetix.mechat.activity.ChatActivity;
import com.raldetix.mechat.activity.MainActivity;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.db.DataBaseUtils;
import com.raldetix.mechat.dialog.ReportAddPicDialog;
import com.raldetix.mechat.dialog.ReportDialog;
import com.raldetix.mechat.dialog.WarningMessageDialog;
import com.raldetix.mechat.view.swipelistview.SwipeMenuLayout;
import com.umeng.analytics.MobclickAgent;

import apiserver.ApiServer;

import de.greenrobot.model.Friend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The qualifiers fix a 360x640dp xhdpi screen, so layout-dependent steps such as swipe positions
 * resolve the same way on every run.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest extends AppCase {

    /**
     * The chat account names are built from the user ids as "mechat_" plus id; time becomes the
     * message timestamp, which the contacts test relies on to order friends.
     */
    private static void say(ApiServer.User from, ApiServer.User to, String text, long time) {
        EMChatManager.getInstance().sendMessage(new EMMessage(EMMessage.Type.TXT, "mechat_" + from.id,
                "mechat_" + to.id, new TextMessageBody(text), time));
    }

    /**
     * Three events at the vertical centre of the row: down at fromX, one move at the midpoint 50
     * ms later, up at toX after 100 ms. With fromX at 0.9 and toX at 0.1 of the list width, the
     * finger travels right to left.
     */
    private static void swipe(ListView list, View row, float fromX, float toX) {
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void contactsListFriendsByLastMessageAndDeleteOnSwipe() throws Exception {
        ApiServer.User me = signInComplete("我", 1);
        ApiServer.User early = server.addUser("early", "早", 0, "1996/01/01", 39.9, 116.4, "宅", "", "", "", "");
        ApiServer.User late = server.addUser("late", "晚", 0, "1996/01/01", 39.9, 116.4, "宅", "", "", "", "");
        // Likes are set in both directions for each pair; with that seeding both users are
        // expected in the contacts list.
        for (ApiServer.User friend : new ApiServer.User[]{early, late}) {
            server.like(friend.id, me.id, true);
            server.like(me.id, friend.id, true);
        }
        // late sends at 1000 and 2000 and early at 500, so late's last message is the newest: late
        // should sort first, show "第二句" and have 2 unread.
        say(late, me, "第一句", 1000);
        say(late, me, "第二句", 2000);
        say(early, me, "很久以前", 500);
        // Every friendship time is set to the same 100, so the order on screen can only come from
        // the message times.
        server.friends.replaceAll((pair, time) -> 100L);
        MainActivity main = open(MainActivity.class, null).get();
        // Switches the main pager to page 2, where the contacts list under test lives.
        main.getPageView().setCurrentItem(2);
        ListView list = main.findViewById(R.id.list);
        // The adapter fills asynchronously, so rows are read only once it is set and holds both
        // friends.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("晚", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.unread_msg_number)).getText().toString());
        assertEquals("第二句", ((TextView) first.findViewById(R.id.signature)).getText().toString());
        assertEquals(2, DataBaseUtils.getInstance().getFriendList().size());

        // Clicking the first row must start the chat screen with the Friend serialised under
        // "friend", here late.
        list.performItemClick(first, 0, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals((Long) late.id, ((Friend) chat.getSerializableExtra("friend")).getUser_id());

        View second = list.getChildAt(1);
        // Swipes the second row, early, leftward so its swipe menu opens.
        swipe(list, second, list.getWidth() * 0.9f, list.getWidth() * 0.1f);
        assertTrue(((SwipeMenuLayout) second).isOpen());
        // Child 1 of the swipe layout is the menu and its first child the delete action; the
        // deletion still needs the warning dialog's right button.
        ViewGroup menu = (ViewGroup) ((ViewGroup) second).getChildAt(1);
        menu.getChildAt(0).performClick();
        shown(WarningMessageDialog.class).findViewById(R.id.btn_right).performClick();
        // Deleting on the server is asynchronous; the wait ends once at most one friendship
        // remains, after which list and database must both keep only late.
        idleUntil(() -> server.friends.isEmpty() || server.friends.size() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, DataBaseUtils.getInstance().getFriendList().size());
        assertEquals((Long) late.id, DataBaseUtils.getInstance().getFriendList().get(0).getUser_id());
    }

    @Test
    public void aFailedChatLoginIsToldAndLoggedOut() throws Exception {
        ApiServer.User me = signInComplete("我", 1);
        // A chat login with a password other than the user's is made and logged out before the
        // main screen opens; the callbacks stay empty because the outcome is checked through the
        // toast.
        EMChatManager.getInstance().login("mechat_" + me.id, "another-password", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        EMChatManager.getInstance().logout();
        MainActivity main = open(MainActivity.class, null).get();
        // Opening the main screen after that is expected to end in the login-failure toast and
        // leave the chat manager logged out.
        idleUntil(() -> main.getString(R.string.login_failure_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(EMChatManager.getInstance().isLoggedIn());
    }

    /**
     * Logs into chat with the user's real chat password, then opens the chat screen with a Friend
     * built from the server user. It returns only once the location label shows the friend's
     * server location, so the friend's details have loaded.
     */
    private ChatActivity openChat(ApiServer.User me, ApiServer.User friend) throws Exception {
        EMChatManager.getInstance().login("mechat_" + me.id, me.hxPwd, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        Friend chatWith = new Friend(friend.id, friend.nickname, friend.avatar, new java.util.Date());
        chatWith.setGender(friend.gender);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("friend", chatWith);
        ChatActivity chat = open(ChatActivity.class, intent).get();
        idleUntil(() -> friend.location.equals(((TextView) chat.findViewById(R.id.tv_location)).getText().toString()));
        return chat;
    }

    @Test
    public void theChatShowsReadsAndSendsMessages() throws Exception {
        ApiServer.User me = signInComplete("我", 1);
        ApiServer.User her = server.addUser("her", "她", 0, "1996/01/01", 39.9, 116.4, "宅", "", "电影", "", "");
        say(her, me, "在吗", 1000);
        ChatActivity chat = openChat(me, her);
        ListView messages = chat.findViewById(R.id.lv_messages);
        // openChat already loaded the one seeded message, and showing it in the open chat leaves
        // no unread messages.
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());

        // Send with an empty input adds nothing: the count stays at 1.
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(1, messages.getAdapter().getCount());
        EditText input = chat.findViewById(R.id.et_input);
        input.setText("在的");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(2, messages.getAdapter().getCount());
        // Adapter items are "sender：text" strings with a full-width colon.
        assertEquals("我：在的", messages.getAdapter().getItem(1));
        assertEquals("", input.getText().toString());
        // The sent message must also be the last one in the conversation keyed by her chat
        // account, and the last analytics record must be "SendMessage".
        EMMessage received = EMChatManager.getInstance().getConversation("mechat_" + her.id).getLastMessage();
        assertEquals("在的", received.getBody().getMessage());
        assertEquals("SendMessage", MobclickAgent.records.get(MobclickAgent.records.size() - 1).id);
        say(her, me, "人呢", 2000);
        say(her, me, "好的", 3000);
        // Incoming messages arrive through the main looper; idling it delivers both. Because the
        // chat is open, they count as read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Item 3 is the fourth message in order: 在吗, 在的, 人呢, 好的.
        assertEquals("她：好的", messages.getAdapter().getItem(3));
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());

        chat.findViewById(R.id.iv_emoticons).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.fl_emoticons).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView grid = chat.findViewById(R.id.gridview);
        // populateItems makes Robolectric create the grid's child views, so performItemClick has
        // real cells to click.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Cells 0 and 1 add emoticon text, and cell 8 is expected to shorten it, leaving
        // "(^_^)(>_<".
        grid.performItemClick(grid.getChildAt(8), 8, 8);
        assertEquals("(^_^)(>_<", input.getText().toString());
        chat.findViewById(R.id.btn_send).performClick();
        // Sending emoticon text is logged under " SendEmoji", leading space included.
        assertEquals(" SendEmoji", MobclickAgent.records.get(MobclickAgent.records.size() - 1).id);

        // The header opens her profile by userId with canOperation false.
        chat.findViewById(R.id.iv_header).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(her.id, profile.getLongExtra("userId", -1));
        assertFalse(profile.getBooleanExtra("canOperation", true));
    }

    @Test
    public void aReportNeedsAReasonAndCarriesAScreenshot() throws Exception {
        ApiServer.User me = signInComplete("我", 1);
        ApiServer.User her = server.addUser("her", "她", 0, "1996/01/01", 39.9, 116.4, "宅", "", "", "", "");
        ChatActivity chat = openChat(me, her);
        // The top-right text opens the report dialog; confirming with no reason checked only shows
        // the please_check_reason toast.
        chat.findViewById(R.id.top_right_tv).performClick();
        ReportDialog report = shown(ReportDialog.class);
        report.findViewById(R.id.btn_right).performClick();
        assertEquals(chat.getString(R.string.please_check_reason), ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.tv_add_photo).performClick();
        // Choosing the screenshot option must show the picture preview in the report dialog.
        shown(ReportAddPicDialog.class).findViewById(R.id.tv_screenshot).performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.iv_pic).getVisibility());
        // Reason button 1 is expected to be stored on the server as "广告".
        RadioGroup reasons = report.findViewById(R.id.rg_report_reason);
        ((RadioButton) reasons.getChildAt(1)).setChecked(true);
        ((EditText) report.findViewById(R.id.et_message)).setText("一直发广告");
        report.findViewById(R.id.btn_right).performClick();
        // Uploading and posting are asynchronous. Once one report exists, its fields are checked,
        // and a non-empty pic_url shows that the screenshot went along.
        idleUntil(() -> server.reports.size() == 1);
        assertEquals("广告", server.reports.get(0).get("reason"));
        assertEquals("一直发广告", server.reports.get(0).get("message"));
        assertEquals(String.valueOf(her.id), server.reports.get(0).get("target_id"));
        assertFalse(server.reports.get(0).get("pic_url").isEmpty());
    }
}
