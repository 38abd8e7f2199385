/*
 * Tests of QQ and Weibo sign-in against the fake API server, covering where each login leads and
 * how a refused account is handled. Before each test, `registerInstall` registers an install id
 * with a secret on the server and stores the same id in `LocalShared` and `Application.appId`, so
 * sign-in requests come from a known install. The `account` helper then finds the server-side user
 * the app just signed in as.
 */
package com.raldetix.mechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.raldetix.mechat.activity.BasicPersonalStepOneActivity;
import com.raldetix.mechat.activity.LoginActivity;
import com.raldetix.mechat.activity.ShowProtocolActivity;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.db.DataBaseUtils;
import com.raldetix.mechat.dialog.LoadingDialog;
import com.raldetix.mechat.util.LocalShared;

import apiserver.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppCase {

    @Before
    public void registerInstall() {
        server.installs.put("login-install", "secret");
        LocalShared.getInstance().setAppId("login-install");
        Application.appId = "login-install";
    }

    /**
     * Matches on vendor and on the token the app currently holds, so it returns the account of the
     * latest sign-in. It throws `AssertionError` when no such account exists.
     */
    private ApiServer.User account(String vendor) {
        for (ApiServer.User user : server.users.values()) {
            if (user.vendor.equals(vendor) && user.token.equals(Application.userToken)) {
                return user;
            }
        }
        throw new AssertionError("no " + vendor + " account signed in");
    }

    @Test
    public void qqLoginSavesTheUserAndOpensProfileStepOne() throws Exception {
        LoginActivity login = open(LoginActivity.class, null).get();
        login.findViewById(R.id.login_qq_iv).performClick();
        // The login screen finishing marks the end of a successful sign-in.
        idleUntil(login::isFinishing);
        ApiServer.User user = account("QQ");
        LocalShared shared = LocalShared.getInstance();
        assertEquals(user.id, shared.getUserId());
        assertEquals(user.hxPwd, shared.getUserHxPwd());
        // A new QQ account is at stage 0, so the app opens profile step one with "login_status" 0
        // and "is_qq_login" true.
        assertEquals(0, shared.getCompleteInfoStage());
        assertFalse(shared.isFirstLogin());
        assertEquals((Long) user.id, DataBaseUtils.getInstance().getUser(user.id).getUser_id());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BasicPersonalStepOneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("login_status", -1));
        assertTrue(next.getBooleanExtra("is_qq_login", false));
    }

    @Test
    public void weiboLoginRoutesByStage() throws Exception {
        LoginActivity login = open(LoginActivity.class, null).get();
        login.findViewById(R.id.login_sina_iv).performClick();
        idleUntil(login::isFinishing);
        assertFalse(shadowOf(login).getNextStartedActivity().getBooleanExtra("is_qq_login", true));
        // A Weibo sign-in leaves a valid Weibo session token in `LocalShared`.
        assertTrue(LocalShared.getInstance().getSinaToken().isSessionValid());

        // Raising the server-side stage to 1 makes the next sign-in go straight to `MainActivity`
        // and store stage 1 locally.
        account("WEIBO").stage = 1;
        LoginActivity again = open(LoginActivity.class, null).get();
        again.findViewById(R.id.login_sina_iv).performClick();
        idleUntil(again::isFinishing);
        assertEquals("MainActivity", nextScreen(again));
        assertEquals(1, LocalShared.getInstance().getCompleteInfoStage());
    }

    @Test
    public void aRefusedLoginShowsTheReasonAndStays() throws Exception {
        LoginActivity login = open(LoginActivity.class, null).get();
        login.findViewById(R.id.login_sina_iv).performClick();
        idleUntil(login::isFinishing);
        // Banning the account makes the server refuse the next Weibo sign-in. The screen then
        // shows the reason as a toast and stays open.
        account("WEIBO").banned = true;

        LoginActivity again = open(LoginActivity.class, null).get();
        again.findViewById(R.id.login_sina_iv).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您的帐号已被封禁", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());

        // QQ after the refused Weibo sign-in is a QQ sign-in.
        again.findViewById(R.id.login_qq_iv).performClick();
        idleUntil(again::isFinishing);
        assertTrue(shadowOf(again).getNextStartedActivity().getBooleanExtra("is_qq_login", false));

        // A refused QQ sign-in takes its loading dialog down, so the screen can be used again.
        account("QQ").banned = true;
        // Clearing old toasts lets the wait below see only the toast from this refusal.
        ShadowToast.reset();
        LoginActivity third = open(LoginActivity.class, null).get();
        third.findViewById(R.id.login_qq_iv).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(shown(LoadingDialog.class).isShowing());
    }

    @Test
    public void theAgreementOpensFromLogin() {
        LoginActivity login = open(LoginActivity.class, null).get();
        login.findViewById(R.id.tv_protocol).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ShowProtocolActivity.class.getName(), next.getComponent().getClassName());
        ShowProtocolActivity protocol = open(ShowProtocolActivity.class, next).get();
        WebView web = protocol.findViewById(R.id.wb_protocol);
        // The agreement screen loads a page whose URL ends in "/eula.html".
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/eula.html"));
    }
}
