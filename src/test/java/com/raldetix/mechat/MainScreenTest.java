/*
 * Tests of the main screen's back-key handling, the server-driven update offer, and the dialogs
 * shown when the chat connection reports a conflict or a removed user. Each test signs in, opens
 * `MainActivity` and drives keys, server fields or `EMChatManager.disconnect`, then idles the main
 * looper before checking dialogs and started activities. `sameVersion` runs after each test and
 * restores the server's version and update URL, so later tests see no update.
 */
package com.raldetix.mechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.raldetix.mechat.activity.MainActivity;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.dialog.UpdateVersionDialog;
import com.raldetix.mechat.dialog.WarningDialog;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppCase {

    @After
    public void sameVersion() {
        // Resets to version "1.0" with an empty URL so that no update is offered.
        server.version = "1.0";
        server.updateUrl = "";
    }

    @Test
    public void backReturnsToTheMatchPageThenAsksToExit() throws Exception {
        signInComplete("主人", 1);
        MainActivity main = open(MainActivity.class, null).get();
        assertEquals(1, main.getPageView().getCurrentItem());
        main.getPageView().setCurrentItem(0);
        // On page 0, back returns to the match page (1) without showing the exit dialog.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, main.getPageView().getCurrentItem());
        assertFalse(ShadowDialog.getLatestDialog() instanceof WarningDialog);

        // On page 1, back shows the exit dialog, and its left button carries the exit text and
        // finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit_app), ((TextView) exit.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals(main.getString(R.string.btn_exit_right), ((TextView) exit.findViewById(R.id.btn_left)).getText().toString());
        exit.findViewById(R.id.btn_left).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aHigherServerVersionOffersTheUpdate() throws Exception {
        signInComplete("版本", 1);
        // A server version of "1.2" counts as higher and brings up the update dialog, whose title
        // shows the server's intro.
        server.version = "1.2";
        server.updateUrl = "http://www.app.example/mechat.apk";
        server.intro = "新版本";
        MainActivity main = open(MainActivity.class, null).get();
        idleUntil(() -> shown(UpdateVersionDialog.class) != null);
        Dialog update = shown(UpdateVersionDialog.class);
        assertEquals("新版本", ((TextView) update.findViewById(R.id.tv_dialog_title)).getText().toString());
        update.findViewById(R.id.btn_right).performClick();
        // The right button opens the update URL as intent data.
        assertEquals(server.updateUrl, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theChatConnectionsConflictAndRemovalLeadToLogin() throws Exception {
        signInComplete("冲突", 0);
        // Each disconnect code is expected to show its own message: -1014 the conflict text, -1023
        // the user-removed text. Confirming either one finishes the screen and opens login.
        for (int code : new int[]{-1014, -1023}) {
            org.robolectric.android.controller.ActivityController<MainActivity> controller = open(MainActivity.class, null);
            MainActivity main = controller.get();
            EMChatManager.getInstance().disconnect(code);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            AlertDialog dialog = shown(AlertDialog.class);
            assertTrue(dialog.isShowing());
            assertEquals(main.getString(code == -1014 ? com.easemob.chatuidemo.R.string.connect_conflict
                    : com.easemob.chatuidemo.R.string.em_user_remove), shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(main.isFinishing());
            assertEquals("LoginActivity", nextScreen(main));
            // Each screen is destroyed before the next loop so that only one screen answers the
            // next disconnect.
            controller.pause().stop().destroy();
        }

        // A running screen takes the flag from a new intent.
        org.robolectric.android.controller.ActivityController<MainActivity> running = open(MainActivity.class, null);
        // A running screen given a new intent with "conflict" true shows the conflict dialog
        // itself.
        running.newIntent(new android.content.Intent().putExtra("conflict", true));
        assertEquals(running.get(), owner(shown(AlertDialog.class)));
        assertEquals(running.get().getString(com.easemob.chatuidemo.R.string.connect_conflict),
                shadowOf(shown(AlertDialog.class)).getMessage().toString());
        running.pause().stop().destroy();

        // A screen destroyed to be made again no longer answers the connection.
        org.robolectric.android.controller.ActivityController<MainActivity> rotated = open(MainActivity.class, null);
        MainActivity old = rotated.get();
        rotated.recreate();
        // The count of dialogs shown before the disconnect lets the loop below check only dialogs
        // raised afterwards.
        int before = ShadowDialog.getShownDialogs().size();
        EMChatManager.getInstance().disconnect(-1014);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After `recreate`, the conflict dialog belongs to the new screen, and no new dialog
        // belongs to the destroyed one.
        assertEquals(rotated.get(), owner(shown(AlertDialog.class)));
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            assertTrue(owner(dialog) != old);
        }
    }

    /**
     * Unwraps the dialog's context to its base context, the activity that showed it, so it can be
     * compared with a screen.
     */
    private static Object owner(Dialog dialog) {
        return ((android.content.ContextWrapper) dialog.getContext()).getBaseContext();
    }
}
