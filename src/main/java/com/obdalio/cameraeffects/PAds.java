/*
 * Fetches promotional and version settings for this package from a web service, keeps them in
 * static fields and preferences, and builds a promotional dialog around a remote image. loadAds
 * posts the package name. showJson then finds the entry whose TARGET_PACKAGE equals this package,
 * checks versions, saves ONLYFB and calls showDialog. The dialog counts as ready only once Picasso
 * loads its image. isShowWhenReady decides whether it appears at once or waits for showAppDialog,
 * and cd and cb hold the last built dialog. Tapping its button opens the target and reports the
 * click through callclick.
 */
package com.obdalio.cameraeffects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import obdalio.default_package.PRateShareETC;
import obdalio.extra.PLog;
import obdalio.preference.PSharedPreference;

public class PAds {


    /**
     * Overwritten by each JSON entry read, so after the loop these hold the entry that was shown
     * or else the last entry.
     */
    public static String TARGET_PACKAGE;
    public static String NAME;
    public static String DESC;
    public static String PACKAGE;
    public static String IMAGE;
    public static String ISSHOW;
    public static String VERSION;
    /**
     * Set once an entry parses and reset by any exception; it gates the forced-update check in
     * showJson's finally block.
     */
    static boolean isValidJSON = false;
    /**
     * Changed only by loadAds, Picasso's callbacks and showAppDialog.
     */
    public static boolean isDialogReady=false;
    /**
     * true shows the dialog as soon as its image loads; false leaves it for showAppDialog.
     */
    static boolean isShowWhenReady=true;
    // One queue, and so one set of worker threads, serves every request.
    static RequestQueue requestQueue;

    public static void loadAds(final Activity activity, final Context context,final boolean isshowwhenready) {

        // Reset before each request so the previous load's dialog cannot be shown before this
        // response arrives.
        isDialogReady=false;
        isShowWhenReady=isshowwhenready;

        // Created lazily; callclick makes the same check, so whichever runs first creates the
        // shared queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        String url= "https://ads-backend.example/webservice_files/appview_for_ads.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("Response",""+response);
                showJson(response,context,activity);

            }
        }, new Response.ErrorListener() {
            // Network errors are ignored: no dialog is built, isDialogReady stays false, and back
            // presses act normally.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("P",context.getPackageName());
                return params;
            }

        };

        requestQueue.add(stringRequest);
    }

    public static void showJson(String response,Context context,Activity activity) {

        try {
            // Expects an object holding a json array; a non-JSON body or any missing key throws
            // and lands in the catch.
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("json");

            for (int i = 0; i < jsonArray.length(); i++) {
                TARGET_PACKAGE = jsonArray.getJSONObject(i).getString("TARGET_PACKAGE");
                NAME = jsonArray.getJSONObject(i).getString("NAME");
                DESC = jsonArray.getJSONObject(i).getString("DES");
                PACKAGE = jsonArray.getJSONObject(i).getString("PACKAGE");
                IMAGE = jsonArray.getJSONObject(i).getString("IMAGE");
                ISSHOW = jsonArray.getJSONObject(i).getString("ISSHOW");
                VERSION = jsonArray.getJSONObject(i).getString("VERSION");

                // Double quotes are stripped because IMAGE is later parsed as a URI.
                IMAGE = IMAGE.replace("\"", "");
                isValidJSON = true;

                if (TARGET_PACKAGE.equals(context.getPackageName())) {

                    // Only the major version has to match; otherwise an update is required
                    String current_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    String androidApp_ver = null;
                    // If versionName has no dot, androidApp_ver stays null and the major versions
                    // never match.
                    if (current_version.contains("."))
                    {
                        androidApp_ver = current_version.substring(0, current_version.indexOf("."));
                    }
                    // A VERSION without a dot makes substring throw, which the catch turns into
                    // isValidJSON false.
                    String webVer = VERSION.substring(0, VERSION.indexOf("."));

                    // Example: app 2.3 and server 2.5 give majors 2 and 2, so VER is saved and an
                    // update notification posts because 2.3 differs from 2.5. Server 3.0 gives
                    // major 3, which sets ISREQUPDATE; the finally block then calls rate and
                    // finishes the activity.
                    if (webVer.equals(androidApp_ver)) {
                        PSharedPreference.setBoolean(context, "ISREQUPDATE", false);
                        PSharedPreference.setString(context, "VER",VERSION);

                        if(!current_version.equals(VERSION)){

                            // **************************** Notification ********************** //

                            Uri link = Uri.parse("market://details?id=" + context.getPackageName());
                            Intent intent= new Intent(Intent.ACTION_VIEW, link);

                            PLog.print("Notif");
                            // Channel My_Channel and id 0 are fixed, so each later update
                            // notification replaces this one.
                            Notifier.createNotificationSimple(context,intent, R.mipmap.ic_launcher,false,"My_Channel",context.getResources().getString(R.string.app_name),"Update to Version "+VERSION,0);
                       }

                    }
                    else {
                        Log.e("vERSION","WEB="+VERSION+"  app="+current_version);
                        Toast.makeText(context, "Please Update App", Toast.LENGTH_SHORT).show();
                        PSharedPreference.setBoolean(context, "ISREQUPDATE", true);

                    }
                }

                    // Only an entry for this package saves ONLYFB. When ISSHOW is 1, it also
                    // builds the dialog and ends the loop. Entries for other packages only
                    // overwrite the static fields.
                    if (ISSHOW.equals("1") && TARGET_PACKAGE.equals(context.getPackageName())) {
                        PLog.print("Enabled");
                        // getString throws when ONLYFB is absent, which aborts the rest of the
                        // parse.
                        if(jsonArray.getJSONObject(i).getString("ONLYFB").equals("1")){
                            PSharedPreference.setBoolean(context,"ONLYFB",true);
                            PLog.print("Setting True");
                        }
                        else{
                            PSharedPreference.setBoolean(context,"ONLYFB",false);
                            PLog.print("Setting False");
                        }
                        showDialog(context, NAME, DESC, PACKAGE, IMAGE);

                        break;
                    } else if(!ISSHOW.equals("1") && TARGET_PACKAGE.equals(context.getPackageName())) {
                        PLog.print("Disable");
                        if(jsonArray.getJSONObject(i).getString("ONLYFB").equals("1")){
                            PSharedPreference.setBoolean(context,"ONLYFB",true);
                            PLog.print("Setting True");
                        }
                        else{
                            PSharedPreference.setBoolean(context,"ONLYFB",false);
                            PLog.print("Setting False");
                        }
                    }

            }
        } catch (Exception e) {
             isValidJSON = false;
        }finally {
            // Runs after success and after an exception, but acts only if parsing succeeded.
            // ISREQUPDATE comes from preferences, so a value saved on an earlier run still counts
            // when this response has no entry for this package. The cast needs context to be an
            // Activity; MenuScreen passes itself.
            if(isValidJSON){
                Log.e("Json = ","Ready");
                if(PSharedPreference.getBoolean(context,"ISREQUPDATE",false)){
                    PRateShareETC.rate(context);
                    ((Activity)context).finish();

                }
            }
        }



    }
    /**
     * Last built dialog and its builder; showAppDialog creates a fresh dialog from cb, and both
     * click handlers dismiss whatever cd holds at click time.
     */
    static AlertDialog cd;
    static AlertDialog.Builder cb;

    /**
     * Builds the views in code: close mark, title, image, description and action button, stacked
     * in a scroll view. They sit on a non-cancelable dark-theme dialog, so only the close mark or
     * the action button dismisses it.
     */
    public static void showDialog(final Context context, String title, String desc, final String PACKAGE_NAME, final String imageuri) {

        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"obdalio_lib.otf");

        final TextView tv1 = new TextView(context);
        tv1.setText(title);
        tv1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv1.setGravity(Gravity.CENTER);
        tv1.setPadding(0, 0, 0, 10);
        tv1.setTextSize(25);
        tv1.setTextColor(Color.parseColor("#222222"));

        final TextView tv2 = new TextView(context);
        tv2.setText(desc);
        tv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(12, 10, 10, 12);
        tv2.setTextSize(18);

        tv2.setTextColor(Color.parseColor("#333333"));

        TextView cancel = new TextView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        cancel.setGravity(Gravity.RIGHT);
        cancel.setPadding(5, 5, 5, 10);
        cancel.setText("*");
        cancel.setTextColor(Color.BLACK);
        cancel.setTypeface(typeface,Typeface.BOLD);
        cancel.setTextSize(22);
        cancel.setLayoutParams(layoutParams);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cd.dismiss();
            }
        });

        final ImageView img = new ImageView(context);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView more = new TextView(context);
        more.setBackgroundColor(Color.GRAY);
        more.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        more.setGravity(Gravity.CENTER);
        more.setPadding(20, 16, 16, 20);
        more.setTextSize(22);
        more.setTextColor(Color.WHITE);
        more.setText("2 View");
        more.setTypeface(typeface);

        ScrollView scrollView = new ScrollView(context);
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(15, 15, 15, 15);


        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                  // A value containing "http" is opened as a web link. Anything else is treated as
                  // a store package id, and the static PACKAGE's web store page is the fallback.
                  if(PACKAGE_NAME.contains("http")){
                      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(PACKAGE_NAME));
                      context.startActivity(i);
                  }
                  else{
                      Uri link = Uri.parse("market://details?id=" + PACKAGE_NAME);
                      Intent intent=new Intent(Intent.ACTION_VIEW, link);
                      try {
                          context.startActivity(intent);
                      } catch (ActivityNotFoundException anfe) {
                          context.startActivity(new Intent(Intent.ACTION_VIEW,
                                  Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE)));
                      }
                  }

                  callclick(context);

                cd.dismiss();
            }
        });



        // Explicit indices fix the top-to-bottom order.
        linearLayout.addView(cancel, 0);
        linearLayout.addView(tv1, 1);
        linearLayout.addView(img, 2);
        linearLayout.addView(tv2, 3);
        linearLayout.addView(more, 4);


        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(linearLayout);
         cb = new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_DARK);

        cb.setCancelable(false);
        cb.setView(scrollView);
        cd = cb.create();

        // The dialog only becomes ready once its image has loaded
        Picasso.with(context).load(Uri.parse(imageuri)).into(img, new Callback() {
            @Override
            public void onSuccess() {

                try {
                    isDialogReady=true;
                    // With isShowWhenReady false, as MenuScreen uses it, nothing is shown here and
                    // onBackPressed later calls showAppDialog.
                    if(isShowWhenReady){
                        cd.show();
                    }

                    isDialogReady=true;
                } catch (Exception e) {
                }
            }

            @Override
            public void onError() {
                // A failed image keeps the dialog unready, so it never appears for this load.
                isDialogReady=false;
            }
        });

    }
    /**
     * Reports a dialog click with the package name; success is ignored and an error's message is
     * toasted.
     */
    private static void callclick(final Context context){

        String url= "https://ads-backend.example/webservice_files/appview_clicks.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(context,error.getMessage(),Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("P",context.getPackageName());
                return params;
            }

        };

        // Same lazy creation as loadAds, in case a click report comes first.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(stringRequest);

    }
    public static boolean showAppDialog(){

        // Returns true only for a deferred dialog whose image has loaded. It then clears
        // isDialogReady, so the dialog shows once per loadAds call.
        if (isDialogReady && !isShowWhenReady) {

            // A new dialog is built from the saved builder rather than reusing cd. Errors from
            // show are swallowed, and true is still returned.
            cd = cb.create();

            try {
            cd.show();
            } catch (Exception e) {

                  }
            isDialogReady=false;
            return true;
        }
        else{
            return false;
        }
    }
}
