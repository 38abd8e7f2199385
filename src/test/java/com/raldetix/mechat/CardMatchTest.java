/*
 * Drives MainActivity's card-matching screen under Robolectric against the in-process ApiServer,
 * and checks both the screen and what the server recorded. Each test signs in a finished profile
 * through AppCase, adds candidate users to the server and opens the activity. It then waits with
 * idleUntil, because cards and flags appear only after the main looper has run. The server records
 * likes under "liker>liked" keys and friendships under "a-b" keys, and the tests read both maps
 * directly.
 */
package com.raldetix.mechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.raldetix.mechat.activity.MainActivity;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.db.DataBaseUtils;
import com.raldetix.mechat.dialog.WarningDialog;
import com.raldetix.mechat.fragment.AlertFragment;
import com.raldetix.mechat.fragment.AlertSlideFragment;
import com.raldetix.mechat.fragment.CardMatchFragment;
import com.raldetix.mechat.fragment.PairFragment;
import com.raldetix.mechat.view.CardContainer;

import apiserver.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CardMatchTest extends AppCase {

    /**
     * Returns the first attached fragment of the type, or null; tests use the null check to tell
     * which panel the activity is showing.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * curPostion indexes the card on top, so reading its name view tells which candidate the stack
     * shows now.
     */
    private static String cardName(CardContainer cards) {
        return ((TextView) cards.getChildAt(cards.curPostion).findViewById(R.id.tv_card_name)).getText().toString();
    }

    @Test
    public void likesAndDislikesGoToTheServerAndAMutualLikePairs() throws Exception {
        ApiServer.User me = signInComplete("我", 1);
        ApiServer.User fan = server.addUser("fan", "小芳", 0, "1996/02/02", 39.9, 116.4, "文艺", "", "电影", "", "");
        ApiServer.User other = server.addUser("other", "小丽", 0, "1997/03/03", 39.9, 116.4, "宅", "", "", "", "桌游");
        // Of the three other users, only the two with gender 0 become cards, so waiting for
        // exactly two children also checks that the same-gender user is left out.
        server.addUser("man", "大壮", 1, "1990/01/01", 39.9, 116.4, "宅", "", "", "", "");
        // A like from the first candidate to the signed-in user, recorded before start-up, makes
        // the coming like mutual and lights the like alert before any card is touched.
        server.like(fan.id, me.id, true);
        MainActivity main = open(MainActivity.class, null).get();
        CardContainer cards = main.findViewById(R.id.view_container);
        idleUntil(() -> cards.getChildCount() == 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_alert_like).getVisibility());
        assertEquals("小芳", cardName(cards));

        // Liking the top card completes the mutual like. The test waits on the local friend list,
        // then checks the pair panel, the server's like and friendship records, and that the alert
        // was hidden.
        main.findViewById(R.id.iv_match).performClick();
        idleUntil(() -> !DataBaseUtils.getInstance().getFriendList().isEmpty());
        assertNotNull(fragment(main, PairFragment.class));
        assertEquals(Boolean.TRUE, server.likes.get(me.id + ">" + fan.id));
        // Either order of the two ids is accepted, because the test does not fix which one comes
        // first in the friendship key.
        assertTrue(server.friends.containsKey(me.id + "-" + fan.id) || server.friends.containsKey(fan.id + "-" + me.id));
        assertEquals((Long) fan.id, DataBaseUtils.getInstance().getFriendList().get(0).getUser_id());
        assertEquals(View.GONE, main.findViewById(R.id.iv_alert_like).getVisibility());

        main.findViewById(R.id.iv_unmatch).performClick();
        // One idle of the main looper is enough for a dislike to show the slide panel and move the
        // next candidate to the top.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(fragment(main, AlertSlideFragment.class));
        assertEquals("小丽", cardName(cards));
        // Disliking the last card must both record false on the server and show the empty view, so
        // the wait covers both conditions.
        main.findViewById(R.id.iv_unmatch).performClick();
        idleUntil(() -> server.likes.containsKey(me.id + ">" + other.id)
                && main.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        assertEquals(Boolean.FALSE, server.likes.get(me.id + ">" + other.id));
    }

    @Test
    public void aBatchShowsTenCardsAndKeepsTheRest() throws Exception {
        signInComplete("我", 0);
        // Twelve candidates are added but exactly ten cards appear, which shows that a batch is
        // capped at ten; the first added candidate is on top.
        for (int i = 0; i < 12; i++) {
            server.addUser("m" + i, "男" + i, 1, "1994/01/01", 39.9, 116.4, "宅", "", "", "", "");
        }
        MainActivity main = open(MainActivity.class, null).get();
        CardContainer cards = main.findViewById(R.id.view_container);
        idleUntil(() -> cards.getChildCount() > 0);
        assertEquals(10, cards.getChildCount());
        assertEquals("男0", cardName(cards));
    }

    @Test
    public void theProfileScreensLikeIsReplayedOnTheCard() throws Exception {
        ApiServer.User me = signInComplete("我", 1);
        ApiServer.User her = server.addUser("her", "小美", 0, "1996/02/02", 39.9, 116.4, "文艺", "", "", "", "");
        MainActivity main = open(MainActivity.class, null).get();
        CardContainer cards = main.findViewById(R.id.view_container);
        idleUntil(() -> cards.getChildCount() == 1);
        // The look button opens the profile screen for the top card and passes that card's id as
        // the userId extra.
        main.findViewById(R.id.iv_look).performClick();
        Intent look = shadowOf(main).getNextStartedActivity();
        assertEquals(her.id, look.getLongExtra("userId", -1));
        // Sending result code 103 back from that screen must make the card send a like, which the
        // test then waits to see on the server.
        shadowOf(main).receiveResult(look, 103, null);
        idleUntil(() -> server.likes.containsKey(me.id + ">" + her.id));
        assertEquals(Boolean.TRUE, server.likes.get(me.id + ">" + her.id));
    }

    @Test
    public void anUnfinishedProfileIsAskedToCompleteFirst() throws Exception {
        ApiServer.User me = signInComplete("我", 1);
        // Set after signIn has already saved the original stage locally, so this change reaches
        // only the ApiServer.User object.
        me.stage = 0;
        MainActivity main = open(MainActivity.class, null).get();
        idleUntil(() -> fragment(main, AlertFragment.class) != null);
        assertEquals("请完善资料", ShadowToast.getTextOfLatestToast());
        // The button on the completion prompt opens the editor with the signed-in profile passed
        // as info_model, as the nickname check confirms.
        fragment(main, AlertFragment.class).getView().findViewById(R.id.btn_go_now).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals("我", ((com.raldetix.mechat.model.PersonalInfoModel) edit.getSerializableExtra("info_model")).getNickname());
    }

    @Test
    public void aNetworkErrorOffersTheSettings() throws Exception {
        signInComplete("我", 1);
        // The app is pointed at an address with nothing listening after the server starts, so the
        // start-up load fails and takes the network-error path.
        System.setProperty("mechat.server", "http://127.0.0.1:9");
        MainActivity main = open(MainActivity.class, null).get();
        idleUntil(() -> shown(WarningDialog.class) != null);
        WarningDialog dialog = shown(WarningDialog.class);
        assertEquals(main.getString(R.string.network_disconnect),
                ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // After the failure the loading animation is hidden and the empty view is shown, so the
        // screen is not left spinning behind the dialog.
        assertEquals(View.GONE, main.findViewById(R.id.animationView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_empty).getVisibility());
    }

    private static void touch(View view, long down, long time, int action, float x, float y) {
        // Every event of one gesture shares the down time, and time offsets the event time from
        // it, so the speed the view measures is distance over these milliseconds.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + time, action, x, y, 0));
    }

    @Test
    public void aFlungCardIsLikedAndTheNextStartsItsOwnDrag() throws Exception {
        ApiServer.User me = signInComplete("我", 1);
        ApiServer.User first = server.addUser("first", "小芳", 0, "1996/02/02", 39.9, 116.4, "文艺", "", "", "", "");
        server.addUser("second", "小丽", 0, "1997/03/03", 39.9, 116.4, "宅", "", "", "", "");
        MainActivity main = open(MainActivity.class, null).get();
        CardContainer cards = main.findViewById(R.id.view_container);
        idleUntil(() -> cards.getChildCount() == 2);
        float width = cards.getWidth(), y = cards.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The gesture moves 45% of the width to the right in 60 ms; the test expects this fast
        // swipe to like the top card and remove it.
        touch(cards, down, 0, MotionEvent.ACTION_DOWN, width * 0.3f, y);
        touch(cards, down, 20, MotionEvent.ACTION_MOVE, width * 0.45f, y);
        touch(cards, down, 40, MotionEvent.ACTION_MOVE, width * 0.6f, y);
        touch(cards, down, 60, MotionEvent.ACTION_UP, width * 0.75f, y);
        idleUntil(() -> server.likes.containsKey(me.id + ">" + first.id) && cards.getChildCount() == 1);
        assertEquals(Boolean.TRUE, server.likes.get(me.id + ">" + first.id));

        // The fling ended the drag: a move within the touch slop leaves the next card in place.
        down = SystemClock.uptimeMillis();
        touch(cards, down, 0, MotionEvent.ACTION_DOWN, width / 2, y);
        touch(cards, down, 20, MotionEvent.ACTION_MOVE, width / 2 + 2, y);
        // The tolerance is 0, so any leftover offset on the remaining card fails the check.
        assertEquals(0f, cards.getChildAt(0).getTranslationX(), 0f);
    }

    @Test
    public void theRefreshBroadcastReloadsAndNewMessagesShowTheBadge() throws Exception {
        ApiServer.User me = signInComplete("我", 1);
        MainActivity main = open(MainActivity.class, null).get();
        // Waiting for the empty view first shows that the first load found nobody, so a card that
        // appears later can only come from the reload.
        idleUntil(() -> main.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        server.addUser("late", "晚到", 0, "1998/08/08", 39.9, 116.4, "宅", "", "", "", "");
        // The refresh_card broadcast must make the screen load again and pick up the user added
        // after start-up.
        main.sendBroadcast(new Intent("refresh_card"));
        CardContainer cards = main.findViewById(R.id.view_container);
        idleUntil(() -> cards.getChildCount() == 1);
        assertEquals("晚到", cardName(cards));

        assertEquals(View.GONE, main.findViewById(R.id.tv_message).getVisibility());
        // The message is sent only after the chat client has logged in; a message addressed to the
        // signed-in user's chat id must show the unread badge without clearing the card stack.
        idleUntil(() -> EMChatManager.getInstance().isLoggedIn());
        EMChatManager.getInstance().sendMessage(new EMMessage(EMMessage.Type.TXT, "mechat_1", "mechat_" + me.id,
                new TextMessageBody("你好"), System.currentTimeMillis()));
        idleUntil(() -> main.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);
        assertFalse(fragment(main, CardMatchFragment.class).isEmptyContainer());
    }
}
