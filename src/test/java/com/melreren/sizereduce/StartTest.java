/*
 * Robolectric tests of the app's start. The splash activity spins its icon and fills its progress
 * bar, then finishes and starts ImgMainActivity. The main screen's two buttons start the picker
 * and ImgMyCreation.
 */
package com.melreren.sizereduce;

import static com.melreren.sizereduce.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melreren.sizereduce.imgactivity.ImgMyCreation;
import com.melreren.sizereduce.pickimg.ImgListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The app's start: the launcher activity, until it hands over to the main screen.
     */
    @Test
    public void splash_turnsItsIcon_fillsItsProgress_thenOpensTheMainScreen() throws Exception {
        ImgSplashActivity splash = Robolectric.buildActivity(ImgSplashActivity.class).setup().get();
        Animation turn = ((ImageView) splash.findViewById(R.id.splashicon)).getAnimation();
        assertTrue(turn instanceof RotateAnimation);
        // The icon's rotation repeats without end while the splash is showing.
        assertEquals(Animation.INFINITE, turn.getRepeatCount());

        // The splash finishes by itself, with its progress at 99, once it has started the main
        // screen.
        waitFor(splash, splash::isFinishing);
        assertEquals(99, ((ProgressBar) splash.findViewById(R.id.progressBar)).getProgress());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ImgMainActivity.class.getName(), next.getComponent().getClassName());
        // Builds the main screen from the splash's own intent, so that the handover intent also
        // starts it.
        ImgMainActivity main = Robolectric.buildActivity(ImgMainActivity.class, next).setup().get();
        System.out.println("Started " + main.getClass().getSimpleName());
    }

    @Test
    public void mainScreen_opensThePickerAndMyCreations() {
        ImgMainActivity main = Robolectric.buildActivity(ImgMainActivity.class).setup().get();
        // Each button starts one screen, and each started intent is taken in turn.
        main.findViewById(R.id.btn_select_image).performClick();
        assertEquals(ImgListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_my_creation).performClick();
        assertEquals(ImgMyCreation.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
