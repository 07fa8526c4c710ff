/*
 * Shows a full-screen splash layout, keeping the action bar, then hands off to whatever class a
 * caller stored in myclass.
 */
package com.obdalio.cameraeffects;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import obdalio.screen.PScreen;
import obdalio.screen.PSplashScreen;

public class SwitchingCamera extends AppCompatActivity {

    /**
     * Static, so it must be assigned before this activity starts.
     */
    public static Class myclass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PScreen.FullScreenButShowActionbar(this);
        setContentView(R.layout.activity_switching_camera);
        PSplashScreen.StartSplashScreen(this,myclass,1000);
    }
}
