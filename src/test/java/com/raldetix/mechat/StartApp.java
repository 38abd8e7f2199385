package com.raldetix.mechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldetix.mechat.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the API server replacement with three other users on it, then the app from
 * Application and SplashActivity ("start.as" = "member": signed in as a finished profile, as after
 * a login). The splash routes; "start.steps" (";"-separated "click:ID" and
 * "type:ID=TEXT") then acts on the screen it reached, following each screen it opens. The texts of
 * the last screen are printed and a PNG of it is written to target/start.png.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppCase {

    private Activity current;

    @Test
    public void start() throws Exception {
        server.addUser("seed-a", "小林", 0, "1996/03/08", 39.98, 116.30, "文艺,吃货", "摄影", "电影", "民谣", "旅行");
        server.addUser("seed-b", "阿杰", 1, "1993/11/20", 39.91, 116.40, "运动达人", "游泳", "纪录片", "摇滚", "篮球");
        server.addUser("seed-c", "木子", 0, "1999/06/01", 39.95, 116.35, "温柔", "做饭", "动漫", "流行", "桌游");
        if ("member".equals(System.getProperty("start.as"))) {
            signInComplete("我", 1);
        }
        current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        follow();
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (step.startsWith("click:")) {
                current.findViewById(id(step.substring(6))).performClick();
            } else if (step.startsWith("type:")) {
                String[] idText = step.substring(5).split("=", 2);
                ((TextView) current.findViewById(id(idText[0]))).setText(idText[1]);
            }
            follow();
        }
        System.out.println("== screen: " + current.getClass().getSimpleName());
        print(current.getWindow().getDecorView(), "");
        View root = current.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file.getAbsolutePath());
    }

    private int id(String name) {
        return current.getResources().getIdentifier(name, "id", current.getPackageName());
    }

    /** Lets requests answer (3 s), then moves to the screen the current one opened, if any. */
    private void follow() throws Exception {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = Robolectric.buildActivity(type, next).setup().get();
                i = 0;
            }
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
