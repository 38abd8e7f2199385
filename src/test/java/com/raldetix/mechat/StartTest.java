package com.raldetix.mechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.raldetix.mechat.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationStartsAndSplashShowsItsLayout() {
        assertNotNull(Application.getInstance());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("遇见", ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) splash
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
