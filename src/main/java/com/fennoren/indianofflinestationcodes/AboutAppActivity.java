/*
 * Shows the about layout full screen under the "About App" header, and records a screen view each
 * time the screen resumes.
 */
package com.fennoren.indianofflinestationcodes;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * About: the app's name, version and what it does.
 */
public class AboutAppActivity extends BaseActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tv_header.setText("About App");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MyApplication turns this into a single info line in the log under its tag.
        MyApplication.getInstance().trackScreenView("AboutApp Activity");
    }
}
