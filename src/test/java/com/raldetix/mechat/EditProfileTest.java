/*
 * Tests editing the own profile in EditPersonalInfoActivity, which is opened through the intent
 * that editIntent captures from the own profile screen, and the signature, tag and crop screens it
 * starts. Robolectric does not launch started activities. Each test therefore reads the started
 * intent, opens that screen itself, and passes its result back with receiveResult to complete the
 * round trip. Saves are checked on the server record me, which editIntent sets and which tests
 * also change directly to see what a save sends.
 */
package com.raldetix.mechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldetix.mechat.activity.AddTagActivity;
import com.raldetix.mechat.activity.DetailPersonalInfoActivity;
import com.raldetix.mechat.activity.EditPersonalInfoActivity;
import com.raldetix.mechat.activity.EditSignatureActivity;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.dialog.WarningDialog;
import com.raldetix.mechat.dialog.WarningMessageDialog;
import com.raldetix.mechat.model.PersonalInfoModel;
import com.raldetix.mechat.view.DynamicAlbumView;
import com.raldetix.mechat.view.TagShowView;
import com.raldetix.mechat.view.crop.CropImageActivity;

import apiserver.ApiServer;

import de.greenrobot.model.Tag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditProfileTest extends AppCase {

    /**
     * Server record of the signed-in user; it is null until editIntent runs, so each test calls
     * editIntent first.
     */
    private ApiServer.User me;

    /** The own profile screen's edit button, as the app opens the editor. */
    private Intent editIntent() throws Exception {
        me = signInComplete("我", 1);
        // A second server photo gives the album two entries: the avatar, then 2.jpg.
        me.photos.add(server.url() + "/files/2.jpg");
        DetailPersonalInfoActivity own = open(DetailPersonalInfoActivity.class, null).get();
        // The edit button is clicked only after the card name shows, so the profile has loaded
        // before the editor is opened.
        idleUntil(() -> "我".equals(((TextView) own.findViewById(R.id.tv_card_name)).getText().toString()));
        own.findViewById(R.id.top_right_iv).performClick();
        return shadowOf(own).getNextStartedActivity();
    }

    /** Types into a field as a person would: the field has the focus (Robolectric keeps that apart). */
    private static void type(EditText field, String text) {
        field.requestFocus();
        shadowOf((Activity) field.getContext()).setCurrentFocus(field);
        field.setText(text);
    }

    @Test
    public void onlyChangesAreSentAndTheModelComesBack() throws Exception {
        // windowFocusChanged(true) gives the editor window focus, as on a device, before
        // layout-dependent checks run.
        EditPersonalInfoActivity edit = open(EditPersonalInfoActivity.class, editIntent()).windowFocusChanged(true).get();
        assertEquals("我", ((TextView) edit.findViewById(R.id.nick_et)).getText().toString());
        assertEquals("1995/01/01", ((TextView) edit.findViewById(R.id.birth_tv)).getText().toString());
        // The album lists photos comma-separated with the avatar first.
        assertEquals(me.avatar + "," + server.url() + "/files/2.jpg",
                ((DynamicAlbumView) edit.findViewById(R.id.view_album)).getPhotoUrl());
        // The first layout already sizes each cell's photo to its cell.
        View cell = edit.findViewById(R.id.iv_photo);
        // The photo is centred in its cell: the cell width equals the photo width plus equal left
        // and right margins.
        assertEquals(((View) cell.getParent()).getWidth(), cell.getWidth() + cell.getLeft() * 2);
        type(edit.findViewById(R.id.nick_et), "新的我");
        edit.findViewById(R.id.girl_rb).performClick();
        // Photos are snapshotted and the server signature is changed behind the editor. If the
        // save sent unchanged fields, both would be overwritten, so the checks below show that
        // only the nickname and gender went out.
        String photosBefore = String.valueOf(me.photos);
        me.signature = "服务器上的签名";
        edit.findViewById(R.id.top_right_iv).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("新的我", me.nickname);
        // Choosing girl_rb is stored as gender 0.
        assertEquals((Integer) 0, me.gender);
        assertEquals("服务器上的签名", me.signature);
        assertEquals(photosBefore, String.valueOf(me.photos));
        // The editor returns the edited model under "personal_info" in its result intent.
        PersonalInfoModel back = (PersonalInfoModel) shadowOf(edit).getResultIntent().getSerializableExtra("personal_info");
        assertEquals("新的我", back.getNickname());
    }

    @Test
    public void theSignatureIsEditedOnItsOwnScreen() throws Exception {
        EditPersonalInfoActivity edit = open(EditPersonalInfoActivity.class, editIntent()).windowFocusChanged(true).get();
        // The same signature intent is opened twice: first to test the back arrow, then to edit.
        edit.findViewById(R.id.sign_layout).performClick();
        Intent signIntent = shadowOf(edit).getNextStartedActivity();
        EditSignatureActivity back = open(EditSignatureActivity.class, signIntent).get();
        View arrow = back.findViewById(R.id.top_left_iv);
        // The back arrow is hit by a real touch at the centre of its on-screen bounds, sent
        // through the decor view. This tests the touch handling rather than only a click listener.
        int[] at = new int[2];
        arrow.getLocationInWindow(at);
        Rect drawn = new Rect(at[0], at[1], at[0] + arrow.getWidth(), at[1] + arrow.getHeight());
        touch(back.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, drawn);
        touch(back.getWindow().getDecorView(), MotionEvent.ACTION_UP, drawn);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(back.isFinishing());
        // Leaving by the arrow must finish with RESULT_CANCELED so the editor changes nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        EditSignatureActivity sign = open(EditSignatureActivity.class, signIntent).get();
        // The fresh signature screen starts from the current signature "我的签名".
        assertEquals("我的签名", ((TextView) sign.findViewById(R.id.et_sign)).getText().toString());
        ((EditText) sign.findViewById(R.id.et_sign)).setText("今天也要开心");
        sign.findViewById(R.id.top_right_iv).performClick();
        // Passes the saved signature back to the editor as the activity result; the editor must
        // show it and send it on save.
        shadowOf(edit).receiveResult(signIntent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        assertEquals("今天也要开心", ((TextView) edit.findViewById(R.id.sign_tv)).getText().toString());
        edit.findViewById(R.id.top_right_iv).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("今天也要开心", me.signature);
    }

    /**
     * A single-pointer event at the centre of the rectangle, with the same down and event time.
     */
    private void touch(View view, int action, Rect cell) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                cell.centerX(), cell.centerY(), 0));
    }

    /** One event with a finger of each id at the centre of its cell. */
    private void touch(View view, int action, int[] ids, Rect... cells) {
        // Pointer i takes its id from ids[i] and its position from cells[i], so both arrays must
        // have the same length. The remaining obtain arguments set metaState and buttonState to 0,
        // both precisions to 1, and device, edge flags, source and flags to 0.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cells[i].centerX();
            coords[i].y = cells[i].centerY();
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Album cells carry their index as tag. The bounds are relative to the cell's parent and are
     * used as album coordinates by the touch helpers.
     */
    private static Rect cell(DynamicAlbumView album, int index) {
        View item = album.findViewWithTag(index);
        return new Rect(item.getLeft(), item.getTop(), item.getRight(), item.getBottom());
    }

    @Test
    public void theAlbumAddsDeletesAndReordersPhotos() throws Exception {
        EditPersonalInfoActivity edit = open(EditPersonalInfoActivity.class, editIntent()).windowFocusChanged(true).get();
        DynamicAlbumView album = edit.findViewById(R.id.view_album);
        String first = me.avatar, second = server.url() + "/files/2.jpg";

        Rect cell1 = cell(album, 1), cell0 = cell(album, 0);
        // Dragging cell 1 onto cell 0 and idling a second for the animation swaps the two photos.
        touch(album, MotionEvent.ACTION_DOWN, cell1);
        touch(album, MotionEvent.ACTION_MOVE, cell0);
        touch(album, MotionEvent.ACTION_UP, cell0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(second + "," + first, album.getPhotoUrl());

        // The drag follows the first finger only: once it is lifted, the second one moves nothing.
        touch(album, MotionEvent.ACTION_DOWN, new int[]{0}, cell1);
        // The pointer index 1 is shifted into the action bits, so the second finger, id 1, goes
        // down on cell 0.
        touch(album, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new int[]{0, 1}, cell1, cell0);
        // Without index bits, POINTER_UP refers to pointer index 0, so the first finger, id 0, is
        // lifted.
        touch(album, MotionEvent.ACTION_POINTER_UP, new int[]{0, 1}, cell1, cell0);
        touch(album, MotionEvent.ACTION_MOVE, new int[]{1}, cell0);
        touch(album, MotionEvent.ACTION_UP, new int[]{1}, cell0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(second + "," + first, album.getPhotoUrl());

        // Cell 2 is the empty slot, so its popup hides the delete option.
        Rect empty = cell(album, 2);
        touch(album, MotionEvent.ACTION_DOWN, empty);
        touch(album, MotionEvent.ACTION_UP, empty);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.tv_delete_photo).getVisibility());
        // Picking from the album starts a picker. The test answers with a 300x300 PNG from the
        // cache dir, which leads to a crop intent. The crop activity is then set up and its result
        // is fed back.
        popup.getContentView().findViewById(R.id.choose_album_tv).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(edit).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload is asynchronous; waits until the album holds three photos and three URLs.
        idleUntil(() -> album.getPhotoNum() == 3 && album.getPhotoUrl().split(",").length == 3);
        String added = album.getPhotoUrl().split(",")[2];
        // The new URL is server.url() + "/files/" + name, and that name must be a stored server
        // file, which shows the upload happened.
        assertTrue(server.files.containsKey(added.substring((server.url() + "/files/").length())));

        // After the swap, cell 0 holds 2.jpg. A filled cell's popup shows delete, and deleting it
        // leaves the avatar, then the new photo.
        touch(album, MotionEvent.ACTION_DOWN, cell0);
        touch(album, MotionEvent.ACTION_UP, cell0);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.tv_delete_photo).getVisibility());
        popup.getContentView().findViewById(R.id.tv_delete_photo).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(first + "," + added, album.getPhotoUrl());

        edit.findViewById(R.id.top_right_iv).performClick();
        idleUntil(edit::isFinishing);
        // Saving sends the album order, which matches the server photo list.
        assertEquals("[" + first + ", " + added + "]", String.valueOf(me.photos));
    }

    @Test
    public void missingFieldsAreListedAndUnsavedChangesAsked() throws Exception {
        EditPersonalInfoActivity edit = open(EditPersonalInfoActivity.class, editIntent()).windowFocusChanged(true).get();
        // Clearing the position field makes saving show the missing-fields dialog, naming the
        // location through empty_info_format.
        type(edit.findViewById(R.id.position_et), "");
        edit.findViewById(R.id.top_right_iv).performClick();
        WarningMessageDialog missing = shown(WarningMessageDialog.class);
        assertEquals(String.format(edit.getString(R.string.empty_info_format), edit.getString(R.string.empty_location)),
                ((TextView) missing.findViewById(R.id.tv_message)).getText().toString());

        // Back with unsaved changes asks warning_save; the left button leaves without saving, so
        // the server location stays "北京".
        edit.onBackPressed();
        WarningDialog ask = shown(WarningDialog.class);
        assertEquals(edit.getString(R.string.warning_save), ((TextView) ask.findViewById(R.id.tv_dialog_title)).getText().toString());
        ask.findViewById(R.id.btn_left).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("北京", me.location);
    }

    @Test
    public void tagsOfEachTypeArePickedWithTheirRules() throws Exception {
        EditPersonalInfoActivity edit = open(EditPersonalInfoActivity.class, editIntent()).windowFocusChanged(true).get();
        edit.findViewById(R.id.attribute_tv).performClick();
        Intent attrIntent = shadowOf(edit).getNextStartedActivity();
        AddTagActivity attrs = open(AddTagActivity.class, attrIntent).get();
        ListView list = attrs.findViewById(R.id.choose_tag_lv);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        // Attribute tags offer 6 choices with no custom entry, and one is already selected.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(View.GONE, attrs.findViewById(R.id.ll_edit_tag).getVisibility());
        TagShowView chosen = attrs.findViewById(R.id.tagShow_view);
        assertEquals(1, chosen.getTags().size());
        shadowOf(list).populateItems();
        // Clicking item 0 deselects the preselected tag, leaving none, and saving an empty set
        // only shows empty_attr_tips.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(0, chosen.getTags().size());
        attrs.findViewById(R.id.top_right_iv).performClick();
        assertEquals(attrs.getString(R.string.empty_attr_tips), ShadowToast.getTextOfLatestToast());
        // Selecting items 1 to 5 gives 5 tags; saving then shows tag_size_limit for 4. Clicking
        // item 5 again deselects it, leaving 4, and saving finishes.
        for (int i = 1; i < 6; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        attrs.findViewById(R.id.top_right_iv).performClick();
        assertEquals(String.format(attrs.getString(R.string.tag_size_limit), 4), ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getChildAt(5), 5, 5);
        attrs.findViewById(R.id.top_right_iv).performClick();
        assertTrue(attrs.isFinishing());
        shadowOf(edit).receiveResult(attrIntent, shadowOf(attrs).getResultCode(), shadowOf(attrs).getResultIntent());

        edit.findViewById(R.id.skill_tag_tv).performClick();
        Intent skillIntent = shadowOf(edit).getNextStartedActivity();
        AddTagActivity skills = open(AddTagActivity.class, skillIntent).get();
        idleUntil(() -> ((ListView) skills.findViewById(R.id.choose_tag_lv)).getAdapter().getCount() > 0);
        // Skill tags allow custom input: adding with an empty field shows please_input, and "魔术"
        // is appended last to "tag_mine".
        skills.findViewById(R.id.add_btn).performClick();
        assertEquals(skills.getString(R.string.please_input), ShadowToast.getTextOfLatestToast());
        ((EditText) skills.findViewById(R.id.input_et)).setText("魔术");
        skills.findViewById(R.id.add_btn).performClick();
        skills.findViewById(R.id.top_right_iv).performClick();
        @SuppressWarnings("unchecked")
        ArrayList<Tag> picked = (ArrayList<Tag>) shadowOf(skills).getResultIntent().getSerializableExtra("tag_mine");
        assertEquals("魔术", picked.get(picked.size() - 1).getValue());
        shadowOf(edit).receiveResult(skillIntent, shadowOf(skills).getResultCode(), shadowOf(skills).getResultIntent());

        edit.findViewById(R.id.top_right_iv).performClick();
        idleUntil(edit::isFinishing);
        // After saving, the server keeps 4 attributes and 2 skill tags, and the custom tag is
        // added to the catalogue with tag_type 2.
        assertEquals(4, me.tags.get("attributes").size());
        assertEquals(2, me.tags.get("skill_tags").size());
        assertFalse(server.catalogue.stream().noneMatch(tag -> "魔术".equals(tag.value) && tag.tag_type == 2));
    }
}
