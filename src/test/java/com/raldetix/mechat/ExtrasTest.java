/*
 * Tests smaller features one at a time: invitation codes, the share popup and fragment,
 * notification sounds, the first location fix, several custom views and dialogs, offline analytics
 * and local storage. Most sign in first, open a screen or host a fragment in a bare
 * FragmentActivity, and check views, started intents, popups or stored data. Some read private or
 * library state directly, through reflection or through the analytics library's own classes.
 */
package com.raldetix.mechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.raldetix.mechat.activity.GetVerificationCodeActivity;
import com.raldetix.mechat.activity.MainActivity;
import com.raldetix.mechat.activity.SplashActivity;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.db.DataBaseUtils;
import com.raldetix.mechat.dialog.ChooseDataDialog;
import com.raldetix.mechat.fragment.MatchFragment;
import com.raldetix.mechat.fragment.ShareFragment;
import com.raldetix.mechat.manager.SoundManager;
import com.raldetix.mechat.util.LocalShared;
import com.raldetix.mechat.util.MobclickUtils;
import com.raldetix.mechat.util.SearchUtils;
import com.raldetix.mechat.view.MaxWidthHorizontalScrollView;
import com.raldetix.mechat.view.RangeBar;
import com.umeng.analytics.MobclickAgent;

import apiserver.ApiServer;

import de.greenrobot.model.Friend;
import de.greenrobot.model.Serach;
import de.greenrobot.model.Tag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExtrasTest extends AppCase {

    @Test
    public void validInvitationCodesAreSharedUsedOnesAreNot() throws Exception {
        ApiServer.User me = signInComplete("我", 1);
        // The second field "true" marks a code still usable: row 0 can be shared, while row 1
        // shows have_used and has no click listener.
        me.codes.add(new String[]{"ABC123", "true"});
        me.codes.add(new String[]{"XYZ999", "false"});
        GetVerificationCodeActivity codes = open(GetVerificationCodeActivity.class, null).get();
        ViewGroup rows = codes.findViewById(R.id.verification_ll);
        idleUntil(() -> rows.getChildCount() == 2);
        TextView used = rows.getChildAt(1).findViewById(R.id.operation_tv);
        assertEquals(codes.getString(R.string.have_used), used.getText().toString());
        assertFalse(used.hasOnClickListeners());

        // Sharing row 0 to WeChat must start an intent for package com.tencent.mm with the code in
        // EXTRA_TEXT.
        rows.getChildAt(0).findViewById(R.id.operation_tv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.share_wx_btn).performClick();
        Intent share = shadowOf(codes).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ABC123"));
    }

    @Test
    public void theSharePopupAndShareFragmentReachEachPlatform() throws Exception {
        signInComplete("我", 1);
        MainActivity main = open(MainActivity.class, null).get();
        main.showSharePopup();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // "More" starts a chooser wrapping a text intent whose text is Constants.NiuDanUrl.
        popup.getContentView().findViewById(R.id.share_more_btn).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Constants.NiuDanUrl, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        main.showSharePopup();
        popup.getContentView().findViewById(R.id.share_sina_btn).performClick();
        Intent sina = shadowOf(main).getNextStartedActivity();
        assertEquals("com.sina.weibo", sina.getPackage());
        // After the Weibo intent's result comes back with code 0 and no data, the share utility
        // must hold no handler for request code 5650.
        shadowOf(main).receiveResult(sina, 0, null);
        assertNull(com.raldetix.mechat.util.ShareUtils.getInstance(main).getSsoHandler(5650));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShareFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Each row pairs a button id with an index into the expected packages. The package is read
        // from the intent, or from its component when the intent has none.
        for (int[] platform : new int[][]{{R.id.share_qq_btn, 0}, {R.id.share_qzone_btn, 1}, {R.id.share_circle_btn, 2}}) {
            host.findViewById(platform[0]).performClick();
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(new String[]{"com.tencent.mobileqq", "com.qzone", "com.tencent.mm"}[platform[1]],
                    intent.getPackage() != null ? intent.getPackage() : intent.getComponent().getPackageName());
        }
    }

    /**
     * Reads SoundManager's private mSoundPool by reflection so its shadow can report which sound
     * resources were played.
     */
    private static SoundPool soundPool() throws Exception {
        java.lang.reflect.Field field = SoundManager.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(Application.getInstance().getSoundManager());
    }

    @Test
    public void soundsPlayOnlyWithVoiceOn() throws Exception {
        ApiServer.User me = signInComplete("我", 1);
        ApiServer.User her = server.addUser("her", "她", 0, "1996/01/01", 39.9, 116.4, "宅", "", "", "", "");
        MainActivity main = open(MainActivity.class, null).get();
        // Messages are sent only after the main screen's chat login completes.
        idleUntil(() -> EMChatManager.getInstance().isLoggedIn());
        EMChatManager.getInstance().sendMessage(new EMMessage(EMMessage.Type.TXT, "mechat_" + her.id,
                "mechat_" + me.id, new TextMessageBody("嗨"), 1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Voice is off by default, so a new message plays no sound. After setIsOpenVoice(true),
        // the next one plays new_msg, and the back key plays close.
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.new_msg));

        LocalShared.getInstance().setIsOpenVoice(true);
        EMChatManager.getInstance().sendMessage(new EMMessage(EMMessage.Type.TXT, "mechat_" + her.id,
                "mechat_" + me.id, new TextMessageBody("在吗"), 2));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.new_msg));
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.close));
    }

    @Test
    public void theFirstLocationFixIsSavedAndSentWithTheSearch() throws Exception {
        ApiServer.User me = signInComplete("我", 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A GPS last-known fix of 31.23, 121.47 is set before the splash screen opens.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        SplashActivity splash = open(SplashActivity.class, null).get();
        assertEquals("MainActivity", nextScreen(splash));
        // The splash screen stores the fix both in LocalShared (getLacation) and in the
        // Application, then stops the location client.
        assertEquals(31.23, LocalShared.getInstance().getLacation()[0], 1e-9);
        assertEquals(121.47, Application.getInstance().getLocation()[1], 1e-9);
        assertFalse(Application.getInstance().mLocationClient.isStarted());
        // Opening the main screen sends the stored fix to the server, seen as me.latitude.
        open(MainActivity.class, null);
        idleUntil(() -> Math.abs(me.latitude - 31.23) < 1e-9);
    }

    @Test
    public void controlsNoScreenShowsWorkWhenShown() throws Exception {
        ApiServer.User me = signInComplete("我", 1);
        // Her interests include "摄影", which must appear among the texts of her match card.
        ApiServer.User her = server.addUser("her", "小芳", 0, "1996/02/02", 39.9, 116.4, "文艺", "摄影,吉他", "电影", "", "");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MatchFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        idleUntil(() -> "小芳".equals(((TextView) host.findViewById(R.id.tv_nick)).getText().toString()));
        View cardTexts = host.findViewById(R.id.cardtextview);
        assertEquals(View.VISIBLE, cardTexts.getVisibility());
        assertTrue(texts(cardTexts).contains("摄影"));
        host.findViewById(R.id.match).performClick();
        // Matching records a like keyed me.id + ">" + her.id on the server.
        idleUntil(() -> server.likes.containsKey(me.id + ">" + her.id));
        com.raldetix.mechat.view.CardSameTagView same = new com.raldetix.mechat.view.CardSameTagView(host, null);
        same.setInfoData(new com.raldetix.mechat.model.PersonalInfoModel(), new com.raldetix.mechat.model.PersonalInfoModel());
        // Two empty models give no shared tags, so the view adds no children.
        assertEquals(0, same.getChildCount());

        TextView result = new TextView(host);
        ChooseDataDialog dates = new ChooseDataDialog(host, result);
        dates.show();
        android.widget.DatePicker picker = dates.findViewById(R.id.data_dp);
        // DatePicker months are zero-based: updateDate(2001, 8, 9) is September 9, shown as
        // "2001/09/09". Confirming closes the dialog.
        picker.updateDate(2001, 8, 9);
        dates.findViewById(R.id.sure_btn).performClick();
        assertEquals("2001/09/09", result.getText().toString());
        assertFalse(dates.isShowing());

        assertEquals(0, new com.raldetix.mechat.adapter.IntroducePageAdapter(host).getCount());

        // The bar is built from attributes with 5 ticks and a red connecting line, then given
        // indices 1 and 3.
        RangeBar bar = new RangeBar(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tickCount, "5").addAttribute(R.attr.connectingLineColor, "#ff0000").build());
        bar.setIndices(1, 3);
        assertEquals(5, bar.getTickCount());
        assertEquals(1, bar.getLeftIndex());
        assertEquals(3, bar.getRightIndex());
        // Laid out at 100x15, the pixel at (50, 3) is expected to take the connecting-line colour,
        // first red and then blue after setConnectingLineColor.
        bar.layout(0, 0, 100, 15);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(100, 15, android.graphics.Bitmap.Config.ARGB_8888);
        bar.draw(new android.graphics.Canvas(drawn));
        assertEquals(android.graphics.Color.RED, drawn.getPixel(50, 3));
        bar.setConnectingLineColor(android.graphics.Color.BLUE);
        bar.draw(new android.graphics.Canvas(drawn));
        assertEquals(android.graphics.Color.BLUE, drawn.getPixel(50, 3));
        // With only 3 ticks, the right index becomes 2, the last valid index.
        bar.setTickCount(3);
        assertEquals(2, bar.getRightIndex());

        // A search that fails ends the searching animation.
        System.setProperty("mechat.server", "http://127.0.0.1:9");
        FragmentActivity offline = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        offline.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MatchFragment()).commit();
        offline.getSupportFragmentManager().executePendingTransactions();
        idleUntil(() -> offline.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, offline.findViewById(R.id.animationView).getVisibility());

        MaxWidthHorizontalScrollView scroll = new MaxWidthHorizontalScrollView(host);
        LinearLayout wide = new LinearLayout(host);
        wide.setMinimumWidth(2000);
        scroll.addView(wide);
        // Measured exactly at 1000 with a 2000-wide child, the scroll view still reports 400, so
        // it caps its own width.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(400, scroll.getMeasuredWidth());
    }

    /**
     * Joins the text of a view and all its descendants depth-first, each child prefixed by '|';
     * views that are not text add an empty string. For example, a layout holding TextViews "a" and
     * "b" gives "|a|b".
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append('|').append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void analyticsEventsReachTheSendPolicyWhichKeepsThemOffline() throws Exception {
        signInComplete("我", 1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, events are buffered rather than sent. The records are cleared so
        // the next event is at index 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        Context context = RuntimeEnvironment.getApplication();
        MobclickAgent.records.clear();
        MobclickUtils.Sex(2, context);
        assertEquals(" UpdatePreferenceOfSex", MobclickAgent.records.get(0).id);
        // Sex(2) is logged as " UpdatePreferenceOfSex" with sex "m-b".
        assertEquals("m-b", MobclickAgent.records.get(0).map.get("sex"));
        // The library call returns null after one event and, after ten distance events, bytes
        // containing the distance event.
        assertNull(com.umeng.analytics.h.a(context).f());
        for (int i = 0; i < 10; i++) {
            MobclickUtils.Distance("100", context);
        }
        byte[] kept = com.umeng.analytics.h.a(context).f();
        assertTrue(new String(kept, "UTF-8").contains(" UpdatePreferenceOfDistance"));
    }

    @Test
    public void storageKeepsTagsFriendsAndTheDefaultFilter() {
        DataBaseUtils db = DataBaseUtils.getInstance();
        Tag hot = new Tag(null, 1, 1, "文艺", 1, 1, 1);
        Tag plain = new Tag(null, 2, 2, "宅", 1, 1, 0);
        Tag custom = new Tag(null, 9, 9, "文字游戏", 5, 0, 0);
        db.insertTag(Arrays.asList(hot, plain, custom));
        db.insertTag(Arrays.asList(new Tag(null, 1, 1, "文艺", 1, 1, 1), new Tag(null, 2, 2, "宅", 1, 1, 0),
                new Tag(null, 9, 9, "文字游戏", 5, 0, 0)));
        // Inserting the same three tags twice still leaves three, so repeated tags are not stored
        // twice.
        assertEquals(3, db.getTagList().size());
        assertEquals(2, db.getSystemTagList(1).size());
        assertEquals(0, db.getSystemTagListWithOut(1).size());
        assertEquals(1, db.getHotTagList().size());
        assertEquals(2, db.getLikedTagList("文").size());

        db.setFriendList(new ArrayList<Friend>(Collections.singletonList(new Friend(1L, "甲", "", new Date()))));
        // Setting an empty friend list keeps the earlier friend. Only clearFriendList empties the
        // list, while addFriend adds to it.
        db.setFriendList(new ArrayList<Friend>());
        assertEquals(1, db.getFriendList().size());
        db.addFriend(new Friend(2L, "乙", "", new Date()));
        assertEquals(2, db.getFriendList().size());
        db.clearFriendList();
        assertTrue(db.getFriendList().isEmpty());

        // Signed in as gender 0, the default filter searches gender 1, with max age "-1" and min
        // distance "0".
        ApiServer.User me = signInComplete("她", 0);
        Serach filter = new SearchUtils().getSerachModel();
        assertEquals((Integer) 1, filter.getGender());
        assertEquals("-1", filter.getMax_age());
        assertEquals("0", filter.getMin_distance());
        // No filter is stored for the user until updateSerach saves one, after which its max
        // distance reads "-1".
        assertNull(db.getSerach(me.id));
        db.updateSerach(filter);
        assertEquals("-1", db.getSerach(me.id).getMax_distance());
    }
}
