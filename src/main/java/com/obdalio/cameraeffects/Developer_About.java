/*
 * Builds a single centred TextView in code, without a layout, showing the app name from resources
 * and the package's versionName on a second line.
 */
package com.obdalio.cameraeffects;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The about screen: the app's name and version.
 */
public class Developer_About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        about.setGravity(Gravity.CENTER);
        about.setTextSize(20);
        // Starts empty, so the text still reads "Version" with nothing after it if the package
        // lookup fails.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        about.setText(getString(R.string.app_name) + "\nVersion " + version);
        setContentView(about);
    }
}
