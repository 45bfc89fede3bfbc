package com.velvinex.earuser;

import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by name when the splash of AppSplashActivity ends; goes on to MainActivity.
 */
public class SplashAcitvity extends BaseNewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
