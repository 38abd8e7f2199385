/*
 * Checks how SplashActivity routes at start-up against the test API server. A first start
 * registers the install, keeps its id, secret and version locally, then goes to login. A stored
 * token is checked and the server-side stage picks the next screen. A banned account or an expired
 * token keeps the user on the splash with a message. With no network, a dialog offers the wireless
 * settings.
 */
package com.raldetix.mechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.raldetix.mechat.activity.SplashActivity;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.dialog.WarningDialog;
import com.raldetix.mechat.dialog.WarningMessageDialog;
import com.raldetix.mechat.util.LocalShared;

import apiserver.ApiServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends AppCase {

    @Test
    public void firstStartRegistersTheInstallAndReachesLogin() throws Exception {
        SplashActivity splash = open(SplashActivity.class, null).get();
        assertEquals("LoginActivity", nextScreen(splash));
        String appId = LocalShared.getInstance().getAppId();
        assertTrue(server.installs.containsKey(appId));
        // The locally kept secret must equal the one the server stored for this app id.
        assertEquals(server.installs.get(appId), LocalShared.getInstance().getAppSecret());
        assertEquals("1.0", LocalShared.getInstance().getAppVersion());
    }

    @Test
    public void aStoredTokenIsCheckedAndRoutesByStage() throws Exception {
        // Each pair is a server stage and the screen it must lead to: 1 to MainActivity, 3 to step
        // one, 0 back to login.
        String[][] routes = {{"1", "MainActivity"}, {"3", "BasicPersonalStepOneActivity"},
                {"0", "LoginActivity"}};
        for (String[] route : routes) {
            // Every route gets its own account, keyed by its stage, so one route's record never
            // feeds the next.
            ApiServer.User user = server.account("QQ", "route" + route[0]);
            user.stage = Integer.parseInt(route[0]);
            signIn(user);
            SplashActivity splash = open(SplashActivity.class, null).get();
            assertEquals(route[1], nextScreen(splash));
        }
    }

    @Test
    public void aBannedUserGetsTheWarningAndStays() throws Exception {
        ApiServer.User user = server.account("QQ", "banned");
        user.stage = 1;
        user.banned = true;
        signIn(user);
        SplashActivity splash = open(SplashActivity.class, null).get();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WarningMessageDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.message_user_banned),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(null, started(splash));
    }

    @Test
    public void anExpiredTokenShowsTheServerMessage() throws Exception {
        ApiServer.User user = server.account("QQ", "expired");
        signIn(user);
        // Overwrites the stored sign-in with "stale" next to the account id, so the server rejects
        // it. The server's message then shows as a toast and no screen opens.
        LocalShared.getInstance().saveUserIdAndToken("stale", user.id);
        SplashActivity splash = open(SplashActivity.class, null).get();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(splash));
    }

    @Test
    public void offlineAsksToOpenTheNetworkSettings() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline. The install is then never registered (app id
        // empty), and the dialog's single button opens the wireless settings before the splash
        // goes on to login.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = open(SplashActivity.class, null).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WarningDialog);
        assertFalse(LocalShared.getInstance().getAppId().length() > 0);
        dialog.findViewById(R.id.btn_single).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertEquals("LoginActivity", nextScreen(splash));
    }
}
