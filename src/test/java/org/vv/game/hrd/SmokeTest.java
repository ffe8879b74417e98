package org.vv.game.hrd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launch() {
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(w).getNextStartedActivity();
        StartActivity s = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        System.out.println(s.binding.btnSelect.getText());
        assertEquals(1, s.getSharedPreferences("settings", 0).getInt("openCount", 0));
    }
}
