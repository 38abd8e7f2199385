package com.raldetix.mechat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.easemob.chat.EMChatManager;
import com.raldetix.mechat.util.LocalShared;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric, with real graphics, against the API server replacement, which is
 * named to the app through the "mechat.server" setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppCase {

    protected static ApiServer server;

    /** A new server for each test, so no test meets another's users. */
    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        System.setProperty("mechat.server", server.url());
    }

    /** Lets the main thread run, with the clock moving, until done holds (10 s at most). */
    protected static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The last shown dialog of a type, or null. */
    protected static <T extends android.app.Dialog> T shown(Class<T> type) {
        T found = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    /** The screen that activity started last, or null. */
    protected static String started(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null
                : next.getComponent().getClassName().substring(next.getComponent().getClassName().lastIndexOf('.') + 1);
    }

    /** Waits for activity to start a screen and returns that screen's class's simple name. */
    protected static String nextScreen(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName().substring(next[0].getComponent().getClassName().lastIndexOf('.') + 1);
    }

    protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Signs this install in as the user, as a finished login would leave it. */
    protected static void signIn(ApiServer.User user) {
        LocalShared shared = LocalShared.getInstance();
        String appId = shared.getAppId();
        if (appId.isEmpty()) {
            appId = "test-install";
            server.installs.put(appId, "secret");
            shared.setAppId(appId);
            Application.appId = appId;
        }
        shared.setIsFirstLogin(false);
        shared.saveUserIdAndToken(user.token, user.id);
        shared.setCompleteInfoStage(user.stage);
        Application.getInstance().setHx_pwd(user.hxPwd);
    }

    /** Storage as a phone has it: the camera and crop pictures go to external storage. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A finished profile on the server, signed in here with its row stored, as after login. */
    protected static ApiServer.User signInComplete(String name, int gender) {
        ApiServer.User user = server.addUser(name + System.nanoTime(), name, gender, "1995/01/01", 39.9, 116.4,
                "文艺", "摄影", "电影", "民谣", "旅行");
        signIn(user);
        LocalShared.getInstance().setAppVersion("1.0");
        com.raldetix.mechat.model.PersonalInfoModel me = new com.raldetix.mechat.model.PersonalInfoModel();
        me.setUser_id(user.id);
        me.setNickname(name);
        me.setGender(gender);
        me.setAvatar(user.avatar);
        Application.getInstance().updateUser(me);
        return user;
    }

    /** The app keeps singletons in static fields; a new Application must not find the last one's. */
    @After
    public void resetStatics() throws Exception {
        for (String[] field : new String[][]{{"com.raldetix.mechat.util.LocalShared", "mLocalShare"},
                {"com.raldetix.mechat.manager.SoundManager", "mSoundManager"},
                {"com.raldetix.mechat.util.SearchUtils", "mSerach"},
                {"com.raldetix.mechat.Application", "user"},
                {"com.raldetix.mechat.Application", "hx_pwd"}}) {
            java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        EMChatManager.getInstance().logout();
        server.stop();
    }
}
