package com.melreren.sizereduce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melreren.sizereduce.imgactivity.ImgMyCreation;
import com.melreren.sizereduce.pickimg.ImgListActivity;

/**
 * Main screen, opened by the splash and returned to from the other screens. It leads to the image
 * picker and to My creations.
 */
public class ImgMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_select_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ImgMainActivity.this, ImgListActivity.class));
            }
        });
        findViewById(R.id.btn_my_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ImgMainActivity.this, ImgMyCreation.class));
            }
        });
    }

    /**
     * The other screens return here by starting a new main screen, so earlier ones may still be
     * in the task. Back closes all of them and leaves the app.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
