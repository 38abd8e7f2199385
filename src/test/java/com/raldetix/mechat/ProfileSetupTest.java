/*
 * Drives the profile-setup screens under Robolectric against the test API server `server`: step
 * one (nickname, gender, avatar), step two (tag picking) and the one-page basic info form. Before
 * each test a fresh QQ account is signed in. Each test opens an activity with an intent and waits
 * for asynchronous answers with idleUntil. It then checks views, toasts, dialogs, the next started
 * intent and the server-side user record. The avatar tests run the album pick and crop flow
 * through pickAndCrop, handing each activity result back by hand.
 */
package com.raldetix.mechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldetix.mechat.activity.BasicPersonalInfoActivity;
import com.raldetix.mechat.activity.BasicPersonalStepOneActivity;
import com.raldetix.mechat.activity.BasicPersonalStepTwoActivity;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.db.DataBaseUtils;
import com.raldetix.mechat.dialog.WarningMessageDialog;
import com.raldetix.mechat.model.PersonalInfoModel;
import com.raldetix.mechat.util.LocalShared;
import com.raldetix.mechat.view.TagChooseView;
import com.raldetix.mechat.view.TagShowView;
import com.raldetix.mechat.view.crop.CropImageActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import apiserver.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Fixes the device to a 360×640 dp screen at xhdpi, so the screens and the picture sizes they
 * measure are the same on every run.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileSetupTest extends AppCase {

    /**
     * The account signed in before each test; tests set its fields to shape what the server
     * answers, and read them back to check what a screen saved.
     */
    private ApiServer.User user;

    @Before
    public void signInNewUser() {
        // The nanoTime suffix gives each test its own account id, so records left by another test
        // are never matched.
        user = server.account("QQ", "setup" + System.nanoTime());
        signIn(user);
    }

    /**
     * In these tests login_status picks where step one gets its prefill. 0 takes the third-party
     * profile, QQ or Weibo by is_qq_login. 3 takes the model passed as user_info. -1 loads the
     * profile from the server.
     */
    private static Intent stepOne(int loginStatus, boolean qq) {
        return new Intent(RuntimeEnvironment.getApplication(), BasicPersonalStepOneActivity.class)
                .putExtra("login_status", loginStatus).putExtra("is_qq_login", qq);
    }

    /**
     * The cast needs the id to name a TextView or a subclass such as EditText; any other view
     * throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void stepOneFillsFromQqWeiboModelOrServer() throws Exception {
        BasicPersonalStepOneActivity qq = open(BasicPersonalStepOneActivity.class, stepOne(0, true)).get();
        assertTrue(text(qq, R.id.et_name).startsWith("QQ"));
        assertEquals(R.id.rb_boy, ((RadioGroup) qq.findViewById(R.id.rg_gender)).getCheckedRadioButtonId());

        // The authorize callback stores the Weibo token in LocalShared. The Weibo-mode step one
        // opened next needs it, since without a token that screen returns to login (see
        // weiboWithoutATokenReturnsToLogin).
        SsoHandler.identity(qq);
        new SsoHandler(qq, null).authorize(new com.sina.weibo.sdk.auth.WeiboAuthListener() {
            public void onComplete(android.os.Bundle bundle) {
                LocalShared.getInstance().saveSinaToken(com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(bundle));
            }

            public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
            }

            public void onCancel() {
            }
        });
        BasicPersonalStepOneActivity weibo = open(BasicPersonalStepOneActivity.class, stepOne(0, false)).get();
        assertTrue(text(weibo, R.id.et_name).startsWith("微博"));
        assertEquals(weibo.getString(R.string.girl), text(weibo, R.id.tv_gender));

        PersonalInfoModel model = new PersonalInfoModel();
        model.setNickname("模型");
        model.setGender(0);
        model.setAvatar(server.url() + "/files/a.jpg");
        model.setSkill_tags(new java.util.ArrayList<>());
        model.setHobbies_listen(new java.util.ArrayList<>());
        model.setHobbies_play(new java.util.ArrayList<>());
        model.setHobbies_watch(new java.util.ArrayList<>());
        // With an avatar URL in the passed model, the change-photo row is expected to show.
        BasicPersonalStepOneActivity given = open(BasicPersonalStepOneActivity.class,
                stepOne(3, true).putExtra("user_info", model)).get();
        assertEquals("模型", text(given, R.id.et_name));
        assertEquals(View.VISIBLE, given.findViewById(R.id.rl_change_photo).getVisibility());

        // Editing the server record before opening with -1 proves the name comes from the server;
        // gender 1 must show as boy.
        user.nickname = "服务器";
        user.gender = 1;
        BasicPersonalStepOneActivity loaded = open(BasicPersonalStepOneActivity.class, stepOne(-1, true)).get();
        // The profile arrives asynchronously, so the test idles until the field holds the server's
        // name.
        idleUntil(() -> text(loaded, R.id.et_name).equals("服务器"));
        assertEquals(loaded.getString(R.string.boy), text(loaded, R.id.tv_gender));
    }

    @Test
    public void weiboWithoutATokenReturnsToLogin() throws Exception {
        BasicPersonalStepOneActivity weibo = open(BasicPersonalStepOneActivity.class, stepOne(0, false)).get();
        // No authorize ran in this test, so no Weibo token is stored and the screen finishes at
        // once, routing to LoginActivity.
        assertTrue(weibo.isFinishing());
        assertEquals("LoginActivity", nextScreen(weibo));
    }

    @Test
    public void stepOneCutsLongNamesAndListsWhatIsMissing() throws Exception {
        BasicPersonalStepOneActivity one = open(BasicPersonalStepOneActivity.class, stepOne(-1, true)).get();
        EditText name = one.findViewById(R.id.et_name);
        // Sixteen characters go in; the field keeps the first 15 and shows the too-long toast.
        name.setText("一二三四五六七八九十一二三四五六");
        assertEquals(15, name.length());
        assertEquals(one.getString(R.string.input_too_long), ShadowToast.getTextOfLatestToast());

        name.setText("");
        // With both nickname and avatar missing, the warning lists both items joined by "、" inside
        // empty_info_format, and no next screen is started.
        one.findViewById(R.id.btn_next_step).performClick();
        WarningMessageDialog dialog = (WarningMessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(String.format(one.getString(R.string.empty_info_format), one.getString(R.string.empty_nick)
                + "、" + one.getString(R.string.empty_avatar)), text(dialogActivity(dialog), R.id.tv_message));
        assertEquals(null, shadowOf(one).getNextStartedActivity());
    }

    /**
     * Wraps a dialog in a bare Activity whose findViewById looks in the dialog, so the text helper
     * can read dialog views; only findViewById may be called on it.
     */
    private static Activity dialogActivity(android.app.Dialog dialog) {
        return new Activity() {
            @Override
            public <T extends View> T findViewById(int id) {
                return dialog.findViewById(id);
            }
        };
    }

    private Uri picture(int width, int height) throws Exception {
        // The width is part of the file name, so the 1200- and 900-wide pictures used by one test
        // are kept as two files.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks a file from the album in the add-picture popup and runs the crop screen on it. */
    private void pickAndCrop(Activity activity, Uri source) {
        // The add-picture popup must already be open, by a click on ll_add_photo, since the latest
        // popup window is the one used.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.choose_album_tv).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Robolectric runs no picker, so the chosen file is handed back as the pick result; the
        // activity answers by starting the crop screen.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(source));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen is run fully with setup. Its result code and intent, whether success or
        // error, go back to the activity as the crop result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void theAvatarIsCroppedSquareAndUploaded() throws Exception {
        BasicPersonalStepOneActivity one = open(BasicPersonalStepOneActivity.class, stepOne(-1, true)).get();
        idleUntil(() -> !one.isFinishing());
        one.findViewById(R.id.ll_add_photo).performClick();
        pickAndCrop(one, picture(1200, 900));
        // Waits until the server holds a file and the latest dialog has closed, which marks the
        // first upload as done.
        idleUntil(() -> server.files.size() > 0 && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        // A second picture that the storage refuses leaves the stored one as the avatar.
        one.findViewById(R.id.ll_add_photo).performClick();
        pickAndCrop(one, picture(900, 1200));
        // Sleeps the test thread instead of idling the looper, because the token request runs on
        // the request queue's worker thread; it gives up after 500 × 10 ms = 5 s.
        for (int i = 0; i < 500 && server.uploadTokens.isEmpty(); i++) {
            Thread.sleep(10);
        }
        server.uploadTokens.clear();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) one.findViewById(R.id.et_name)).setText("小明");
        one.findViewById(R.id.btn_next_step).performClick();
        Intent two = shadowOf(one).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        HashMap<String, String> params = (HashMap<String, String>) two.getSerializableExtra("params");
        String avatar = params.get("avatar");
        // The avatar URL is server.url() + "/files/" + key; stripping that prefix gives the key
        // into server.files.
        byte[] stored = server.files.get(avatar.substring((server.url() + "/files/").length()));
        Bitmap uploaded = android.graphics.BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The stored file is the first, 1200×900 picture, and it comes out as a 700×700 square.
        assertEquals(700, uploaded.getWidth());
        assertEquals(700, uploaded.getHeight());
        assertEquals("小明", params.get("nickname"));
    }

    @Test
    public void aFailedCropShowsItsError() throws Exception {
        BasicPersonalStepOneActivity one = open(BasicPersonalStepOneActivity.class, stepOne(-1, true)).get();
        one.findViewById(R.id.ll_add_photo).performClick();
        File notAPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        java.nio.file.Files.write(notAPicture.toPath(), "text".getBytes());
        // A text file handed to the crop screen makes it report an error. That error shows as a
        // toast, and with no avatar set the change-photo row stays hidden.
        pickAndCrop(one, Uri.fromFile(notAPicture));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not a picture"));
        assertEquals(View.GONE, one.findViewById(R.id.rl_change_photo).getVisibility());
    }

    @Test
    public void stepTwoPagesTagsAndCompletesTheProfile() throws Exception {
        // Step one is opened first so the test can check, at the end, that completing step two
        // also finishes it.
        BasicPersonalStepOneActivity one = open(BasicPersonalStepOneActivity.class, stepOne(-1, true)).get();
        HashMap<String, String> params = new HashMap<>();
        params.put("nickname", "小红");
        params.put("gender", "0");
        params.put("avatar", server.url() + "/files/x.jpg");
        BasicPersonalStepTwoActivity two = open(BasicPersonalStepTwoActivity.class,
                new Intent().putExtra("params", params)).get();
        TagChooseView choose = two.findViewById(R.id.view_tagchoose);
        // Waits for the tag download. It then checks that the refresh time was recorded and that
        // the local database holds every catalogue tag.
        idleUntil(() -> choose.getChildCount() > 0);
        assertTrue(LocalShared.getInstance().getUpdateTagTime() > 0);
        assertEquals(server.catalogue.size(), DataBaseUtils.getInstance().getTagList().size());

        // With no tag chosen, completing is refused with the empty_hobby toast.
        two.findViewById(R.id.btn_complete).performClick();
        assertEquals(two.getString(R.string.empty_hobby), ShadowToast.getTextOfLatestToast());

        TextView first = firstTag(choose);
        first.performClick();
        // A second click on the same tag does not add it twice: exactly one tag stays chosen.
        first.performClick();
        TagShowView chosen = two.findViewById(R.id.view_tagShow);
        assertEquals(1, chosen.getTags().size());
        two.findViewById(R.id.btn_change_tag).performClick();
        assertFalse(first.getText().equals(firstTag(choose).getText()));
        // Every choosable tag shows on some page.
        java.util.Set<String> seen = new java.util.HashSet<>();
        // The comma clause clicks change-tag after each page is read, so up to 20 pages are
        // visited and every shown tag text is collected.
        for (int page = 0; page < 20; page++, two.findViewById(R.id.btn_change_tag).performClick()) {
            for (int i = 0; i < choose.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) choose.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    seen.add(((TextView) row.getChildAt(j)).getText().toString());
                }
            }
        }
        // Every tag returned by getSystemTagListWithOut(1) must have appeared on some page; its
        // value is the failure message.
        for (de.greenrobot.model.Tag tag : DataBaseUtils.getInstance().getSystemTagListWithOut(1)) {
            assertTrue(tag.getValue(), seen.contains(tag.getValue()));
        }

        // Completing sends the profile. The server user must reach stage 1 with the new nickname,
        // the local stage must follow, MainActivity must open and step one must be finished.
        two.findViewById(R.id.btn_complete).performClick();
        idleUntil(two::isFinishing);
        assertEquals(1, user.stage);
        assertEquals("小红", user.nickname);
        assertEquals(1, LocalShared.getInstance().getCompleteInfoStage());
        assertEquals("MainActivity", nextScreen(two));
        assertTrue(one.isFinishing());
    }

    /**
     * Rows can be empty, so the first tag is the first child of the first non-empty row; with none
     * shown the test fails with an AssertionError.
     */
    private static TextView firstTag(ViewGroup choose) {
        for (int i = 0; i < choose.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) choose.getChildAt(i);
            if (row.getChildCount() > 0) {
                return (TextView) row.getChildAt(0);
            }
        }
        throw new AssertionError("no tag shown");
    }

    @Test
    public void basicInfoFormChecksAndSaves() throws Exception {
        // Opened with no intent, the form is prefilled with the QQ nickname and "广东深圳". Saving
        // before a birthday is set is refused with please_input.
        BasicPersonalInfoActivity form = open(BasicPersonalInfoActivity.class, null).get();
        assertTrue(text(form, R.id.nick_et).startsWith("QQ"));
        assertEquals("广东深圳", text(form, R.id.position_et));
        form.findViewById(R.id.top_right_iv).performClick();
        assertEquals(form.getString(R.string.please_input), ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.birth_tv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May and the field must show "1992/05/06".
        picker.updateDate(1992, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posts left on the main looper, so the date-set result reaches the field before
        // it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1992/05/06", text(form, R.id.birth_tv));
        form.findViewById(R.id.top_right_iv).performClick();
        idleUntil(form::isFinishing);
        assertEquals("1992/05/06", user.dob);
        // Gender is not touched here, so the saved record must carry 1.
        assertEquals((Integer) 1, user.gender);
        assertEquals(1, LocalShared.getInstance().getCompleteInfoStage());
        assertNotNull(DataBaseUtils.getInstance().getUser(user.id));
        assertEquals("MainActivity", nextScreen(form));
    }
}
