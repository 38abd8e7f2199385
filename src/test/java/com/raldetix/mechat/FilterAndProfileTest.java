/*
 * Robolectric tests that run the match page, the settings entries, the target-tag search, the
 * profile screens and the pair dialog against the fake API server held by `AppCase`. Most tests
 * sign in with `signInComplete`, open a screen with `open(...)`, wait on `idleUntil` for the
 * asynchronous server replies, and then check views, the local database, `LocalShared`
 * preferences, broadcasts and result intents. The pair-dialog test instead builds its models
 * locally with `model` and hosts the fragment in a bare `FragmentActivity`.
 */
package com.raldetix.mechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.raldetix.mechat.activity.DetailPersonalInfoActivity;
import com.raldetix.mechat.activity.MainActivity;
import com.raldetix.mechat.activity.SearchByTagActivity;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.db.DataBaseUtils;
import com.raldetix.mechat.dialog.WarningDialog;
import com.raldetix.mechat.fragment.PairFragment;
import com.raldetix.mechat.model.PersonalInfoModel;
import com.raldetix.mechat.util.LocalShared;
import com.raldetix.mechat.view.CardContainer;

import apiserver.ApiServer;

import de.greenrobot.model.Friend;
import de.greenrobot.model.Serach;
import de.greenrobot.model.Tag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FilterAndProfileTest extends AppCase {

    @Test
    public void theFilterIsSavedAndCardsReloadWhenTheMatchPageReturns() throws Exception {
        ApiServer.User me = signInComplete("我", 1);
        // The two users sit at far-apart coordinates, with genders 1 and 0, so the same-city
        // choice made later leaves only the nearby one as a card.
        server.addUser("near", "近的他", 1, "1993/01/01", 39.91, 116.41, "宅", "", "", "", "");
        server.addUser("far", "远的她", 0, "1993/01/01", 31.2, 121.4, "宅", "", "", "", "");
        MainActivity main = open(MainActivity.class, null).get();
        CardContainer cards = main.findViewById(R.id.view_container);
        idleUntil(() -> cards.getChildCount() == 1);
        assertEquals("我", ((TextView) main.findViewById(R.id.tv_nick)).getText().toString());
        ViewGroup ages = main.findViewById(R.id.age_limit_view);
        // The middle child of the age-limit view is expected to be centred vertically in its
        // parent: the midpoint of its top and bottom equals half the parent's height.
        assertEquals(ages.getHeight() / 2, (ages.getChildAt(1).getTop() + ages.getChildAt(1).getBottom()) / 2);
        CheckBox men = main.findViewById(R.id.ck_man), women = main.findViewById(R.id.ck_woman);
        assertTrue(women.isChecked());
        // Unchecking the only checked gender box is refused, so at least one gender stays
        // selected.
        women.setChecked(false);
        assertTrue(women.isChecked());

        men.setChecked(true);
        main.findViewById(R.id.radio_same_city).performClick();
        // Leaving the match page and coming back is what saves the filter to the database and
        // reloads the cards.
        main.getPageView().setCurrentItem(0);
        main.getPageView().setCurrentItem(1);
        Serach saved = DataBaseUtils.getInstance().getSerach(me.id);
        // With men checked and same city chosen, the saved row is expected to hold gender 2 and a
        // maximum distance of "100".
        assertEquals((Integer) 2, saved.getGender());
        assertEquals("100", saved.getMax_distance());
        // The reload must leave exactly one card, and it must be the nearby user.
        idleUntil(() -> cards.getChildCount() == 1
                && "近的他".equals(((TextView) cards.getChildAt(0).findViewById(R.id.tv_card_name)).getText().toString()));
    }

    @Test
    public void theSettingsPageOpensProfileTagsAndLogsOut() throws Exception {
        signInComplete("我", 0);
        // A stored friend lets the logout check below prove that the friend table is emptied.
        DataBaseUtils.getInstance().addFriend(new Friend(7L, "友", "", new java.util.Date()));
        MainActivity main = open(MainActivity.class, null).get();
        // The test waits for the chat login so that logout can be seen switching it off.
        idleUntil(() -> EMChatManager.getInstance().isLoggedIn());
        main.findViewById(R.id.rel_usr_info).performClick();
        assertEquals("DetailPersonalInfoActivity", nextScreen(main));
        main.findViewById(R.id.ll_search_tag).performClick();
        assertEquals("SearchByTagActivity", nextScreen(main));
        main.findViewById(R.id.ll_check_version).performClick();
        // The version check reports the newest-version toast, because the fake server's version is
        // not treated as newer.
        idleUntil(() -> main.getString(R.string.newest_version).equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.ll_quit).performClick();
        shown(WarningDialog.class).findViewById(R.id.btn_right).performClick();
        // Logout resets the user id to 0 but keeps the install's app id. It also signs out of
        // chat, clears friends, opens login and finishes the main screen.
        assertEquals(0, LocalShared.getInstance().getUserId());
        assertFalse(LocalShared.getInstance().getAppId().isEmpty());
        assertFalse(EMChatManager.getInstance().isLoggedIn());
        assertTrue(DataBaseUtils.getInstance().getFriendList().isEmpty());
        assertEquals("LoginActivity", nextScreen(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void targetTagsAreSearchedLimitedToThreeAndSaved() throws Exception {
        ApiServer.User me = signInComplete("我", 1);
        SearchByTagActivity search = open(SearchByTagActivity.class, null).get();
        ListView list = search.findViewById(R.id.lv_tag);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        int hot = 0;
        // The list first shows only hot tags, so its count must equal the sum of the catalogue's
        // `isHot` flags.
        for (ApiServer.Tag tag : server.catalogue) hot += tag.isHot;
        assertEquals(hot, list.getAdapter().getCount());

        ((EditText) search.findViewById(R.id.et_add_tag)).setText("游");
        assertEquals(View.GONE, search.findViewById(R.id.tv_tag_tips).getVisibility());
        assertEquals("游泳", ((Tag) list.getAdapter().getItem(0)).getValue());
        ((EditText) search.findViewById(R.id.et_add_tag)).setText("");
        // After clearing the filter, `populateItems` lays out the list rows so that `getChildAt`
        // returns real rows to click.
        shadowOf(list).populateItems();
        // Four clicks try to add four tags. The fourth is refused with the size-limit toast for 3,
        // so only three chips appear.
        for (int i = 0; i < 4; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        assertEquals(String.format(search.getString(R.string.tag_size_limit), 3), ShadowToast.getTextOfLatestToast());
        ViewGroup chips = search.findViewById(R.id.ll_tag);
        assertEquals(3, chips.getChildCount());
        // Clicking a chip removes that tag and leaves two.
        chips.getChildAt(0).performClick();
        assertEquals(2, chips.getChildCount());

        search.findViewById(R.id.top_right_iv).performClick();
        idleUntil(search::isFinishing);
        // Saving sends the two tags to the server and stores tag JSON locally. It then broadcasts
        // "refresh_card" and returns them under "target_tag".
        assertEquals(2, me.targetTags.size());
        assertTrue(LocalShared.getInstance().getTargetTagInfo().contains("tag_id"));
        assertEquals("refresh_card", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(2, ((List<?>) shadowOf(search).getResultIntent().getSerializableExtra("target_tag")).size());
    }

    @Test
    public void anotherUsersProfileShowsPhotosMatchesAndLikeDislike() throws Exception {
        ApiServer.User me = signInComplete("我", 1);
        ApiServer.User her = server.addUser("her", "小美", 0, "1996/02/02", 39.9, 116.4, "文艺,吃货", "摄影", "", "", "");
        her.photos.add(server.url() + "/files/2.jpg");
        her.photos.add(server.url() + "/files/3.jpg");
        // Adding this target tag is expected to mark the second attribute with "√".
        me.targetTags.add(3);
        Intent look = new Intent(RuntimeEnvironment.getApplication(), DetailPersonalInfoActivity.class).putExtra("userId", her.id);
        DetailPersonalInfoActivity detail = open(DetailPersonalInfoActivity.class, look).get();
        idleUntil(() -> "小美".equals(((TextView) detail.findViewById(R.id.tv_card_name)).getText().toString()));
        // Her two extra photos give three avatar pages, with one indicator dot per page.
        assertEquals(3, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.vp_avatar)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.view_indicator)).getChildCount());
        ViewGroup attributes = detail.findViewById(R.id.ll_card_attr);
        assertEquals("文艺", ((TextView) attributes.getChildAt(0)).getText().toString());
        assertEquals("吃货√", ((TextView) attributes.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_operation).getVisibility());
        detail.findViewById(R.id.btn_dislike).performClick();
        // Dislike ends the screen with result code 104.
        assertEquals(104, shadowOf(detail).getResultCode());

        DetailPersonalInfoActivity fromChat = open(DetailPersonalInfoActivity.class,
                new Intent(look).putExtra("canOperation", false)).get();
        assertEquals(View.GONE, fromChat.findViewById(R.id.ll_operation).getVisibility());
    }

    @Test
    public void theOwnProfileOpensTheEditorAndTakesItsResult() throws Exception {
        signInComplete("我", 1);
        // A null intent carries no "userId", so the screen shows the signed-in user's own profile.
        DetailPersonalInfoActivity own = open(DetailPersonalInfoActivity.class, null).get();
        idleUntil(() -> "我".equals(((TextView) own.findViewById(R.id.tv_card_name)).getText().toString()));
        own.findViewById(R.id.top_right_iv).performClick();
        // The edit button starts the editor with the current profile under "info_model". The test
        // changes that model and feeds it back as the editor's result.
        Intent edit = shadowOf(own).getNextStartedActivity();
        PersonalInfoModel model = (PersonalInfoModel) edit.getSerializableExtra("info_model");
        model.setNickname("新名字");
        model.setAvatar("");
        shadowOf(own).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("personal_info", model));
        assertEquals("新名字", ((TextView) own.findViewById(R.id.tv_card_name)).getText().toString());
        // Taking an edited profile sets result code 106 for the caller.
        assertEquals(106, shadowOf(own).getResultCode());
        // Without an avatar the photo pages are gone.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) own.findViewById(R.id.vp_avatar)).getChildCount());
    }

    @Test
    public void thePairDialogShowsBothAndOpensTheChat() {
        PersonalInfoModel me = model(1L, "我", 1, "25", "电影");
        PersonalInfoModel her = model(2L, "她", 0, "23", "电影");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Left side is the signed-in user and right side the match; each model holds one watch
        // hobby, so one tag is shown.
        PairFragment pair = PairFragment.getInstance(me, her);
        pair.show(host.getSupportFragmentManager(), "");
        host.getSupportFragmentManager().executePendingTransactions();
        View root = pair.getView();
        assertEquals("你和她", ((TextView) root.findViewById(R.id.tv_pair_nickname)).getText().toString());
        assertEquals("♂ 25", ((TextView) root.findViewById(R.id.tv_left_age)).getText().toString());
        assertEquals("♀ 23", ((TextView) root.findViewById(R.id.tv_right_age)).getText().toString());
        assertEquals(host.getString(R.string.pair_female_male), ((TextView) root.findViewById(R.id.tv_pair_info)).getText().toString());
        assertEquals(1, ((com.raldetix.mechat.view.TagShowView) root.findViewById(R.id.tagviews)).getTags().size());
        root.findViewById(R.id.ll_chat).performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        // The regex strips everything up to the last dot, leaving the bare class name.
        assertEquals("ChatActivity", chat.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The chat screen receives the match as a `Friend` whose user id is the right-hand model's
        // id, 2.
        assertEquals((Long) 2L, ((Friend) chat.getSerializableExtra("friend")).getUser_id());
        assertNotNull(pair);

        // A profile without a gender still shows, with the layout's own pairing text.
        her.setGender(null);
        PairFragment unknown = PairFragment.getInstance(me, her);
        unknown.show(host.getSupportFragmentManager(), "unknown");
        host.getSupportFragmentManager().executePendingTransactions();
        // A null gender is still shown, and its age takes the "♂" symbol.
        assertEquals("♂ 23", ((TextView) unknown.getView().findViewById(R.id.tv_right_age)).getText().toString());
    }

    /**
     * Builds a profile with one watch hobby: tag id 21, sibling 21, type 3.
     */
    private static PersonalInfoModel model(long id, String name, int gender, String age, String watch) {
        PersonalInfoModel model = new PersonalInfoModel();
        model.setUser_id(id);
        model.setNickname(name);
        model.setGender(gender);
        model.setAge(age);
        Tag tag = new Tag(21, watch);
        tag.setSibling_id(21);
        tag.setTag_type(3);
        ArrayList<Tag> tags = new ArrayList<>();
        tags.add(tag);
        model.setHobbies_watch(tags);
        return model;
    }
}
