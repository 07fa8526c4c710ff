/*
 * Main menu activity that ties each menu tile to an effect screen, the album, a system image
 * picker, sharing or the about screen, and starts interstitial, banner and promotional ads. Effect
 * tiles first pass the camera and storage permission checks. The permission result callback chains
 * one of those requests to the other, and each tile creates the CameraEffects folder before it
 * launches. A picked image returns through onActivityResult and reaches FromGallery through a
 * static bitmap field. The back button works with PAds: while its promotional dialog is ready,
 * back shows that dialog instead of closing the screen.
 */
package com.obdalio.cameraeffects;

import albumn.AlbumActivity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

import obdalio.decoration.PSetTypeface;
import obdalio.default_package.PRateShareETC;
import obdalio.popup.PDialog;
import obdalio.popup.PToast;
import obdalio.preference.PSharedPreference;
import obdalio.screen.PIntent;

public class MenuScreen extends AppCompatActivity {

    LinearLayout lgrid,llayer,lblur,lglass,lcustom;
    InterstitialAd interstitialAd;
    FrameLayout ad_container;
    AdView ad_view;

    /**
     * name, gallery and t1 to t5 get the custom typeface in onCreate; gallery, about, share and
     * choose also get click handlers.
     */
    TextView name,gallery,t1,t2,t3,t4,t5,about,share,choose;

    @Override
    public void onBackPressed() {

         // onCreate calls PAds.loadAds with showing deferred, so a loaded dialog waits for this.
         // showAppDialog shows it and clears isDialogReady, so the next back press closes the
         // activity.
         if (PAds.isDialogReady) {
            PAds.showAppDialog();
        }
        else{
             super.onBackPressed();
         }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after an effect screen closes, so the
        // interstitial gets an attempt to show each time; onCreate has already created it and
        // started loading.
        FB_ADS_Load_Update_WebserviceNew.showIAd(interstitialAd);

    }
    /**
     * Returns true only when camera access is already granted, and always below API 23 where
     * grants happen at install. Otherwise it fires an asynchronous request with code 100 and
     * returns false, so the caller must not proceed and the user taps again after granting.
     */
    public boolean isCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("*","Permission is granted");
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);

                return false;
            }
        }
        else {
            Log.v("*","Permission is granted");
            return true;
        }

    }
    /**
     * Same pattern as the camera check, with request code 400.
     */
    public boolean isStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("*","Permission is granted");
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 400);

                return false;
            }
        }
        else {
            Log.v("*","Permission is granted");
            return true;
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once one permission is granted, ask for the other one
        switch (requestCode) {
            case 100:
                // Codes 100 and 400 match the two checks above. A denial, or an empty grantResults
                // from a cancelled request, ends the chain without asking for the other
                // permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isStoragePermission();
                }
                break;

            case 400:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isCameraPermission();
                }
                break;
         }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 belongs to the choose button's picker; a cancelled pick gives a non-OK
        // result or no data URI and is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK)
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                try {
                    // The bitmap is assigned before the screen is launched so it is already in
                    // place when FromGallery starts. An unreadable URI throws IOException, which
                    // is only printed, and the screen is not opened.
                    FromGallery.fromgalleryBitmap=MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    PIntent.goNewScreen(this,FromGallery.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

             }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_screen);

        name=findViewById(R.id.name);
        gallery=findViewById(R.id.gallery);

        t1=findViewById(R.id.tgrid);
        t2=findViewById(R.id.tlayer);
        t3=findViewById(R.id.tblur);
        t4=findViewById(R.id.tglass);
        t5=findViewById(R.id.tcustom);

        about=findViewById(R.id.about);
        share=findViewById(R.id.share);
        choose=findViewById(R.id.choose);


        // Kept in a field because onResume passes it to showIAd.
        interstitialAd = new InterstitialAd(MenuScreen.this);
        ad_view=findViewById(R.id.ad_view);

        interstitialAd.setAdUnitId(getResources().getString(R.string.google_inter));
        ad_container=findViewById(R.id.ad_container);

        // ONLYFB is read here, before PAds.loadAds below gets its response, so both calls use the
        // value saved by an earlier launch's response (true on first run).
        FB_ADS_Load_Update_WebserviceNew.LoadADInterstitial(this,interstitialAd,getString(R.string.fb_inter),PSharedPreference.getBoolean(this,"ONLYFB",true));
        FB_ADS_Load_Update_WebserviceNew.LoadAdBanner(MenuScreen.this, ad_view, ad_container,getString(R.string.fb_banner),PSharedPreference.getBoolean(this,"ONLYFB",true));



         // The rating dialog appears only when askforRate returns true for this launch; only the
         // positive button acts.
         if (PRateShareETC.askforRate(MenuScreen.this, new int[]{2,6,20,100,600})) {
            PDialog.showSimple(MenuScreen.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE)
                        PRateShareETC.rate(MenuScreen.this);
                }
            }, "Like this app ?", "Rate Camera Effects app on google play store", "Sure", "Later");

        }
        PSetTypeface.setTextViewBulk(this,new TextView[]{name,t1,t2,t3,t4,t5,gallery},"free.ttf");
        lgrid=findViewById(R.id.lGrid);
        llayer=findViewById(R.id.lLayer);
        lblur=findViewById(R.id.lBlur);
        lglass=findViewById(R.id.lGlass);
        lcustom=findViewById(R.id.lcustomshape);

        // false defers the promotional dialog: PAds only marks it ready, and onBackPressed shows
        // it.
        PAds.loadAds(MenuScreen.this,this,false);


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PRateShareETC.share(MenuScreen.this,"have a look at this amazing camera effects app");
            }
        });

        lgrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && short-circuits. If camera access is missing, only the camera request goes
                // out, and storage is requested from onRequestPermissionsResult after the grant.
                // The screen opens on a later tap once both permissions hold.
                if(isCameraPermission() && isStoragePermission()){
                    File path = new File(Environment.getExternalStorageDirectory() + "/CameraEffects");
                    // mkdirs runs on every tap; its false result when the folder already exists is
                    // ignored.
                    path.mkdirs();
                    PIntent.goNewScreen(MenuScreen.this,Four_Square.class);

                }

            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The album needs only storage; CameraEffects is passed under the key name, the
                // same folder the effect screens create.
                if(isStoragePermission()){
                    Intent ii = new Intent(MenuScreen.this, AlbumActivity.class);
                    ii.putExtra("name","CameraEffects");
                    startActivity(ii);
                }

            }
        });

        llayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isCameraPermission() && isStoragePermission()){
                    File path = new File(Environment.getExternalStorageDirectory() + "/CameraEffects");
                    path.mkdirs();
                    PIntent.goNewScreen(MenuScreen.this,Hyrarchical.class);
                }

            }
        });
        lblur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCameraPermission() && isStoragePermission()){
                    // Blurred needs API 17 or higher; older devices get a toast even after both
                    // permissions are granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        File path = new File(Environment.getExternalStorageDirectory() + "/CameraEffects");
                        path.mkdirs();
                        PIntent.goNewScreen(MenuScreen.this,Blurred.class);
                    }
                    else{
                        PToast.showT(MenuScreen.this,"Your device doesn't support");
                    }



                }

            }
        });

        lcustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCameraPermission() && isStoragePermission()){
                    // Same API 17 gate as the blur tile.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        File path = new File(Environment.getExternalStorageDirectory() + "/CameraEffects");
                        path.mkdirs();
                        PIntent.goNewScreen(MenuScreen.this,Blurred_CustomShape.class);
                    }
                    else{
                        PToast.showT(MenuScreen.this,"Your device doesn't support");
                    }



                }

            }
        });



        lglass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isCameraPermission() && isStoragePermission()){
                    File path = new File(Environment.getExternalStorageDirectory() + "/CameraEffects");
                    path.mkdirs();
                    PIntent.goNewScreen(MenuScreen.this,Glassed.class);
                }




            }
        });

        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCameraPermission() && isStoragePermission()){
                    // FromGallery saves its styles in CameraEffects, like the effect screens.
                    File path = new File(Environment.getExternalStorageDirectory() + "/CameraEffects");
                    path.mkdirs();
                    final Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(
                            Intent.createChooser(intent, "Select Picture"),
                            1);
                }

            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // About needs no permission.
                PIntent.goNewScreen(MenuScreen.this, Developer_About.class);
            }
        });

    }




}
