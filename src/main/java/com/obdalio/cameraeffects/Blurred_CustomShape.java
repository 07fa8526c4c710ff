/*
 * Shows the live camera frame blurred across the screen, with a square crop of the same frame
 * inside one of four CustomShapeImageView views, lets the user swipe between them and saves a
 * combined picture. onResume posts a delayed runnable that starts a chain of EffectTask runs: each
 * takes the current TextureView frame, and onPostExecute crops it square, blurs it with the
 * RenderScript intrinsic made in onCreate and starts the next run. The field counter (0 to 3)
 * picks the visible shape view and is read by the swipe handler, onResume, onWindowFocusChanged,
 * the frame loop and the capture handler. The camera opens when the TextureView surface becomes
 * available and is released when that surface is destroyed.
 */
package com.obdalio.cameraeffects;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.meg7.widget.CustomShapeImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import obdalio.extra.PLog;
import obdalio.picture.PGalleryUpdate;
import obdalio.popup.PDialog;
import obdalio.popup.PToast;
import obdalio.preference.PSharedPreference;
import obdalio.screen.PIntent;
import obdalio.screen.PScreen;

public class Blurred_CustomShape extends AppCompatActivity {
    private Camera mCamera;
    /**
     * Static so the static setBestPreviewSize can read its size; each onCreate overwrites it.
     */
    private static TextureView mTextureView1;
    Handler handler = new Handler();
    ImageView image1;
    /**
     * Latest square crop of the preview frame, replaced on every EffectTask run.
     */
    Bitmap square;
    ScriptIntrinsicBlur theIntrinsic;
    /**
     * Index of the visible shape view: 0 heart, 1 star, 2 edge, 3 fire; the swipe handler keeps it
     * within 0 to 3.
     */
    int counter = 0;
    RenderScript renderScript;
    /**
     * Set in onWindowFocusChanged; width is 0 before the first focus change.
     */
    int width, height, widthMargin;
    RelativeLayout bottomlayout_custom;
    CustomShapeImageView customshapeheart, customshapestar, customshapeedge, customshapefire;
    ImageView cam_capture, cam_switch;
    /**
     * Display rotation read once in onCreate; openCamera maps it to a preview orientation.
     */
    int rotation;
    Runnable runnable;
    float ratio;
    boolean isflashon = false;
    /**
     * Creation time in milliseconds; onSurfaceTextureSizeChanged applies camera parameters only
     * after 2000 ms have passed since it.
     */
    long logintime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no child view consumed reach here. Down stores the start x, up compares the
        // travel with a third of the width: with width 1080 the threshold is 360, so a move from x
        // 100 to 500 (400) is a right swipe and from 500 to 100 a left swipe. Before
        // onWindowFocusChanged runs, width is 0 and any nonzero travel counts.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = (int) event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = (int) event.getX();

            if (x2 - x1 > width / 3) {

                PLog.print("Right");
                // A right swipe steps back one shape and stops at 0, so counter ends as 0, 1 or 2
                // and the switch needs no case 3.
                if (counter > 0) {
                    counter--;
                }

                switch (counter) {
                    case 0:
                        customshapeheart.setVisibility(View.VISIBLE);
                        customshapestar.setVisibility(View.INVISIBLE);
                        customshapeedge.setVisibility(View.INVISIBLE);
                        customshapefire.setVisibility(View.INVISIBLE);
                        break;

                    case 1:
                        customshapeheart.setVisibility(View.INVISIBLE);
                        customshapestar.setVisibility(View.VISIBLE);
                        customshapeedge.setVisibility(View.INVISIBLE);
                        customshapefire.setVisibility(View.INVISIBLE);
                        break;

                    case 2:
                        customshapeheart.setVisibility(View.INVISIBLE);
                        customshapestar.setVisibility(View.INVISIBLE);
                        customshapeedge.setVisibility(View.VISIBLE);
                        customshapefire.setVisibility(View.INVISIBLE);
                        break;

                }

            } else if (x1 - x2 > width / 3) {
                PLog.print("Left");
                // A left swipe steps forward and stops at 3, so counter ends as 1, 2 or 3 and the
                // switch needs no case 0.
                if (counter < 3) {
                    counter++;
                }

                switch (counter) {
                    case 1:
                        customshapeheart.setVisibility(View.INVISIBLE);
                        customshapestar.setVisibility(View.VISIBLE);
                        customshapeedge.setVisibility(View.INVISIBLE);
                        customshapefire.setVisibility(View.INVISIBLE);
                        break;

                    case 2:
                        customshapeheart.setVisibility(View.INVISIBLE);
                        customshapestar.setVisibility(View.INVISIBLE);
                        customshapeedge.setVisibility(View.VISIBLE);
                        customshapefire.setVisibility(View.INVISIBLE);
                        break;

                    case 3:

                        customshapeheart.setVisibility(View.INVISIBLE);
                        customshapestar.setVisibility(View.INVISIBLE);
                        customshapeedge.setVisibility(View.INVISIBLE);
                        customshapefire.setVisibility(View.VISIBLE);

                        break;

                }

            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Start and end x of the current gesture in pixels, kept between the down and up events.
     */
    int x1, x2;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        width = PScreen.getWidth(this);
        // Height is the screen height minus the bottom bar, i.e. the area above the controls.
        height = PScreen.getHeight(this) - bottomlayout_custom.getHeight();
        widthMargin = width / 6;
        // Two integer divisions give width / 12 rounded down, e.g. 1080 / 6 = 180, then 90.
        widthMargin = widthMargin / 2;
        PLog.print("WidthMargin = " + widthMargin);
        ratio = (float) height / width;
        // All four shape views share one centred square of side width, matching the square crop
        // from getSquared; loadBitmapFromView later lays the views out with these same sizes.
        RelativeLayout.LayoutParams shapeParams = new RelativeLayout.LayoutParams(width, width);
        shapeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        customshapeheart.setLayoutParams(shapeParams);
        customshapestar.setLayoutParams(shapeParams);
        customshapeedge.setLayoutParams(shapeParams);
        customshapefire.setLayoutParams(shapeParams);


        // The shape picked by counter stays, e.g. when the notification shade takes the focus.
        customshapestar.setVisibility(counter == 1 ? View.VISIBLE : View.INVISIBLE);
        customshapeedge.setVisibility(counter == 2 ? View.VISIBLE : View.INVISIBLE);
        customshapefire.setVisibility(counter == 3 ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hyrarchical_blur_customshape);

        PScreen.FullScreenButShowActionbar(this);
        // RenderScript context and blur script are made once and reused by blur for every frame;
        // the radius of 24 is near the intrinsic's maximum of 25.
        renderScript = RenderScript.create(this);
        theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        theIntrinsic.setRadius(24f);
        rotation = getWindowManager().getDefaultDisplay().getRotation();

        logintime = System.currentTimeMillis();


        bottomlayout_custom = findViewById(R.id.bottomlayout_custom);
        cam_switch = findViewById(R.id.cam_switch);
        cam_capture = findViewById(R.id.cam_capture);

        mTextureView1 = findViewById(R.id.textureview);
        image1 = findViewById(R.id.cam1);

        customshapeheart = findViewById(R.id.customshapeheart);
        customshapestar = findViewById(R.id.customshapestar);
        customshapeedge = findViewById(R.id.customshapeedge);
        customshapefire = findViewById(R.id.customshapefire);

        // Registered before the surface is ready, so openCamera runs from
        // onSurfaceTextureAvailable once the TextureView has a surface.
        mTextureView1.setSurfaceTextureListener(myListener);

        // The flag is set before the dialog is shown, so the swipe hint appears only on the first
        // launch however it is closed.
        if (!PSharedPreference.getBoolean(Blurred_CustomShape.this, "BC", false)) {
            PSharedPreference.setBoolean(Blurred_CustomShape.this, "BC", true);
            PDialog.showCustom(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, R.layout.swipe_dialog, R.id.swipetextview, "Swipe to Change Effects", "Ok", "");
        }


        cam_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles CAMID between 1 and 0; with no stored value the default 1 means the
                // first tap picks 0. The new id takes effect when openCamera next runs.
                if (PSharedPreference.getInteger(Blurred_CustomShape.this, "CAMID", 1) == 1) {
                    PSharedPreference.setInteger(Blurred_CustomShape.this, "CAMID", 0);
                } else {
                    PSharedPreference.setInteger(Blurred_CustomShape.this, "CAMID", 1);
                }

                // This class is stored in SwitchingCamera's static myclass field, then this
                // activity finishes and SwitchingCamera starts.
                SwitchingCamera.myclass = Blurred_CustomShape.class;
                PIntent.goNewScreenwithFinishedThis(Blurred_CustomShape.this, SwitchingCamera.class);

            }
        });

        final ImageView camflash = findViewById(R.id.cam_flash);

        camflash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isflashon tracks the torch state and the icon follows it; each tap flips both.
                if (hasFlash()) {

                    if (!isflashon) {
                        flashon();
                        isflashon = true;
                        camflash.setImageResource(R.drawable.flash_on);
                    } else {
                        isflashon = false;
                        flashoff();
                        camflash.setImageResource(R.drawable.flash_off);
                    }

                } else {
                    PToast.showT(getApplicationContext(), "Flash is not available in this mode");
                }

            }
        });


        cam_capture.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Down only swaps the button image; the picture is taken on up.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cam_capture.setImageResource(R.drawable.cam_capturing);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    cam_capture.setImageResource(R.drawable.cam_capture);

                    // FileOutputStream throws if the CameraEffects folder does not exist. The
                    // catch below absorbs that, and saved stays false.
                    String PathHolder = Environment.getExternalStorageDirectory() + "/CameraEffects/Cam" + System.currentTimeMillis() + ".png";

                    // bitmap stays null below API 17 (JELLY_BEAN_MR1); compress then throws a
                    // NullPointerException, which the catch turns into saved false.
                    Bitmap bitmap = null;
                    FileOutputStream fos = null;
                    boolean saved = false;
                    try {
                        fos = new FileOutputStream(PathHolder);
                        // Each case passes a drawing of the visible shape view and the current
                        // preview frame to GetBitmap.getHeartBitmap, then hides that view;
                        // onResume shows it again when this activity comes back to the foreground.
                        switch (counter) {
                            case 0:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    bitmap = GetBitmap.getHeartBitmap(loadBitmapFromView(customshapeheart,
                                            customshapeheart.getWidth(), customshapeheart.getHeight()), mTextureView1.getBitmap(),
                                            Blurred_CustomShape.this);
                                    customshapeheart.setVisibility(View.INVISIBLE);
                                }
                                break;

                            case 1:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    bitmap = GetBitmap.getHeartBitmap(loadBitmapFromView(customshapestar,
                                            customshapestar.getWidth(), customshapestar.getHeight()), mTextureView1.getBitmap(),
                                            Blurred_CustomShape.this);
                                    customshapestar.setVisibility(View.INVISIBLE);
                                }
                                break;

                            case 2:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    bitmap = GetBitmap.getHeartBitmap(loadBitmapFromView(customshapeedge,
                                            customshapeedge.getWidth(), customshapeedge.getHeight()), mTextureView1.getBitmap(),
                                            Blurred_CustomShape.this);
                                    customshapeedge.setVisibility(View.INVISIBLE);
                                }
                                break;

                            case 3:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    bitmap = GetBitmap.getHeartBitmap(loadBitmapFromView(customshapefire,
                                            customshapefire.getWidth(), customshapefire.getHeight()), mTextureView1.getBitmap(),
                                            Blurred_CustomShape.this);
                                    customshapefire.setVisibility(View.INVISIBLE);
                                }
                                break;
                        }
                        // PNG is lossless, so the quality value 100 is ignored.
                        saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!saved) {
                        PToast.showT(Blurred_CustomShape.this, "The picture could not be saved");
                        return true;
                    }
                    // On success the file is announced to the media scanner and its path is passed
                    // to ImageViewActivity under the key "URI".
                    PGalleryUpdate.UpdatewithMediaScanner(Blurred_CustomShape.this, PathHolder);
                    Intent i = new Intent(Blurred_CustomShape.this, ImageViewActivity.class);
                    i.putExtra("URI", PathHolder);
                    startActivity(i);


                }


                // Returning true for every event is what lets this listener receive the up event
                // after the down.
                return true;
            }
        });

    }

    /**
     * Draws v into a new ARGB_8888 bitmap of the given size. The view is first laid out at the
     * origin with its layout-params size, which onWindowFocusChanged sets to width by width. A
     * width or height of 0 makes createBitmap throw.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        v.draw(c);
        return b;
    }


    TextureView.SurfaceTextureListener myListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            openCamera(surface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            // The preview size and continuous-picture focus are computed on every size change but
            // only applied once 2000 ms have passed since onCreate; a change at 1500 ms is
            // dropped.
            Camera.Parameters parameters = mCamera.getParameters();
            setBestPreviewSize(parameters);

            // set focus mode
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            if(System.currentTimeMillis() - logintime > 2000){
                mCamera.setParameters(parameters);
            }

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

            // After release mCamera is null, so hasFlash returns false until the surface is
            // available again. Returning true lets the TextureView release the SurfaceTexture
            // itself.
            mCamera.release();
            mCamera = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Returns false when no camera is open, no flash mode is reported, the supported list is null
     * or empty, or "off" is its only entry; && binds tighter than ||, so the size and equals tests
     * form one condition.
     */
    public boolean hasFlash() {

        if (mCamera == null) {
            return false;
        }

        Camera.Parameters parameters = mCamera.getParameters();

        if (parameters.getFlashMode() == null) {
            return false;
        }

        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes == null || supportedFlashModes.isEmpty()
                || supportedFlashModes.size() == 1
                && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
            return false;
        }

        return true;
    }

    /**
     * Torch mode keeps the light on during the preview; the preview is restarted after the
     * parameters change.
     */
    private void flashon() {
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(p);
        mCamera.startPreview();
    }

    private void flashoff() {
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(p);
        mCamera.startPreview();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This only cancels a first frame grab that is still pending. Later grabs are started from
        // EffectTask.onPostExecute.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores the shape view for counter, including one the capture handler hid, then runApp
        // schedules the first frame grab 500 ms later.
        switch (counter) {
            case 0:
                customshapeheart.setVisibility(View.VISIBLE);
                customshapestar.setVisibility(View.INVISIBLE);
                customshapeedge.setVisibility(View.INVISIBLE);
                customshapefire.setVisibility(View.INVISIBLE);

                break;

            case 1:
                customshapeheart.setVisibility(View.INVISIBLE);
                customshapestar.setVisibility(View.VISIBLE);
                customshapeedge.setVisibility(View.INVISIBLE);
                customshapefire.setVisibility(View.INVISIBLE);

                break;

            case 2:
                customshapeheart.setVisibility(View.INVISIBLE);
                customshapestar.setVisibility(View.INVISIBLE);
                customshapeedge.setVisibility(View.VISIBLE);
                customshapefire.setVisibility(View.INVISIBLE);

                break;

            case 3:

                customshapeheart.setVisibility(View.INVISIBLE);
                customshapestar.setVisibility(View.INVISIBLE);
                customshapeedge.setVisibility(View.INVISIBLE);
                customshapefire.setVisibility(View.VISIBLE);

                break;

        }

        runApp();
    }


    private void openCamera(SurfaceTexture surface) {
        // Camera id comes from CAMID, defaulting to 1, as toggled by the switch button.
        mCamera = Camera.open(PSharedPreference.getInteger(Blurred_CustomShape.this, "CAMID", 1));
        Matrix matrix = new Matrix();
        Camera.Size s = mCamera.getParameters().getPreviewSize();

        // Rotation 0 maps to 90 degrees, 90 to 0, 180 to 270 and 270 to 180 for the preview on the
        // TextureView.
        switch (rotation) {
            case Surface.ROTATION_0:
                mCamera.setDisplayOrientation(90);
                matrix.setScale(-1, 1, s.height, s.width);
                break;

            case Surface.ROTATION_90:
                mCamera.setDisplayOrientation(0);
                matrix.setScale(-1, 1, s.height, s.width);
                break;

            case Surface.ROTATION_180:
                mCamera.setDisplayOrientation(270);
                matrix.setScale(-1, 1, s.height, s.width);
                break;

            case Surface.ROTATION_270:
                mCamera.setDisplayOrientation(180);
                matrix.setScale(-1, 1, s.height, s.width);
                break;
        }

        try {
            // Preview frames go to the TextureView's surface, from which getBitmap reads them for
            // the effects.
            mCamera.setPreviewTexture(surface);
            mCamera.startPreview();
        } catch (IOException e) {
        }
    }

    public void runApp() {
        // Stored in a field so onStop can remove it while it is still waiting.
        runnable = new Runnable() {

            public void run() {
                // getBitmap needs an available surface; if none exists yet, no chain starts on
                // this resume.
                if (mTextureView1 != null && mTextureView1.isAvailable()) {
                    new EffectTask().execute(mTextureView1.getBitmap());
                }

            }
        };

        handler.postDelayed(runnable, 500L);
    }


    /**
     * doInBackground only keeps the frame; cropping, blurring and setting images happen on the UI
     * thread in onPostExecute. Each run starts the next one, so frames are processed back to back
     * while the TextureView stays available.
     */
    class EffectTask extends AsyncTask<Bitmap, Void, Void> {

        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Bitmap... params) {
            bitmap = params[0];

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            square = getSquared(bitmap);
            // counter picks which shape views receive the new crop; the visible view is always
            // among them.
            switch (counter) {
                case 0:
                    customshapeheart.setImageBitmap(square);
                    break;
                case 1:
                    customshapestar.setImageBitmap(square);
                    customshapeedge.setImageBitmap(square);
                    customshapefire.setImageBitmap(square);
                    break;
                case 2:
                    customshapeedge.setImageBitmap(square);
                    customshapefire.setImageBitmap(square);
                    break;
                case 3:
                    customshapefire.setImageBitmap(square);
                    break;
            }

            // The background gets the blurred full frame, not the square crop.
            image1.setImageBitmap(blur(bitmap));

            // Starts the next run; the chain stops only when the TextureView is missing or
            // unavailable.
            if (mTextureView1 != null && mTextureView1.isAvailable()) {
                new EffectTask().execute(mTextureView1.getBitmap());
            }


        }
    }

    /**
     * Centre crop to a square of the shorter side: a 1080x1920 frame yields 1080x1080 starting at
     * y 960 - 540 = 420, and a 1920x1080 frame starts at x 420.
     */
    private Bitmap getSquared(Bitmap b) {
        if (b.getWidth() >= b.getHeight())
            return Bitmap.createBitmap(b, b.getWidth() / 2 - b.getHeight() / 2, 0, b.getHeight(), b.getHeight());
        else
            return Bitmap.createBitmap(b, 0, b.getHeight() / 2 - b.getWidth() / 2, b.getWidth(), b.getWidth());
    }

    /**
     * Returns null for a null frame. The U8_4 element set in onCreate matches the
     * 4-bytes-per-pixel ARGB_8888 frames from TextureView.getBitmap; the blurred pixels are copied
     * from mOutput into bitmapn.
     */
    Bitmap blur(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        Bitmap bitmapn = Bitmap.createBitmap(bitmap);

        Allocation mInput = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation mOutput = Allocation.createFromBitmap(renderScript, bitmapn);

        theIntrinsic.setInput(mInput);
        theIntrinsic.forEach(mOutput);

        mOutput.copyTo(bitmapn);

        return bitmapn;
    }


    /**
     * Camera sizes are landscape, so size.width / size.height is compared with the view's h / w.
     * Example: a 1080x1920 view gives 1.778; size 1920x1080 also gives 1.778, and its height is 0
     * away from w, so it wins. Returns null for a null or empty list.
     */
    public static Camera.Size getOptimalPreviewSize(
            List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) h / w;

        if (sizes == null)
            return null;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // Try to find a size matching both the aspect ratio and the height
        for (Camera.Size size : sizes) {
            // Among sizes within the tolerance, the one whose height is closest to the view's
            // width w wins, as the landscape size lies across the portrait view.
            double ratio = (double) size.width / size.height;
            // Sizes whose ratio differs by more than 0.1 from the target are skipped.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - w) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - w);
            }
        }

        // Cannot find one matching the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - w) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - w);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Preview and picture sizes are both set to the chosen size, based on mTextureView1's current
     * size, so the view must already be laid out.
     */
    public static void setBestPreviewSize(Camera.Parameters parameters) {
        Camera.Size optimalSize = getOptimalPreviewSize(
                parameters.getSupportedPreviewSizes(),
                mTextureView1.getWidth(), mTextureView1.getHeight());
        parameters.setPreviewSize(optimalSize.width,
                optimalSize.height);
        parameters.setPictureSize(optimalSize.width, optimalSize.height);
    }

}
