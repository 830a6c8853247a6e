/*
 * Shows a splash screen with an endlessly rotating icon and a progress bar that a Timer advances
 * by one every 100 ms. After 100 steps, about ten seconds, the timer cancels itself, opens
 * ImgMainActivity and finishes this screen.
 */
package com.melreren.sizereduce;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ImgSplashActivity extends AppCompatActivity {

    /**
     * Read and written only on the timer's thread, and it stops changing at 100.
     */
    private int progress =0;
    private ProgressBar progressBar;
    private Timer timer;

    ImageView splashicon;
    private static final int PERMISSION_REQUEST_CODES = 3000;

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * A recreated splash starts its own timer, so this one stops with its screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Back closes the splash and ends the whole process, so the pending timer never opens the
        // main screen.
        finish();
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashicon = findViewById(R.id.splashicon);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setProgress(0);

        // mutate gives this bar its own drawable state, so the white filter does not tint other
        // views sharing the same resource.
        Drawable progressDrawable = progressBar.getProgressDrawable().mutate();
        progressDrawable.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        progressBar.setProgressDrawable(progressDrawable);
        progressBar.setProgressTintList(ColorStateList.valueOf(Color.WHITE));


        Animation rotate_animation = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.splashanimation);
        rotate_animation.setInterpolator(new LinearInterpolator());
        rotate_animation.setRepeatCount(Animation.INFINITE);
        // Each animation cycle runs 2.5 s at constant speed and repeats without end.
        rotate_animation.setDuration(2500);
        splashicon.startAnimation(rotate_animation);


        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(progress<100){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    progressBar.setProgress(progress);
                    progress++;
                }
                else{
                    // Cancelling first stops further ticks, so the main screen is started only
                    // once.
                    timer.cancel();
                    Intent intent = new Intent(ImgSplashActivity.this,ImgMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        },0,100);

    }
}
